package pelnovia.ga.chrom.xreal;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XMutInfo;
import pelnovia.ga.XMutator;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.MutInfo;

/**
 *  Replace the value of the gene by a new random value in the predefined range
 */
public class RandomXRealMutator extends XMutator
{

   /**
    * Constructor with default mutation
    */
    public RandomXRealMutator()
    {
        this(0.01);
		Info=new IF_TunableOperator.OpInformation("RandomDutiesRealMutator","DutiesRealChromosome","Mutates the duties by replace genes with new random values");
    }

   /**
    * Constructor with given mutation rate
	* @param p_mut mutation rate
    */
    public RandomXRealMutator(double p_mut)
    {
        super(p_mut);
		Info=new IF_TunableOperator.OpInformation("RandomDutiesRealMutator","DutiesRealChromosome","Mutates the duties by replace genes with new random values");
    }
  
   /**
    *  Copy constructor
	* @param mut the mutator to be copied
    */
    public RandomXRealMutator(RandomXRealMutator mut)
    {
        super(mut);
		Info=new IF_TunableOperator.OpInformation("RandomDutiesRealMutator","DutiesRealChromosome","Mutates the duties by replace genes with new random values");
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
        // Each gene is tested independently with probability pMut. The expected number of
        // mutations is pMut times the size.
        for (int i=0; i<mutant.getSize(); i++)
        {
            if (RNG.flipCoin(pMut))
            {
                // The new value is drawn from the gene's own bounds, without reference to its
                // current value.
                mutant.setGene(i,RNG.randomDouble(mutant.getLowerBound(i),mutant.getUpperBound(i)));
                nMut++;
            }
        }
        
		// OpPerformed and the performed count are updated only when at least one gene changed. A
		// call with no hits is counted as called but not performed.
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
