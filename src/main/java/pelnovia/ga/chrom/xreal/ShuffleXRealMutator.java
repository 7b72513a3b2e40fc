package pelnovia.ga.chrom.xreal;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XMutInfo;
import pelnovia.ga.XMutator;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.MutInfo;

/**
 * Chromosome mutation by shuffle, the alleles are randomly exchanged
 */
public class ShuffleXRealMutator extends XMutator
{
    // CONSTRUCTORS
    
   /**
    * Constructor with default mutation rate
    */
    public ShuffleXRealMutator()
    {
        this(0.01);
		Info=new IF_TunableOperator.OpInformation("ShuffleXRealMutator","XRealChromosome","Mutates the order genes");
    }

   /**
    * Constructor with given mutation rate
	* @param p_mut mutation rate
    */
    public ShuffleXRealMutator(double p_mut)
    {
        super(p_mut);
		Info=new IF_TunableOperator.OpInformation("ShuffleXRealMutator","XRealChromosome","Mutates the order genes");
    }

   /**
    * Copy constructor
	* @param mut the mutator to be copied
    */
    public ShuffleXRealMutator(ShuffleXRealMutator mut)
    {
        super(mut);
		Info=new IF_TunableOperator.OpInformation("ShuffleXRealMutator","XRealChromosome","Mutates the order genes");
    }

// PUBLIC METHODS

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
        int j=0;
        int nMut=0;
        double genej=0;

        // Each position is chosen as a swap source independently with probability pMut. Swaps done
        // earlier can move a gene again later in the loop.
        for (int i=0; i<mutant.getSize(); i++)
        {
            if (RNG.flipCoin(pMut))
            {
                // The partner position is drawn from the whole chromosome, so it can be i itself.
                j = RNG.randomInt(0,mutant.getSize()-1);
                if (j!=i)								//if different
                {
                    genej = mutant.getGene(j);				//move gene j to gene i and
                    mutant.setGene(j,mutant.getGene(i));		//gene i to gene j				
                    mutant.setGene(i,genej);	
                }
                // A draw where j equals i still counts as a mutation, even though the chromosome
                // is unchanged.
                nMut++;
            }
        }
		// Gene values are only rearranged, never changed, so the multiset of values is preserved.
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
