package pt.zenvatra.jdeal.ga;

import pt.zenvatra.jdeal.Crossover;

/**
 * Crossover of a genetic algorithm: two parents give one or two children.
 */
public abstract class GACrossover extends Crossover {

    public GACrossover(double p_cross) {
        super(p_cross);
    }

    public GACrossover(GACrossover cross) {
        super(cross);
    }

    public int getNParents() {
        // Every mating in GeneticAlgorithm.step selects exactly two parents.
        return 2;
    }
}
