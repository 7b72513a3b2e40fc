package pt.zenvatra.jdeal;

/**
 * Sets the initial genes of a chromosome.
 */
public abstract class ChromosomeInitializer {

    /**
     * Writes the genes into c itself; nothing is returned.
     */
    public abstract void execute(Chromosome c, ExternalInfo external_info);
}
