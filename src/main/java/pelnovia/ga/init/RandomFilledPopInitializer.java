/*
 * Grows a non-empty population to full capacity and keeps its current members. It starts from the
 * chromosome at index 0, then repeatedly clones the last chromosome it added, randomizes the clone
 * and appends it. The operation counters in Info are bumped once per run.
 */
package pelnovia.ga.init;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XPopulationInitializer;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.ExternalInfo;
import pt.zenvatra.jdeal.Population;

/**
 * Fill up a population with randomized copies of its first individual.
 *
 */
public class RandomFilledPopInitializer extends XPopulationInitializer
{
	public RandomFilledPopInitializer()
    {
        Info = new IF_TunableOperator.OpInformation("RandomFilledPopInitializer", "Population", "Fill up a population with randomized individuals");
    }

	@Override
	public void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info)
	{
		// A population with no members gives no template to clone, so it fails at once.
		if (pop.getSize()<1)
		{
            throw new RuntimeException("RandomFilled initializer can not initialize empty population!");
        }
        ///////////////////////////////////////////////////////////////////////////////
        //there are individuals in the population
        //
	    Chromosome cc = pop.getChromosome(0);
	    // The loop ends only when isFull() reports true, so each add must raise the size toward
	    // capacity.
	    while (!pop.isFull()) {
	    	// Each clone is taken from the previous clone, so the original at index 0 is never
	    	// randomized itself, and each added chromosome is a separate object.
	    	cc = (Chromosome) cc.clone();
	    	cc.randomize();
	    	pop.add(cc);
	    }
        Info.addCalled();
        Info.addPerformed();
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
        new RandomFilledPopInitializer();
    }

}
