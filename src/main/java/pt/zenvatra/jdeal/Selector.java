package pt.zenvatra.jdeal;

import pt.zenvatra.util.IllegalOperationException;

/**
 * Picks members of the current population. The GA hands the population and the objective to
 * prepare() at the start of each generation.
 */
public abstract class Selector {

    protected Scaling scaling;
    protected Population population;
    protected Objective objective = Objective.MAXIMIZE;
    /** Selection fitness of each member, from the scaling (or the raw scores without one) */
    protected double[] fitness;

    /**
     * A null scaling makes prepare use the raw scores as fitness.
     */
    public Selector(Scaling scaling) {
        this.scaling = scaling;
    }

    public void setScaling(Scaling scaling) throws IllegalOperationException {
        this.scaling = scaling;
    }

    /**
     * Must run before execute in each generation, since fitness is indexed by the members of pop.
     * GeneticAlgorithm calls it at the start of every step, with the population that was current
     * then.
     */
    public void prepare(Population pop, Objective obj) {
        population = pop;
        objective = obj;
        if (scaling != null) {
            fitness = scaling.execute(pop);
        } else {
            // One entry per member, in population order, as with a scaling.
            fitness = new double[pop.getSize()];
            for (int i = 0; i < fitness.length; i++) fitness[i] = pop.getScore(i);
        }
    }

    /**
     * @return the index of the selected member
     */
    public abstract int execute();
}
