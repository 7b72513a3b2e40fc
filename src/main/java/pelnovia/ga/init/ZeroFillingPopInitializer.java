package pelnovia.ga.init;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XGenome;
import pelnovia.ga.XPopulationInitializer;
import pelnovia.ga.chrom.xreal.XRealChromosome;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.ExternalInfo;
import pt.zenvatra.jdeal.Population;

/**
 * Initialize a population by setting randomly chosen genes of its non-stabilized real chromosomes to a filler value.
 *
 */
public class ZeroFillingPopInitializer extends XPopulationInitializer
{
	/** The probability of each gene being set to the filler.*/
	protected double ZeroFillingRate = 0.1;
	
	/** The number to be filled in.*/
	protected double Filler = 0.0;

	public ZeroFillingPopInitializer()
    {
        Info = new IF_TunableOperator.OpInformation("ZeroFillingPopInitializer", "Population", "Initialize a population with filling zero genes in the individuals");
    }
	/**
	 * rate is the per-gene probability passed to RNG.flipCoin; filler is the value written, which
	 * need not be zero.
	 */
	public ZeroFillingPopInitializer(double rate, double filler)
    {
		ZeroFillingRate = rate;
		Filler = filler;
        Info = new IF_TunableOperator.OpInformation("ZeroFillingPopInitializer", "Population", "Initialize a population with filling zero genes in the individuals");
    }

	@Override
	public void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info)
	{
	    XGenome cc;
	    XRealChromosome mc;

	    // Members of every individual are visited; genes of stabilized real chromosomes are left
	    // untouched.
	    for (int i=0; i<pop.getSize(); i++)
	    {
	        cc = (XGenome) pop.getChromosome(i);
	        for (int j=0; j<cc.getNumOfMembers(); j++)
	        {
	            try {
		            // Members that are not XRealChromosome raise ClassCastException and are
		            // skipped quietly, so mixed genomes are allowed.
		            mc = (XRealChromosome) cc.getMemberAt(j);
		            if (!mc.isStablized())
		            {
			            for (int k=0;k<mc.getSize();k++)
			            {
			            	// Each gene is tested on its own, so about rate times the gene count
			            	// are set; with rate 0.1 and 50 genes, about 5.
			            	if (RNG.flipCoin(ZeroFillingRate)) mc.setGene(k, Filler);
			            }
		            }
	            }
	            catch (ClassCastException cce) {
	                ///mean the object is not a real chromosome, do nothing...
	            }
	            catch (Exception e) {
	                // Other failures are printed and the loop moves on to the next member instead
	                // of aborting the whole population.
	                e.printStackTrace();
	            }
	        }
	    }
        Info.addCalled();
        Info.addPerformed();
	}
	
	public double getZeroFillingRate()
	{
		return ZeroFillingRate;
	}
	
	public void setZeroFillingRate(double rate)
	{
		ZeroFillingRate = rate;
	}

	@Override
	public JPanel getPanelView()
	{
		throw new UnsupportedOperationException("Method getPanelView() not yet implemented.");
	}

	@Override
	public DefaultMutableTreeNode getTreeView()
	{
		throw new UnsupportedOperationException("Method getTreeView() not yet implemented.");
	}

	@Override
	public boolean updateOp(JPanel panel)
	{
		throw new UnsupportedOperationException("Method updateOp() not yet implemented.");
	}
    /**
     * Program entry of the library. Does nothing for now...
     * @param args
     */
    public static void main(String[] args)
    {
        new ZeroFillingPopInitializer();
    }

}
