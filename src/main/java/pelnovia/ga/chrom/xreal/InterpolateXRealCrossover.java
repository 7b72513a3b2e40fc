package pelnovia.ga.chrom.xreal;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.IncompatibleChromException;
import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XCrossover;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;

/**
 *  Calculates a new value for the child based on the differences between the parents
 */
public class InterpolateXRealCrossover extends XCrossover 
{
    protected boolean InterpolateOnly=false;
    /**
     * In COG mode the fixed Stretch is replaced per call by a weight taken from the parents'
     * scores.
     */
    protected boolean COGmode=false;
    protected double Stretch=0.20;
    protected boolean VariableStretch=true;

   /**
    * Constructor
    */
    public InterpolateXRealCrossover()
    {
        super(0.9);
		Info=new IF_TunableOperator.OpInformation("GradientRealCrossover","DutiesRealChromosome","Gradient based crossover for duties real chromosome");
    }
    
   /**
    * Constructor with probability of crossover
    * @param p_cross probability of crossover
    */
    public InterpolateXRealCrossover(double p_cross)
    {
        super(p_cross);
		Info=new IF_TunableOperator.OpInformation("GradientRealCrossover","DutiesRealChromosome","Gradient based crossover for duties real chromosome");
    }
    
   /**
    * Constructor with the mainparameters (interpolateOnly, cogmode, stretchvalue whether to use a variable stretch
    * @param p_cross probability of crossover
    * @param interonly interpolateOnly
    * @param cog cogmode
    * @param stretch stretch value (fixed)
    * @param var variable stretch
    */
    public InterpolateXRealCrossover(double p_cross, boolean interonly, boolean cog, double stretch, boolean var)
    {
        super(p_cross);
        InterpolateOnly = interonly;
        COGmode = cog;
        Stretch = stretch;
        VariableStretch = var;
		Info=new IF_TunableOperator.OpInformation("GradientRealCrossover","DutiesRealChromosome","Gradient based crossover for duties real chromosome");
    }
    
   /**
    *  Copy constructor
	* @param cross the interpolate crossover to be copied
    */
    public InterpolateXRealCrossover(InterpolateXRealCrossover cross)
    {
        super(cross);
        InterpolateOnly = cross.InterpolateOnly;
        COGmode = cross.COGmode;
        Stretch = cross.Stretch;
        VariableStretch = cross.VariableStretch;
    }
    
   /**
    * perform the crossopver 
	* @param cross_info the cross info
	* @return the OpInformation
    */
    protected Object doCrossover(CrossInfo cross_info)
    {
        return doCrossover((XCrossInfo)cross_info);
    }

   /**
	* apply the crossover to the cross info
	* @param cross_info the cross info
	* @return the OpInformation
    */
    public Object doCrossover(XCrossInfo cross_info)
    {
		Info.addCalled();
        XRealChromosome mom = (XRealChromosome) cross_info.getMother();
        XRealChromosome dad = (XRealChromosome) cross_info.getFather();
        if (mom.getSize()!=dad.getSize())
            throw new IncompatibleChromException("InterpolateRealCrossover.doCrossover(): The parents are of different length.");
        XRealChromosome boy = (XRealChromosome) mom.clone() ;
        // The girl also starts as a copy of mom, because both children are placed relative to
        // mom's genes below.
        XRealChromosome girl = (XRealChromosome) mom.clone() ;
        double distance=0;
        double modifier=0;
        // Stretch is kept unchanged as the fallback whenever COG mode is off or the weights cannot
        // be read.
        double localstretch=Stretch;
        if (this.COGmode)
        {
            try
            {
                // Scores are used as weights. For example, mom 3 and dad 1 give localstretch
                // 3/(3+1) = 0.75.
                double weight_mom=((PFScoreEvaluationInfo)mom.getEvaluationInfo()).getScore();
                double weight_dad=((PFScoreEvaluationInfo)dad.getEvaluationInfo()).getScore();
                // When both scores are zero, the objectives are used as weights instead.
                if (weight_mom==0 && weight_dad==0)
                {
                    weight_mom=((PFScoreEvaluationInfo)mom.getEvaluationInfo()).getObjective();
                    weight_dad=((PFScoreEvaluationInfo)dad.getEvaluationInfo()).getObjective();
                }
                // A zero weight is pinned to a near-extreme stretch (0.01 or 0.99), or 0.5 when
                // both are zero. This avoids dividing by zero.
                if (weight_mom==0)
                {
                    if (weight_dad==0)
                        localstretch=0.5;
                    else
                        localstretch=0.01;
                }
                else
                {
                    if (weight_dad==0)
                        localstretch=0.99;
                    else
                        localstretch=weight_mom/(weight_mom+weight_dad);
                }
            }
            catch(Exception e)
            {
                localstretch=Stretch;
            }
            
        }


        // Interpolate mode places the children on the line from mom toward dad. For example, mom
        // 0, dad 10 and stretch 0.2 give boy 8 and girl 2.
        if (InterpolateOnly)
        {
            for (int i = 0; i< mom.getSize(); i++)							//create 2 children with sharing properties from the parents, 
            {
                distance=dad.getGene(i)-mom.getGene(i);                          //calculate distance
                if (VariableStretch)
                {
                    // The modifier is centred on 1 and varies per gene. It can scale the step past
                    // dad or flip it behind mom.
                    modifier=1+RNG.gaussianDouble(1.0);
                    boy.setGene(i,mom.getGene(i)+distance*(1-localstretch)*modifier);           // set children properties
                    girl.setGene(i,mom.getGene(i)+distance*(localstretch)*modifier); 
                }
                else
                {
                    boy.setGene(i,mom.getGene(i)+distance*(1-localstretch));           // set children properties
                    girl.setGene(i,mom.getGene(i)+distance*(localstretch));          
                }
            }
        }
        else
        {
            // In the other mode the children are placed symmetrically around mom. With mom 0, dad
            // 10 and stretch 0.2 this gives boy -2 and girl 2.
            for (int i = 0; i< mom.getSize(); i++)							//create 2 children with sharing properties from the parents, 
    	    {
                distance=dad.getGene(i)-mom.getGene(i);                          //calculate distance
                if (VariableStretch)
                {
                    // This spread (0.5) is narrower than in interpolate mode (1.0).
                    modifier=1+RNG.gaussianDouble(0.5);
                    boy.setGene(i,mom.getGene(i)-distance*(localstretch)*modifier);           // set children properties
                    girl.setGene(i,mom.getGene(i)+distance*(localstretch)*modifier); 
                }
                else
                {
                    boy.setGene(i,mom.getGene(i)-distance*(localstretch));           // set children properties
                    girl.setGene(i,mom.getGene(i)+distance*(localstretch));             
                }
            }
        }
		// No bounds are applied to the new genes here.
		cross_info.setOpPerformed(true);
		cross_info.setChildren(boy,girl);
		Info.addPerformed();
		return Info;
    }

    public JPanel getPanelView(){ throw new UnsupportedOperationException("Method getPanelView() not yet implemented."); }
    public DefaultMutableTreeNode getTreeView(){ throw new UnsupportedOperationException("Method getTreeView() not yet implemented."); }
    public boolean updateOp(JPanel panel){ throw new UnsupportedOperationException("Method updateOp() not yet implemented."); }
}
