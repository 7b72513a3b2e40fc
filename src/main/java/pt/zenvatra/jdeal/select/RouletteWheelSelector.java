package pt.zenvatra.jdeal.select;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.Objective;
import pt.zenvatra.jdeal.Scaling;
import pt.zenvatra.jdeal.Selector;
import pt.zenvatra.jdeal.scale.LinearScaling;

/**
 * Fitness-proportional selection. Each member's slice of the wheel is its distance from the worst
 * fitness: fitness minus the lowest one when maximizing, the highest one minus fitness when
 * minimizing. When all slices are empty every member is equally likely.
 */
public class RouletteWheelSelector extends Selector {

    /**
     * Uses linear scaling
     */
    public RouletteWheelSelector() {
        this(new LinearScaling());
    }

    public RouletteWheelSelector(Scaling scaling) {
        super(scaling);
    }

    /**
     * Returns the index of the chosen member.
     */
    @Override
    public int execute() {
        int n = fitness.length;
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (double f : fitness) {
            lo = Math.min(lo, f);
            hi = Math.max(hi, f);
        }
        double[] slice = new double[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            // The worst member's slice is 0, so while total > 0 it is never picked.
            slice[i] = objective == Objective.MINIMIZE ? hi - fitness[i] : fitness[i] - lo;
            total += slice[i];
        }
        // All fitness values are equal, so no wheel can be built and the pick is uniform.
        if (total <= 0) return RNG.randomInt(0, n - 1);
        // Example: fitness 1, 3, 6 when maximizing gives slices 0, 2, 5 and total 7; a spot below
        // 2 picks index 1 and the rest picks index 2.
        double spot = RNG.randomDouble() * total;
        for (int i = 0; i < n; i++) {
            spot -= slice[i];
            if (spot < 0) return i;
        }
        // Reached only if rounding leaves spot at or above 0 after the last slice.
        return n - 1;
    }
}
