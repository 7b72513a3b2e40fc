/*
 * Raises each member's score to the power k and returns the results as a new array in population
 * order; scores below 0 are first clamped to 0.
 */
package pt.zenvatra.jdeal.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.Scaling;

/**
 * Power law scaling f' = f^k; negative scores count as 0.
 */
public class PowerLawScaling implements Scaling {

    /**
     * With k = 1.005, a score of 100 becomes about 102.3.
     */
    protected double k = 1.005;

    @Override
    public double[] execute(Population p) {
        double[] fitness = new double[p.getSize()];
        for (int i = 0; i < fitness.length; i++) fitness[i] = Math.pow(Math.max(0.0, p.getScore(i)), k);
        return fitness;
    }
}
