package pt.zenvatra.jdeal;

import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
 * Tells when an evolution is done.
 */
public abstract class Terminator {

    /**
     * Asked before every step, including the first. True ends the evolution before any further
     * step runs.
     */
    public abstract boolean isDone(GeneticAlgorithm ga);
}
