/*
 * Maps a value linearly from the stored range onto 0 to 1, clamping values outside it. The Swing
 * view and update methods throw UnsupportedOperationException.
 */
package pelnovia.ga.eval.norm;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class LinearEvalNormalizer extends EvaluationNormalizer
{
	
	public LinearEvalNormalizer(double min, double max)
	{
		super(min, max);
	}
	
	/**
	 * Overwrites the stored bounds, so later one-argument calls also use this range.
	 */
	public double normalize(double val, double min, double max)
	{
		Min = min;
		Max = max;
		return normalize(val);
	}
	
	/**
	 * Example: with Min 2 and Max 6, a value of 3 gives (3-2)/(6-2)=0.25, 1 gives 0, and 9 gives
	 * 1.
	 */
	public double normalize(double val)
	{
		if(val<Min) return 0.;
		else if(val>Max) return 1.;
		else
			return (val-Min)/(Max-Min);
	}
	
	public JPanel getPanelView(){
		throw new UnsupportedOperationException("Method getPanelView() not yet implemented.");
	}

	public DefaultMutableTreeNode getTreeView(){
		throw new UnsupportedOperationException("Method getTreeView() not yet implemented.");
	}

	public boolean updateOp(JPanel panel) {
		throw new UnsupportedOperationException("Method updateOp() not yet implemented.");
	}
	
}
