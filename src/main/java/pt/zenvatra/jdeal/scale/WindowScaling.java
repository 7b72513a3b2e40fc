package pt.zenvatra.jdeal.scale;

import java.util.ArrayDeque;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.Scaling;

/**
 * Window scaling f' = f - w, where w is the lowest score of the last windowSize populations
 * scaled; negative results are set to 0.
 */
public class WindowScaling implements Scaling {

    /**
     * The window keeps its minima across calls, so one instance follows one run of populations.
     */
    protected int windowSize = 5;
    protected ArrayDeque<Double> window = new ArrayDeque<>();

    @Override
    public double[] execute(Population p) {
        window.addLast(p.getMinScore());
        // At most windowSize minima are kept. With windowSize 0 the deque is emptied and w is 0.
        if (window.size() > windowSize) window.removeFirst();
        // Example: with window minima 4, 2, 7, w is 2 even when the current minimum is 7.
        double w = window.stream().mapToDouble(Double::doubleValue).min().orElse(0);
        double[] fitness = new double[p.getSize()];
        for (int i = 0; i < fitness.length; i++) fitness[i] = Math.max(0.0, p.getScore(i) - w);
        return fitness;
    }
}
