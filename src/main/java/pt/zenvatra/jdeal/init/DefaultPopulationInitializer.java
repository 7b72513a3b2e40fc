package pt.zenvatra.jdeal.init;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.ExternalInfo;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationInitializer;

/**
 * Fills a population up to its capacity with clones of its first member, each set up by the
 * chromosome initializer. The members already there are kept.
 */
public class DefaultPopulationInitializer implements PopulationInitializer {

    /**
     * Member 0 is the template and is kept as it is; only the members added here go through the
     * initializer.
     */
    @Override
    public void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info) {
        // With no first member there is nothing to clone, so an empty population is refused.
        if (pop.getSize() < 1)
            throw new IllegalArgumentException("DefaultPopulationInitializer: the population needs a first member to clone");
        Chromosome template = pop.getChromosome(0);
        // Ends only once pop.isFull() turns true, so every add must move the population toward
        // full.
        while (!pop.isFull()) {
            Chromosome c = (Chromosome) template.clone();
            // The clone starts with the template's genes, and the initializer then sets them
            // before the clone is added.
            initializer.execute(c, external_info);
            pop.add(c);
        }
    }
}
