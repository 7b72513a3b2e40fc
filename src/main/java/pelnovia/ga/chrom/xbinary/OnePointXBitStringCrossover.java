package pelnovia.ga.chrom.xbinary;

import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XCrossover;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.chrom.bitstring.BitStringChromosome;

/**
 * The One-Point crossover operation for binary string chromosomes.
 */
public class OnePointXBitStringCrossover extends XCrossover {
    
    protected int dadSite;
    protected int momSite;
    protected boolean randomSites;
    
    /**
     * Constructs a new one-point crossover with the default crossover
     * probability.
     */
    public OnePointXBitStringCrossover() {
        // Default crossover probability is 0.9.
        this(0.9);
    }
    
    /**
     * Constructs a new one-point crossover with the given crossover
     * probability.
     */
    public OnePointXBitStringCrossover(double p_cross) {
        super(p_cross);
        randomSites = true;
    }
    
    /**
     * Constructs a copy of the given one-point crossover.
     */
    public OnePointXBitStringCrossover(OnePointXBitStringCrossover cross) {
        super(cross);
        dadSite = cross.dadSite;
        momSite = cross.momSite;
        randomSites = cross.randomSites;
    }

    /**
     * Each child takes the head of one parent up to its cut site and the tail of the other from
     * its cut site. With unequal sizes the children change length: sizes 10 and 6 cut at 4 and 2
     * give bro 4+4=8 and sis 2+6=8.
     */
    protected Object doCrossover(CrossInfo cross_info) {
    BitStringChromosome bro, sis,
        dad = (BitStringChromosome)cross_info.getParents().get(0),
        mom = (BitStringChromosome)cross_info.getParents().get(1);
    int broSize, sisSize;
    int dadSize = dad.getSize(),
        momSize = mom.getSize(),
        dadLen, momLen;
    
        // get crossover points for each parent. These may be randomly drawn or fixed
        broSize = sisSize = dadSize;
        if (randomSites) {
            // The cut site ranges over the dad's size; the mom gets her own site only when the
            // sizes differ.
            dadSite = momSite = RNG.randomInt(0, dadSize);
            if (dadSize != momSize) momSite = RNG.randomInt(1, momSize);
        }
        else {
            // Fixed sites larger than the parent are clamped to its end, so the tail copied from
            // it is empty.
            if (dadSite > dadSize) dadSite = dadSize;
            if (momSite > momSize) momSite = momSize;
        }
        dadLen = dadSize-dadSite;
        momLen = momSize-momSite;
        if (dadSize != momSize) {
            broSize = dadSite+momLen;
            sisSize = momSite+dadLen;
        }
        // create first child converting its genes from the first part of one parent,
        // and genes from the second part of the other
        bro = (BitStringChromosome)dad.clone();
        bro.setSize(broSize);
        bro.copy((BitStringChromosome)cross_info.getParents().get(0), 0, 0, dadSite);
        bro.copy((BitStringChromosome)cross_info.getParents().get(1), momSite, dadSite, momLen);
        cross_info.getChildren().set(0, bro);
    
        // create second child converting its genes from the first part of one parent,
        // and genes from the second part of the other
        if (cross_info.getChildren().size() > 1) {
            sis= (BitStringChromosome)mom.clone();
            sis.setSize(sisSize);
            sis.copy((BitStringChromosome)cross_info.getParents().get(1), 0, 0, momSite);
            sis.copy((BitStringChromosome)cross_info.getParents().get(0), dadSite, momSite, dadLen);
            cross_info.getChildren().set(1, sis);
        }
        return null;
    }

    public Object doCrossover(XCrossInfo crossinfo){
        return doCrossover((CrossInfo)crossinfo);
    }

    public JPanel getPanelView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public DefaultMutableTreeNode getTreeView() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean updateOp(JPanel p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Uses the same cut sites on every call instead of drawing random ones.
     */
    public static class Fixed extends OnePointXBitStringCrossover {
        public Fixed(int dad_site, int mom_site) {
            super(0.9);
            // initialize internal variables for crossover
            dadSite = dad_site;
            momSite = mom_site;
            randomSites = false;
        }
        /**
         * Constructs a new one-point crossover with a fixed crossover site for
         * both parent chromosomes, and the given crossover probability.
         */
        public Fixed(double p_cross, int dad_site, int mom_site) {
            super(p_cross);
            // initialize internal variables for crossover
            dadSite = dad_site;
            momSite = mom_site;
            randomSites = false;
        }
    }
}
