package pelnovia.ga.chrom.xreal;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.IncompatibleChromException;
import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XCrossover;
import pelnovia.util.RNG;
import pelnovia.util.RandomSet;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;

/**
 * Performs a classic N-Point reconbination. Swap genes of the parents and than select new random points on the child for a second swapping
 */
public class NPointXRealCrossover extends XCrossover
{
    /**
     *  Number of crossover points
     */
    protected int NPoints = 1;

    /**
     * Allows to pick genes from the different parents
     */
    protected boolean RandomPick = false;

    // CONSTRUCTORS

    /**
	 * Default constructor
     */
    public NPointXRealCrossover()
    {
        super(0.9);
		Info=new IF_TunableOperator.OpInformation("NPointDutiesRealCrossover","DutiesRealChromosome","Crossover the duties by swapping chunks between the parents");
    }   


    /**
     * Constructor with probability defined
     * 
     * @param p_cross
     *            the probability to do a crossover.
     */
    public NPointXRealCrossover(double p_cross)
    {
        super(p_cross);
		Info=new IF_TunableOperator.OpInformation("NPointDutiesRealCrossover","DutiesRealChromosome","Crossover the duties by swapping chunks between the parents");
    }

    /**
     * Constructor with probability defined and the number of points
     * 
     * @param p_cross
     *            the probability to do a crossover.
     * @param np
     *            the number of points to use.
     * @param rand
     *            pick randomly the genes from mom or dad
     */
    public NPointXRealCrossover(double p_cross, int np, boolean rand)
    {
        super(p_cross);
        NPoints = np;
        RandomPick = rand;
		Info=new IF_TunableOperator.OpInformation("NPointDutiesRealCrossover","DutiesRealChromosome","Crossover the duties by swapping chunks between the parents");
    }


    // PUBLIC METHODS

    /**
     * Crossover.
	 * @param cross_info crossover information
	 * @return OpInformation
     */
    public Object doCrossover(XCrossInfo cross_info)
    {
		Info.addCalled();
        XRealChromosome mom = (XRealChromosome)cross_info.getMother();
        XRealChromosome dad = (XRealChromosome)cross_info.getFather();
        int chromLen = mom.getSize();
        if (chromLen != dad.getSize())
            throw new IncompatibleChromException("NPointDutiesRealCrossover.doCrossover(): The parents are not in the same size!");
        XRealChromosome boy = (XRealChromosome)mom.clone();
        XRealChromosome girl = (XRealChromosome)dad.clone();
        // Position 0 is never a crossover site, so gene 0 always stays with the child's own clone
        // parent. For a length of 5, the indices are {1,2,3,4}.
        int[] indices = new int[chromLen - 1];// exclude position 0 for choosing.
        for (int i = 0; i < indices.length; i++)
            indices[i] = i + 1;
        int[] sites;// sites to crossover.
        // If NPoints is 0 or negative, or not below indices.length, every index becomes a site.
        // With a length of 1, sites is empty and the children are plain copies.
        if ((NPoints > 0) && (NPoints < indices.length)) // We generate a new random set of sites only if the number points is
        // smaller then the length of the chromossome, and is not 0
        { 
            // The sites are sorted, so each chunk runs from one site up to the next one.
            sites = RandomSet.getSortedRandomSubset(indices, NPoints);
        }
        else
            sites = indices;

        int idx,len;
        if (RandomPick)							//randomly select the swapped genes from the parents
        {
            // In random-pick mode every chunk is swapped independently with probability 0.5.
            // Swapped chunks need not alternate.
            for (int i=0;i<sites.length;i++)
            {
                if (RNG.flipCoin(0.5))				//select parents for the child
                {
                    idx=sites[i];										//get a x gene selected by nPoint crossover	
                    if (i==sites.length-1)                                          //handle the last site/chunk
                        len=chromLen-idx;                                               //copy all the way to the end
                    else
                        len = sites[i+1] - idx;                                         //copy until the next point
                    boy.copy(dad, idx, idx, len);											//child take genes from dad
                    girl.copy(mom, idx, idx, len);
                }
            }
        }
        else
        {
            // Only every second chunk is swapped. For example, length 6 with sites {1,3,5} swaps
            // genes 1..2 and genes 5..5, while genes 3..4 stay.
            for (int i=0;i<sites.length;i=i+2)
            {
                idx=sites[i];										//get a x gene selected by nPoint crossover												
                // The last site's chunk reaches the end of the chromosome.
                if (i==sites.length-1)                                          //handle the last site/chunk
                    len=chromLen-idx;                                               //copy all the way to the end
                else
                    len = sites[i+1] - idx;                                         //copy until the next point
                // Boy takes from dad and girl from mom at the same positions, so the two children
                // stay complementary.
                boy.copy(dad, idx, idx, len);											//child take genes from dad
                girl.copy(mom, idx, idx, len);
            }
        }
		cross_info.setChildren(boy,girl);
		cross_info.setOpPerformed(true);
		Info.addPerformed();
		return Info;
    }

    /**
	 * perform crossover according to crossInfo
	 * @param cross_info crossover information
     */
    protected Object doCrossover(CrossInfo cross_info)
    {
        return doCrossover((XCrossInfo)cross_info);
    }
    
    public JPanel getPanelView(){ throw new UnsupportedOperationException("Method getPanelView() not yet implemented."); }
    public DefaultMutableTreeNode getTreeView(){ throw new UnsupportedOperationException("Method getTreeView() not yet implemented."); }
    public boolean updateOp(JPanel panel){ throw new UnsupportedOperationException("Method updateOp() not yet implemented."); }
}
