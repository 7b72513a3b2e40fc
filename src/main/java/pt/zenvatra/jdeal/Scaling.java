package pt.zenvatra.jdeal;

/**
 * Maps the scores of a population to selection fitness values, one per member; a higher score
 * gives a higher fitness.
 */
public interface Scaling {

    /**
     * The array is indexed like the population, because Selector reads fitness[i] as member i.
     */
    double[] execute(Population p);
}
