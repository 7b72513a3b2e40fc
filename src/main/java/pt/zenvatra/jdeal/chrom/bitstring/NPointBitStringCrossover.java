/*
 * Performs n-point crossover on bit-string chromosomes: cut sites are drawn at random for each
 * pair or taken from fixed arrays, sorted, and used to splice children whose segments alternate
 * between the parents. When the parents differ in length each gets its own sites, so a child's
 * length is the sum of the segments it takes and can differ from both parents. The children
 * replace the entries of the crossover info's child list, the second only when that list has more
 * than one slot.
 */
package pt.zenvatra.jdeal.chrom.bitstring;

import java.util.Arrays;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * N-point crossover of bit strings. Each parent is cut at numPoints sites; the first child takes
 * the father's even-numbered segments and the mother's odd-numbered ones, the second child the
 * reverse. Parents of the same size share the father's cut sites.
 */
public class NPointBitStringCrossover extends GACrossover {

    /**
     * Number of cuts, giving numPoints + 1 segments; Fixed sets it to its array length.
     */
    protected int numPoints;
    protected int[] dadSites;
    protected int[] momSites;
    /**
     * True draws new cuts at each crossover; false uses dadSites and momSites.
     */
    protected boolean randomSites;

    public NPointBitStringCrossover(int n_points) {
        this(0.9, n_points);
    }

    public NPointBitStringCrossover(double p_cross, int n_points) {
        super(p_cross);
        numPoints = n_points;
        randomSites = true;
    }

    public NPointBitStringCrossover(NPointBitStringCrossover cross) {
        super(cross);
        numPoints = cross.numPoints;
        dadSites = cross.dadSites == null ? null : cross.dadSites.clone();
        momSites = cross.momSites == null ? null : cross.momSites.clone();
        randomSites = cross.randomSites;
    }

    @Override
    protected Object doCrossover(CrossInfo cross_info) {
        BitStringChromosome dad = (BitStringChromosome) cross_info.getParents().get(0);
        BitStringChromosome mom = (BitStringChromosome) cross_info.getParents().get(1);
        int[] dSites = randomSites ? randomCuts(0, dad.getSize()) : sorted(dadSites, dad.getSize());
        // Equal sizes reuse the father's cuts for the mother, so both children keep the parents'
        // length.
        int[] mSites = dSites;
        if (dad.getSize() != mom.getSize())
            mSites = randomSites ? randomCuts(1, mom.getSize()) : sorted(momSites, mom.getSize());
        cross_info.getChildren().set(0, child(dad, dSites, mom, mSites));
        if (cross_info.getChildren().size() > 1) cross_info.getChildren().set(1, child(mom, mSites, dad, dSites));
        return null;
    }

    protected int[] randomCuts(int lo, int size) {
        int[] cuts = new int[numPoints];
        // Draws are independent, so two cuts may coincide and leave an empty segment.
        for (int i = 0; i < numPoints; i++) cuts[i] = RNG.randomInt(lo, size);
        Arrays.sort(cuts);
        return cuts;
    }

    protected int[] sorted(int[] sites, int size) {
        // Sorts a copy so the stored site arrays keep their order; a cut equal to size is allowed
        // and yields an empty last segment.
        int[] cuts = sites.clone();
        Arrays.sort(cuts);
        if (cuts.length > 0 && cuts[cuts.length - 1] > size) throw new IllegalArgumentException("Illegal crosspoints");
        return cuts;
    }

    /**
     * A child with the even-numbered segments of own and the odd-numbered segments of other
     */
    protected BitStringChromosome child(BitStringChromosome own, int[] ownSites, BitStringChromosome other, int[] otherSites) {
        // First pass sizes the child: dad of 8 bits cut at 3,5 and mom of 6 cut at 2,4 give 3 +
        // (4-2) + (8-5) = 8 bits.
        int size = 0;
        for (int k = 0; k <= numPoints; k++) {
            size += (k % 2 == 0) ? segLen(ownSites, k, own.getSize()) : segLen(otherSites, k, other.getSize());
        }
        // Cloning own keeps its chromosome-level state; setSize then fits the bit count before
        // segments are written.
        BitStringChromosome c = (BitStringChromosome) own.clone();
        c.setSize(size);
        int at = 0;
        for (int k = 0; k <= numPoints; k++) {
            boolean even = (k % 2 == 0);
            int[] sites = even ? ownSites : otherSites;
            BitStringChromosome from = even ? own : other;
            int len = segLen(sites, k, from.getSize());
            // Each segment is read from its parent at that parent's cut and written right after
            // the previous one, so segments are packed without gaps.
            c.copy(from, k == 0 ? 0 : sites[k - 1], at, len);
            at += len;
        }
        return c;
    }

    /** Length of segment k: from cut k-1 (or 0) to cut k (or the end) */
    protected int segLen(int[] sites, int k, int size) {
        int start = (k == 0) ? 0 : sites[k - 1];
        int end = (k == numPoints) ? size : sites[k];
        return end - start;
    }

    /**
     * An N-point crossover with fixed cut sites, one array for each parent
     */
    public static class Fixed extends NPointBitStringCrossover {

        public Fixed(int[] dad_site, int[] mom_site) {
            this(0.9, dad_site, mom_site);
        }

        public Fixed(double p_cross, int[] dad_site, int[] mom_site) {
            super(p_cross, 0);
            if ((dad_site == null) || (mom_site == null)) throw new IllegalArgumentException("Arrays of crosspoints cannot be empty");
            if (dad_site.length != mom_site.length) throw new IllegalArgumentException("Attempt to define different number of crosspoints for each chromosome");
            numPoints = dad_site.length;
            dadSites = dad_site.clone();
            momSites = mom_site.clone();
            randomSites = false;
        }
    }
}
