/*
 * Reports the run as done once the GA statistics' current generation reaches nGenerations; with 0
 * or a negative limit, it is done at the first check.
 */
package pt.zenvatra.jdeal.term;

import pt.zenvatra.jdeal.Terminator;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
 * Done after a number of generations; with 0, done at once.
 */
public class GenerationTerminator extends Terminator {

    protected int nGenerations;

    public GenerationTerminator(int n_generations) {
        nGenerations = n_generations;
    }

    public void setNGenerations(int n_generations) {
        nGenerations = n_generations;
    }

    @Override
    public boolean isDone(GeneticAlgorithm ga) {
        // With >=, a generation count that has already passed the limit still ends the run.
        return ga.getStatistics().getCurrentGeneration() >= nGenerations;
    }
}
