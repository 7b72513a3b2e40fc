package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * Uniform crossover of real chromosomes. Where the mask is true, the first child takes the
 * father's gene (with its bounds) and the second child the mother's; elsewhere the other way
 * round. The mask is random unless randomMask is false, and as long as the shorter parent.
 */
public class UniformRealCrossover extends GACrossover {

    /**
     * Used only when randomMask is false. In that case it must be set before doCrossover runs.
     */
    protected boolean[] mask;
    protected boolean randomMask;

    public UniformRealCrossover() {
        this(0.9);
    }

    public UniformRealCrossover(double p_cross) {
        super(p_cross);
        randomMask = true;
    }

    public UniformRealCrossover(UniformRealCrossover cross) {
        super(cross);
        if (cross.mask != null) mask = cross.mask.clone();
        randomMask = cross.randomMask;
    }

    @Override
    protected Object doCrossover(CrossInfo cross_info) {
        RealChromosome dad = (RealChromosome) cross_info.getParents().get(0);
        RealChromosome mom = (RealChromosome) cross_info.getParents().get(1);
        // The children are no longer than the shorter parent; extra genes of the longer parent are
        // dropped.
        int size = Math.min(dad.getSize(), mom.getSize());
        if (randomMask) {
            mask = new boolean[size];
            for (int i = 0; i < size; i++) mask[i] = RNG.randomBoolean();
        }
        // A fixed mask shorter than the parents shortens the children to its length.
        size = Math.min(size, mask.length);
        cross_info.getChildren().set(0, child(dad, mom, size, true));
        // Putting mom first with the same keep value gives the second child the mother's gene
        // where the mask is true.
        if (cross_info.getChildren().size() > 1) cross_info.getChildren().set(1, child(mom, dad, size, true));
        return null;
    }

    /**
     * A clone of first with gene i from first where mask[i] equals keep, else from second
     */
    protected RealChromosome child(RealChromosome first, RealChromosome second, int size, boolean keep) {
        RealChromosome c = (RealChromosome) first.clone();
        // Cuts the clone to size before the genes are copied in.
        c.setSize(size);
        for (int i = 0; i < size; i++) {
            RealChromosome from = (mask[i] == keep) ? first : second;
            // Copies a single gene along with its lower and upper bounds.
            c.copy(from, i, i, 1);
        }
        return c;
    }
}
