package pt.zenvatra.jdeal;

import java.util.Properties;

/**
 * Builds chromosomes, and the operators that suit them, from properties read under a prefix.
 */
public abstract class ChromosomeFactory {

    protected Properties p;
    protected String prefix;
    protected String chromosomeName;

    public ChromosomeFactory(Properties p, String prefix) {
        // The properties are kept by reference, not copied.
        this.p = p;
        this.prefix = prefix;
    }

    public abstract Chromosome makeChromosome();
}
