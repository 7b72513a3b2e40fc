package pelnovia.ga.init;

import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XPopulationInitializer;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.ExternalInfo;
import pt.zenvatra.jdeal.Population;

/**
 * Using seeds to initialize a population.
 *
 */
public class SeedingPopInitializer extends XPopulationInitializer
{
    /** the inner list contains the seeds supplied by external. The pointer is only saved, and not cloned.*/
    private List Seeds;

    /**
     * Constructor. Supply a list of seeds to initialize this seeding operator.
     *
     */
	public SeedingPopInitializer(List seeds)
    {
    	// A null list leaves Seeds null, which makes execute add nothing.
    	if (seeds!=null) Seeds = seeds;
        Info = new IF_TunableOperator.OpInformation("SeedingPopInitializer", "Population", "Initialize a population with seeding");
    }

	@Override
	public void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info)
	{
		// Seed objects are added by reference, not cloned, so later changes to a population member
		// also change the caller's list.
		if (Seeds!=null)
		{
			// Once the population is full, seeds overwrite slots from the end backwards; with size
			// 10 and 3 seeds landing after it fills, slots 9, 8 and 7 are replaced.
			int idx = pop.getSize();
			// At most capacity seeds are used, so the backwards index cannot go below zero.
			int nseeds = Math.min(pop.getCapacity(), Seeds.size());
			for (int i=0; i<nseeds; i++)
			{
				if (!pop.isFull()) pop.add((Chromosome)Seeds.get(i));
				else pop.replace(--idx, (Chromosome)Seeds.get(i));
			}
		}
        Info.addCalled();
        Info.addPerformed();
	}
	
	@Override
	public String toString()
	{
		return getClass().getName();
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
        new SeedingPopInitializer(null);
    }

}
