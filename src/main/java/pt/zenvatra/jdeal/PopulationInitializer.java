package pt.zenvatra.jdeal;

/**
 * Fills or initializes a population in place.
 */
public interface PopulationInitializer {

    /**
     * Called only when the algorithm is told to initialize the first population, before its first
     * evaluation.
     */
    void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info);
}
