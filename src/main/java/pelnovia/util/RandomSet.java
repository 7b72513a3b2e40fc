package pelnovia.util;

import java.util.Arrays;

/**
 * Random subsets of a pool of values.
 */
public class RandomSet {

    /**
     * Picks n distinct positions of the pool at random and returns their values in ascending order.
     * n larger than the pool gives the whole pool, sorted.
     */
    public static int[] getSortedRandomSubset(int[] pool, int n) {
        int[] work = pool.clone();
        n = Math.min(n, work.length);
        // partial Fisher-Yates shuffle: the first n entries become the pick
        for (int i = 0; i < n; i++) {
            // j may equal i, so an entry can stay in place.
            int j = RNG.randomInt(i, work.length - 1);
            int tmp = work[i];
            work[i] = work[j];
            work[j] = tmp;
        }
        // Equal values at different positions can both be picked.
        int[] subset = Arrays.copyOf(work, n);
        Arrays.sort(subset);
        return subset;
    }
}
