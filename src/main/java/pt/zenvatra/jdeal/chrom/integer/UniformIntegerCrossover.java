package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * Implements a classic Uniform crossover operator. A mask is generated, it is as long as the smallest parent.
 * If a position is true, the first child receives the gene of the father and the second child the gene of the
 * mother, otherwise, the other way round.
 *
 */
public class UniformIntegerCrossover extends GACrossover {
    protected boolean[] mask;
    protected boolean randomMask;

    /**
     * Calls <code>UniformIntegerCrossover(0.9)</code>.
     */
    public UniformIntegerCrossover() {
        this(0.9);
    }

    /**
     * Selects the probability (i.e.,
     * {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) p_cross.
     *
     * @param p_cross
     *            the crossover probability (by default, 0.9)
     */
    public UniformIntegerCrossover(double p_cross) {
        super(p_cross);
        randomMask = true;
    }

    /**
     * Copy constructor.
     *
     * @param cross
     *            the crossover to copy
     */
    public UniformIntegerCrossover(UniformIntegerCrossover cross) {
        super(cross);
        if (cross.mask != null) {
            mask = new boolean[cross.mask.length];
            System.arraycopy(cross.mask, 0, mask, 0, cross.mask.length);
        }
        randomMask = cross.randomMask;
    }

    /**
     * Performs the actual recombination. Unless a fixed mask is used, a mask
     * whose positions are randomly set to true or false is created. Then,
     * using that mask, the children are generated with the father's or the
     * mother's genes, depending on whether the position in the mask is true.
     *
     * @param cross_info
     *            a {@link pt.zenvatra.jdeal.CrossInfo} object, whose arguments
     *            are:
     *            <ol>
     *            <li>the parents ({@linkplain pt.zenvatra.jdeal.CrossInfo#getParents})</li>
     *            </ol>
     * @return null, krikey!
     */
    @Override
    protected Object doCrossover(CrossInfo cross_info) {
        // Parent 0 is the father and parent 1 the mother; both must be IntegerChromosome or the
        // cast throws.
        IntegerChromosome dad = (IntegerChromosome) cross_info.getParents().get(0), mom = (IntegerChromosome) cross_info.getParents().get(1);
        int dadSize = dad.getSize();
        int momSize = mom.getSize();
        // Determine which one is smaller
        int childrenSize = Math.min(dadSize, momSize);
        // A random mask is rebuilt on every call, so it always matches the shorter parent exactly.
        if (randomMask) {
            mask = new boolean[childrenSize];
            for (int i = 0; i < childrenSize; i++)
                mask[i] = RNG.randomBoolean();
        }
        // A fixed mask shorter than the parents trims the children further; e.g. parents of 10 and
        // 8 with a 5-entry mask give 5-gene children.
        childrenSize = Math.min(childrenSize, mask.length);
        // The clone keeps the father's other state; only size, bounds and genes are overwritten.
        IntegerChromosome bro = (IntegerChromosome) dad.clone();
        bro.setSize(childrenSize);
        for (int i = 0; i < childrenSize; i++) {
            // Bounds travel with the gene, so each copied gene stays within the range of the
            // parent it came from.
            bro.setLowerBound(i, (mask[i]) ? dad.getLowerBound(i) : mom.getLowerBound(i));
            bro.setUpperBound(i, (mask[i]) ? dad.getUpperBound(i) : mom.getUpperBound(i));
            bro.setGene(i, (mask[i]) ? dad.getGene(i) : mom.getGene(i));
        }
        cross_info.getChildren().set(0, bro);
        // The second child is built only when the caller supplied a second slot.
        if (cross_info.getChildren().size() > 1) {
            IntegerChromosome sis = (IntegerChromosome) mom.clone();
            sis.setSize(childrenSize);
            for (int i = 0; i < childrenSize; i++) {
                // The mask is read inverted here, so the two children are complementary at every
                // position.
                sis.setLowerBound(i, (mask[i]) ? mom.getLowerBound(i) : dad.getLowerBound(i));
                sis.setUpperBound(i, (mask[i]) ? mom.getUpperBound(i) : dad.getUpperBound(i));
                sis.setGene(i, (mask[i]) ? mom.getGene(i) : dad.getGene(i));
            }
            cross_info.getChildren().set(1, sis);
        }
        return null;
    }

    /**
     * A UniformIntegerCrossover which uses a fixed mask.
     */
    public static class Fixed extends UniformIntegerCrossover {
        /**
         * Uses 0.9 as the crossover probability.
         *
         * @param mask
         *            the mask to use in the crossover
         */
        public Fixed(boolean[] mask) {
            super(0.9);
            // The mask is copied, so later changes to the caller's array do not affect this
            // operator.
            this.mask = new boolean[mask.length];
            System.arraycopy(mask, 0, this.mask, 0, mask.length);
            // Cleared so doCrossover keeps this mask instead of drawing a new one.
            randomMask = false;
        }

        /**
         * Selects <code>p_cross</code> as the probability (i.e.,
         * {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}).
         *
         * @param p_cross
         *            the crossover probability
         * @param mask
         *            the mask to use in the crossover
         */
        public Fixed(double p_cross, boolean[] mask) {
            super(p_cross);
            this.mask = new boolean[mask.length];
            System.arraycopy(mask, 0, this.mask, 0, mask.length);
            randomMask = false;
        }
    }
}
