package pt.zenvatra.jdeal.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.Scaling;

/**
 * Linear scaling f' = a*f + b that keeps the average and makes the best fitness lsMult times the
 * average. Where that would make the lowest fitness negative, the scaling maps the lowest score to
 * 0 instead.
 */
public class LinearScaling implements Scaling {

    protected double lsMult = 2.0;

    /**
     * Example with lsMult 2 and min 2, ave 3, max 5: a = 1.5 and b = -1.5, so 2, 3, 5 become 1.5,
     * 3, 6.
     */
    @Override
    public double[] execute(Population p) {
        double min = p.getMinScore(), max = p.getMaxScore(), ave = p.getAveScore();
        double a = 1.0, b = 0.0;
        // When max equals ave all scores are equal, and a = 1, b = 0 leave them unchanged.
        if (max > ave) {
            // True when the stretched minimum would stay above 0.
            if (min > (lsMult * ave - max) / (lsMult - 1.0)) {
                a = (lsMult - 1.0) * ave / (max - ave);
                b = ave * (max - lsMult * ave) / (max - ave);
            } else {
                // Here min < ave holds because max > ave, so the divisor is never 0.
                a = ave / (ave - min);
                b = -min * ave / (ave - min);
            }
        }
        double[] fitness = new double[p.getSize()];
        // The result is clamped at 0, so no fitness is negative.
        for (int i = 0; i < fitness.length; i++) fitness[i] = Math.max(0.0, a * p.getScore(i) + b);
        return fitness;
    }
}
