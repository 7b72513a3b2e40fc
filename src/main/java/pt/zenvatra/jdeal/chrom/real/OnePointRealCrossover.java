package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * Implements a classic One-Point crossover. If the crosspoints are not fixed, the father's one is randomly generated
 * from the father's size and, if the parents have different sizes, the mother's one is randomly generated from the
 * mother's size; otherwise the mother uses the same crosspoint as the father.
 */
public class OnePointRealCrossover extends GACrossover {
    protected int dadSite;
    protected int momSite;
    protected boolean randomSites;

    /**
     * Calls <code>OnePointRealCrossover(0.9)</code>
     */
    public OnePointRealCrossover() {
        this(0.9);
    }

    /**
     * Selects the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) <code>p_cross</code>
     * <p>
     *
     * @param p_cross the crossover probability (by default, 0.9)
     */
    public OnePointRealCrossover(double p_cross) {
        super(p_cross);
        randomSites = true;
    }

    /**
     * Copy constructor
     * <p>
     *
     * @param cross the crossover to copy
     */
    public OnePointRealCrossover(OnePointRealCrossover cross) {
        super(cross);
        dadSite = cross.dadSite;
        momSite = cross.momSite;
        randomSites = cross.randomSites;
    }

    /**
     * Performs the actual recombination. The dad segment is copied from the starting of the child's chromosome.
     * The mother segment is copied next. For the second child the roles of the parents are interchanged.
     *
     * @param crossInfo a {@link pt.zenvatra.jdeal.CrossInfo} object, whose arguments are:<ol>
     *                  <li>the parents ({@linkplain pt.zenvatra.jdeal.CrossInfo#getParents})</li>
     *                  </ol>
     * @return null, krikey!
     */
    @Override
    protected Object doCrossover(CrossInfo crossInfo) {
        // Parent 0 is the father and parent 1 the mother.
        RealChromosome dad = (RealChromosome) crossInfo.getParents().get(0),
                mom = (RealChromosome) crossInfo.getParents().get(1);
        int dadSize = dad.getSize();
        int momSize = mom.getSize();
        int broSize = dadSize;
        int sisSize = momSize;
        int dadLen, momLen;

        // Generates crosspoints, or clamps the fixed ones to the parents' sizes
        if (randomSites) {
            // Without the size check below, equal-size parents share a single crosspoint.
            dadSite = momSite = RNG.randomInt(0, dadSize);
            if (dadSize != momSize)
                momSite = RNG.randomInt(1, momSize);
        } else {
            // Fixed sites larger than the parent are clamped to its size, which leaves an empty
            // tail.
            if (dadSite > dadSize) dadSite = dadSize;
            if (momSite > momSize) momSite = momSize;
        }
        dadLen = dadSize - dadSite;
        momLen = momSize - momSite;

        // Assigns a size for the offspring
        if (dadSize != momSize || dadSite != momSite) {
            // With different sizes or sites each child's length is its head plus the other parent's tail,
            // e.g. dadSite 3 and momLen 4 give 7.
            broSize = dadSite + momLen;
            sisSize = momSite + dadLen;
        }

        // First child inherits the head from the father and the tail from the mother
        RealChromosome bro = (RealChromosome) dad.clone();
        bro.setSize(broSize);
        // Head: father genes 0 to dadSite-1 at the child's start.
        bro.copy((RealChromosome) crossInfo.getParents().get(0), 0, 0, dadSite);
        // Tail: mother genes from momSite, written right after the head.
        bro.copy((RealChromosome) crossInfo.getParents().get(1), momSite, dadSite, momLen);
        crossInfo.getChildren().set(0, bro);

        // Does the same for the second child, if it has been requested
        if (crossInfo.getChildren().size() > 1) {
            RealChromosome sis = (RealChromosome) mom.clone();
            sis.setSize(sisSize);
            sis.copy((RealChromosome) crossInfo.getParents().get(1), 0, 0, momSite);
            // The second child swaps roles: the mother's head followed by the father's tail.
            sis.copy((RealChromosome) crossInfo.getParents().get(0), dadSite, momSite, dadLen);
            crossInfo.getChildren().set(1, sis);
        }
        return null;
    }

    /**
     * A OnePointRealCrossover which uses fixed crosspoints
     */
    public static class Fixed extends OnePointRealCrossover {
        /**
         * Crosspoints greater than the size of the corresponding parent are reduced to that size.
         * Uses 0.9 as the crossover probability.
         *
         * @param dad_site the crosspoint for the father
         * @param mom_site the crosspoint for the mother
         * @see OnePointRealCrossover
         */
        public Fixed(int dad_site, int mom_site) {
            super(0.9);
            dadSite = dad_site;
            momSite = mom_site;
            randomSites = false;
        }

        /**
         * Crosspoints greater than the size of the corresponding parent are reduced to that size.
         * Selects <code>p_cross</code> as the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability})
         *
         * @param p_cross  the crossover probability
         * @param dad_site the site for the father
         * @param mom_site the site for the mother
         * @see OnePointRealCrossover
         */
        public Fixed(double p_cross, int dad_site, int mom_site) {
            super(p_cross);
            dadSite = dad_site;
            momSite = mom_site;
            randomSites = false;
        }
    }
}
