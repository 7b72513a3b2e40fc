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
 * Initialize a population by replacing it with randomized copies of its first individual.
 *
 */
public class RandomizePopInitializer extends XPopulationInitializer
{
	public RandomizePopInitializer()
    {
        Info = new IF_TunableOperator.OpInformation("RandomizePopInitializer", "Population", "Replace a population with randomized individuals");
    }

	@Override
	public void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info)
	{
		// The template is read from slot 0, so at least one individual must exist before the
		// population is emptied.
		if (pop.getSize()<1)
		{
            throw new RuntimeException("Randomize initializer can not initialize empty population!");
        }
        ///////////////////////////////////////////////////////////////////////////////
        //there are individuals in the population
        //
	    Chromosome cc = pop.getChromosome(0);
	    ///keep the first individual as template, then empty the population...
	    pop.remove(0, pop.getSize());
	    ///fill the population with random individuals...
	    while (!pop.isFull()) {
	    	// Cloning before randomizing keeps each added individual a separate object; adding the
	    	// same reference repeatedly would make every slot share one chromosome.
	    	cc = (Chromosome) cc.clone();
	    	cc.randomize();
	    	pop.add(cc);
	    }
        // Reached only after the population is full, so a performed call always leaves it at
        // capacity.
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
        new RandomizePopInitializer();
    }

}
