package pt.zenvatra.jdeal;

import java.util.EventListener;

/**
 * Told of every recombination a crossover performs.
 */
public interface CrossoverListener extends EventListener {

    /**
     * Called after doCrossover, so the children in info are already set.
     */
    void crossoverPerformed(Crossover source, CrossInfo info);
}
