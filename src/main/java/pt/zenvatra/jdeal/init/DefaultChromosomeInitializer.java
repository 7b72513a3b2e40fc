package pt.zenvatra.jdeal.init;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.ExternalInfo;

/**
 * Gives a chromosome random genes within its bounds.
 */
public class DefaultChromosomeInitializer extends ChromosomeInitializer {

    /**
     * The chromosome is changed in place, and the external info is not read.
     */
    @Override
    public void execute(Chromosome c, ExternalInfo external_info) {
        c.randomize();
    }
}
