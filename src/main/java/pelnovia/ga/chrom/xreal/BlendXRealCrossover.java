package pelnovia.ga.chrom.xreal;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.IncompatibleChromException;
import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XCrossover;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;

/**
 *  Performs a blend recombination: each gene of a child is drawn at random from the range spanned by the parents' genes,
 *  widened by half their distance on each side.
 */
public class BlendXRealCrossover extends XCrossover
{
   /**
    * Constructor
    */
    public BlendXRealCrossover() 
    {
        super(0.9);
		Info=new IF_TunableOperator.OpInformation("BlendDutiesRealCrossover","DutiesRealChromosome","Crossover the duties by randomly select new gene values withing a range defined by genes from the parents");
    }
    
   /**
    * Constructor with probability of crossover
    * @param p_cross probability of crossover
    */
    public BlendXRealCrossover(double p_cross) 
    {
        super(p_cross);
		Info=new IF_TunableOperator.OpInformation("BlendDutiesRealCrossover","DutiesRealChromosome","Crossover the duties by randomly select new gene values withing a range defined by genes from the parents");
    }
    
   /**
    * apply the crossover to the cross info
	* @param cross_info the cross info
	* @return the OpInformation
    */
    public Object doCrossover(XCrossInfo cross_info)
    {
		Info.addCalled();
        XRealChromosome mom = (XRealChromosome)cross_info.getMother();
        XRealChromosome dad = (XRealChromosome)cross_info.getFather();
        int chromLen = mom.getSize();
        if (chromLen != dad.getSize())
            throw new IncompatibleChromException("NPointDutiesRealCrossover.doCrossover(): The parents are not in the same size!");
        // Children start as copies of the parents, so anything other than the genes is inherited
        // before each gene is overwritten.
        XRealChromosome boy = (XRealChromosome)mom.clone();
        XRealChromosome girl = (XRealChromosome)dad.clone();

        double lo,hi,dist,dadgene,momgene;

		// Each gene's range is built from the two parents alone. The boy and girl draw
		// independently from the same range, so they usually differ.
		for (int i = 0; i< mom.getSize(); i++)							//create 2 children from the genes of the parents
		{
            dadgene = dad.getGene(i);
            momgene = mom.getGene(i);
            //get min and max from the genes plus a bit to make sure
            if (dadgene>=momgene)
            {
                dist = (dadgene-momgene);
                lo = momgene-0.5*dist;
                hi = dadgene+0.5*dist;
            }
            else
            {
                dist = (momgene-dadgene);
                lo = dadgene-0.5*dist;
                hi = momgene+0.5*dist;
            }
            // The widened range can reach past the interval between the parents, so a child gene
            // may fall outside both parents' values.
            boy.setGene(i,RNG.randomDouble(lo,hi));
            girl.setGene(i,RNG.randomDouble(lo,hi));
        }
		// Children are set before the performed flag, and both happen on every call; this
		// crossover never skips a pair.
		cross_info.setChildren(boy,girl);
		cross_info.setOpPerformed(true);
		Info.addPerformed();
		return Info;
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
    
    public JPanel getPanelView(){ throw new UnsupportedOperationException("Method getPanelView() not yet implemented."); }
    public DefaultMutableTreeNode getTreeView(){ throw new UnsupportedOperationException("Method getTreeView() not yet implemented."); }
    public boolean updateOp(JPanel panel){ throw new UnsupportedOperationException("Method updateOp() not yet implemented."); }
}
