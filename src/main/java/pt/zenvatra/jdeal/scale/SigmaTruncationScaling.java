/*
 * Computes the population standard deviation of the scores and subtracts average minus c times
 * sigma from each score, clamping at 0. Scores more than c sigmas below the average therefore get
 * fitness 0.
 */
package pt.zenvatra.jdeal.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.Scaling;

/**
 * Sigma truncation f' = f - (average - c*sigma), with negative results set to 0.
 */
public class SigmaTruncationScaling implements Scaling {

    protected double c = 2.0;

    @Override
    public double[] execute(Population p) {
        int n = p.getSize();
        double ave = p.getAveScore(), var = 0;
        for (int i = 0; i < n; i++) var += (p.getScore(i) - ave) * (p.getScore(i) - ave);
        // Divides by n, giving the population variance; an empty population gives sigma 0 instead
        // of dividing by zero.
        double sigma = n > 0 ? Math.sqrt(var / n) : 0;
        double[] fitness = new double[n];
        for (int i = 0; i < n; i++) fitness[i] = Math.max(0.0, p.getScore(i) - (ave - c * sigma));
        return fitness;
    }
}
