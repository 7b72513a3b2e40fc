package pelnovia.ga.chrom.xreal;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XMutInfo;
import pelnovia.ga.XMutator;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.MutInfo;

/**
 *  Shift the value of the gene by a small random value
 */
public class ShiftXRealMutator extends XMutator
{

    /**
     *  Variation (as a fraction of the whole field) for the shift
     */
    protected double SD=0.25;
    
   /**
    * Constructor with default mutation rate
    */
    public ShiftXRealMutator()
    {
        this(0.01);
		Info=new IF_TunableOperator.OpInformation("ShiftXRealMutator","DutiesRealChromosome","Mutates the duties by shifting a small randomly selected step");
    }
   /**
    * Constructor with given mutation rate
	* @param p_mut mutation rate
    */
    public ShiftXRealMutator(double p_mut)
    {
        super(p_mut);
		Info=new IF_TunableOperator.OpInformation("ShiftXRealMutator","DutiesRealChromosome","Mutates the duties by shifting a small randomly selected step");
    }

   /**
    * Constructor with given mutation rate and standard deviation
	* @param p_mut mutation rate
	* @param sd standard deviation used to calculate jump size
    */
    public ShiftXRealMutator(double p_mut, double sd)
    {
        super(p_mut);
        SD = sd;
		Info=new IF_TunableOperator.OpInformation("ShiftXRealMutator","DutiesRealChromosome","Mutates the duties by shifting a small randomly selected step");
    }
  
   /**
    *  Copy constructor
	* @param mut the ShiftXReal mutator
    */
    public ShiftXRealMutator(ShiftXRealMutator mut)
    {
        super(mut);
        SD = mut.SD;
		Info=new IF_TunableOperator.OpInformation("ShiftXRealMutator","DutiesRealChromosome","Mutates the duties by shifting a small randomly selected step");
    }
    
   /**
    * apply mutation to the chromossome
	* @param mut_info the mutation info
	* @return the operation that was applied
    */
    protected Object doMutation(MutInfo mut_info)
    {
        return doMutation((XMutInfo)mut_info);
    }
    
   /**
    * apply mutation to the chromossome
	* @param mut_info the mutation info
	* @return the operation that was applied
    */
    public Object doMutation(XMutInfo mut_info)
    {
		Info.addCalled();
        XRealChromosome mutant = (XRealChromosome) mut_info.chrom;
        int nMut=0;
        double field,value;
        for (int i=0; i<mutant.getSize(); i++)
        {
            // The gene is read before the coin flip, but it is written back only on a hit.
            value=mutant.getGene(i);
            if (RNG.flipCoin(pMut))
            {
                // The step scales with each gene's own range. For example, bounds 0..10 with SD
                // 0.25 give a Gaussian deviation of 2.5.
                field=(mutant.getUpperBound(i)-mutant.getLowerBound(i));             //difference high vs low bounds
                // The shifted value is not limited to the bounds here.
                value=value+RNG.gaussianDouble(field*SD);  
                mutant.setGene(i,value);
                nMut++;
            }
        }
		// As in the other mutators, a call with zero hits leaves OpPerformed untouched.
		if (nMut>0)
		{
			mut_info.OpPerformed=true;        
			mut_info.addNumMut(nMut);
			Info.addPerformed();
		}
		return Info;
    }
    
    public JPanel getPanelView(){ throw new UnsupportedOperationException("Method getPanelView() not yet implemented."); }
    public DefaultMutableTreeNode getTreeView(){ throw new UnsupportedOperationException("Method getTreeView() not yet implemented."); }
    public boolean updateOp(JPanel panel){ throw new UnsupportedOperationException("Method updateOp() not yet implemented."); }
}
