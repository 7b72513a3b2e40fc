package pt.zenvatra.jdeal.select;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.Scaling;
import pt.zenvatra.jdeal.Selector;
import pt.zenvatra.util.IllegalOperationException;

/**
 * Picks size members at random and returns the one with the best score under the objective; size
 * 1 is a uniform random pick. It compares raw scores, so it takes no scaling.
 */
public class TournamentSelector extends Selector {

    protected int size;

    /**
     * Size 1 or less makes a single draw.
     */
    public TournamentSelector(int size) {
        super(null);
        this.size = size;
    }

    /**
     * Always throws, so the scaling stays null.
     */
    @Override
    public void setScaling(Scaling scaling) throws IllegalOperationException {
        throw new IllegalOperationException("TournamentSelector does not use a scaling");
    }

    @Override
    public int execute() {
        // Draws are independent, so the same member can be drawn more than once.
        int best = RNG.randomInt(0, population.getSize() - 1);
        for (int k = 1; k < size; k++) {
            int i = RNG.randomInt(0, population.getSize() - 1);
            // best changes only when isBetter holds, so a tie keeps the earlier draw.
            if (objective.isBetter(population.getScore(i), population.getScore(best))) best = i;
        }
        return best;
    }
}
