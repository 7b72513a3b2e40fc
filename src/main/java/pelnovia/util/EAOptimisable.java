package pelnovia.util;

import pelnovia.ga.EAsettings;

import pt.zenvatra.jdeal.Chromosome;

/**
 * <b>Title:          	EAOptimisable.java
 *
 * <br><b>Description:	Models that implement this can be optimised by PelnoVia framework
 */

public interface EAOptimisable {
    
    /**
     * NONE (0) and LEVEL_ONE to LEVEL_SEVEN (1 to 7) are consecutive ints, so they order by value.
     */
    static final int LEVEL_ONE = 1;
    static final int LEVEL_TWO = 2;
    static final int LEVEL_THREE = 3;
    static final int LEVEL_FOUR = 4;
    static final int LEVEL_FIVE = 5;
    static final int LEVEL_SIX = 6;
    static final int LEVEL_SEVEN = 7;
    static final int NONE = 0;
    
    /**
     * A model supplies its chromosome and the settings the EA runs with.
     */
    public Chromosome getChromosome();
    
    public EAsettings getEAsettings();
    
}
