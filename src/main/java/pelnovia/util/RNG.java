package pelnovia.util;

import java.util.Random;

/**
 * Shared random number source of the GA code. All draws come from one generator, so setting the
 * seed reproduces a whole run.
 */
public class RNG {

    protected static Random Generator = new Random();

    /**
     * The same seed reproduces a run only if the draws come in the same order; all methods share
     * one lock.
     */
    public static synchronized void setRandomSeed(long seed) {
        Generator.setSeed(seed);
    }

    /**
     * Random integer between lo and hi, both included; hi below lo gives lo.
     */
    public static synchronized int randomInt(int lo, int hi) {
        if (hi <= lo) return lo;
        // lo = 3 and hi = 5 draw nextInt(3), which is 0 to 2, giving 3 to 5.
        return lo + Generator.nextInt(hi - lo + 1);
    }

    /**
     * Random double in [0, 1)
     */
    public static synchronized double randomDouble() {
        return Generator.nextDouble();
    }

    /**
     * Random double in [lo, hi)
     */
    public static synchronized double randomDouble(double lo, double hi) {
        return lo + (hi - lo) * Generator.nextDouble();
    }

    /**
     * Normally distributed value with mean 0 and the given standard deviation
     */
    public static synchronized double gaussianDouble(double sd) {
        return Generator.nextGaussian() * sd;
    }

    /**
     * True with probability p
     */
    public static synchronized boolean flipCoin(double p) {
        // p of 0 or less is never true; p of 1 or more is always true.
        return Generator.nextDouble() < p;
    }

    public static synchronized boolean randomBoolean() {
        return Generator.nextBoolean();
    }
}
