/*
 * Returns a new array with each member's raw score in population order, without any shift, clamp
 * or power.
 */
package pt.zenvatra.jdeal.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.Scaling;

/**
 * The fitness is the raw score.
 */
public class NoScaling implements Scaling {

    @Override
    public double[] execute(Population p) {
        double[] fitness = new double[p.getSize()];
        for (int i = 0; i < fitness.length; i++) fitness[i] = p.getScore(i);
        return fitness;
    }
}
