package pelnovia.ga.chrom.xbinary;

import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XCrossover;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.chrom.bitstring.BitStringChromosome;

/**
 * The Uniform crossover operation for binary string chromosomes.
 */
public class UniformXBitStringCrossover extends XCrossover {

    protected boolean[] mask;
    protected boolean randomMask;
    
    /**
     * Constructs a new uniform crossover with the default crossover
     * probability.
     */
    public UniformXBitStringCrossover() {
        this(0.9);
    }
    
    /**
     * Constructs a new uniform crossover with the given crossover
     * probability.
     */
    public UniformXBitStringCrossover(double p_cross) {
        super(p_cross);
        randomMask = true;
    }
    
    /**
     * Constructs a copy of the given uniform crossover.
     */
    public UniformXBitStringCrossover(UniformXBitStringCrossover cross) {
        super(cross);
        // copy internal variables for crossover
        if (cross.mask != null) {
            mask = new boolean[cross.mask.length];
            System.arraycopy(cross.mask, 0, mask, 0, cross.mask.length);
        }
        randomMask = cross.randomMask;
    }

    /**
     * Each bit comes from the dad where the mask is true and from the mom otherwise; the sister
     * takes the opposite choice. Children have the shorter parent's length.
     */
    protected Object doCrossover(CrossInfo cross_info) {
        int dadSize = ((BitStringChromosome)cross_info.getParents().get(0)).getSize();
        int momSize = ((BitStringChromosome)cross_info.getParents().get(1)).getSize();
        int childrenSize = Math.min(dadSize, momSize);
        BitStringChromosome dad = (BitStringChromosome) cross_info.getParents().get(0);
        BitStringChromosome mom = (BitStringChromosome) cross_info.getParents().get(1);
        // draw a new random mask unless a fixed one is used
        if (randomMask) {
            mask = new boolean[childrenSize];
            for (int i = 0; i < childrenSize; i++) mask[i] = RNG.randomBoolean();
        }
        // recalculate minimum gene size
        childrenSize = Math.min(childrenSize, mask.length);
    BitStringChromosome bro, sis;
    
        // create first child taking each gene from dad or mom according to the mask
        bro = (BitStringChromosome)dad.clone();
        bro.setSize(childrenSize);
        for (int i = 0; i < childrenSize; i++)
            bro.setGene(i, (mask[i] ? dad.getGene(i) : mom.getGene(i)));
        cross_info.getChildren().set(0, bro);
    
        // create second child taking each gene from the other parent
        if (cross_info.getChildren().size() > 1) {
            sis= (BitStringChromosome)mom.clone();
            sis.setSize(childrenSize);
            for (int i = 0; i < childrenSize; i++)
                sis.setGene(i, (mask[i] ? mom.getGene(i) : dad.getGene(i)));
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

    public static class Fixed extends UniformXBitStringCrossover {
        /**
         * The mask is copied, so later changes to the caller's array do not affect this crossover.
         */
        public Fixed(boolean[] mask) {
            super(0.9);
            this.mask = new boolean[mask.length];
            System.arraycopy(mask, 0, this.mask, 0, mask.length);
            randomMask = false;
        }
        /**
         * Constructs a new uniform crossover with a fixed uniform mask, and the
         * given crossover probability.
         */
        public Fixed(double p_cross, boolean[] mask) {
            super(p_cross);
            this.mask = new boolean[mask.length];
            System.arraycopy(mask, 0, this.mask, 0, mask.length);
            randomMask = false;
        }
    }
}
