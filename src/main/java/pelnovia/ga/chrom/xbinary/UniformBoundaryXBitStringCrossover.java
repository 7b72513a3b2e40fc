package pelnovia.ga.chrom.xbinary;

import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XCrossover;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.chrom.bitstring.BitStringChromosome;

/**
 * The Uniform crossover operation for binary string chromosomes, where the
 * parent a gene comes from may only change at gene boundaries.
 */
public class UniformBoundaryXBitStringCrossover extends XCrossover {

    protected boolean[] mask;
    protected boolean randomMask;
    
    /**
     * Constructs a new uniform crossover with the default crossover
     * probability.
     */
    public UniformBoundaryXBitStringCrossover() {
        this(0.9);
    }
    
    /**
     * Constructs a new uniform crossover with the given crossover
     * probability.
     */
    public UniformBoundaryXBitStringCrossover(double pCross) {
        super(pCross);
        randomMask = true;
    }
    
    /**
     * Constructs a copy of the given uniform crossover.
     */
    public UniformBoundaryXBitStringCrossover(UniformBoundaryXBitStringCrossover cross) {
        super(cross);
        // copy internal variables for crossover
        if (cross.mask != null) {
            mask = new boolean[cross.mask.length];
            System.arraycopy(cross.mask, 0, mask, 0, cross.mask.length);
        }
        randomMask = cross.randomMask;
    }

    /**
     * Children are cut to the shorter parent's length; bits from a parent's longer tail are
     * dropped.
     */
    protected Object doCrossover(CrossInfo cross_info) {
        int dadSize = ((BitStringChromosome)cross_info.getParents().get(0)).getSize();
        int momSize = ((BitStringChromosome)cross_info.getParents().get(1)).getSize();
        int childsize = Math.min(dadSize, momSize);
        BitStringChromosome dad = (BitStringChromosome) cross_info.getParents().get(0);
        BitStringChromosome mom = (BitStringChromosome) cross_info.getParents().get(1);
        // A new mask is drawn unless a fixed mask is set.
        if ((randomMask) || (mask == null)) {
            //prepare boundary for picking
            boolean [] boundary_mask = new boolean[childsize];
            for (int i = 0; i < childsize; i++){
                boundary_mask[i] = true;
            }
            
            // XBinaryChromosome parents give the real gene boundaries; any other kind treats every
            // bit as a boundary, so this acts as plain uniform crossover.
            try {
                boundary_mask = ((XBinaryChromosome)cross_info.getParents().get(0)).getGeneBoundaryMask();
            } catch (ClassCastException cce){
                // do nothing
            }
            
            // get random mask
            mask = new boolean[childsize];
            // The source may switch only where a gene starts, so all bits of one gene come from
            // the same parent. Example: boundaries at 0 and 3 with draws true, false give a mask
            // of T,T,T,F,F.
            boolean swapflag = false; // always start with parents genes
            for (int i = 0; i < childsize; i++) {
                if(boundary_mask[i]) {
                    swapflag = RNG.randomBoolean();
                }
                mask[i] = swapflag;
            }
        }
        
        // recalculate minimum gene size
        childsize = Math.min(childsize, mask.length);
    BitStringChromosome bro, sis;
    
        // create first child taking each gene from dad or mom according to the mask
        bro = (BitStringChromosome)dad.clone();
        bro.setSize(childsize);
        for (int i = 0; i < childsize; i++)
            bro.setGene(i, (mask[i] ? dad.getGene(i) : mom.getGene(i)));
        cross_info.getChildren().set(0, bro);
    
        // create second child taking each gene from the other parent
        if (cross_info.getChildren().size() > 1) {
            sis= (BitStringChromosome)mom.clone();
            sis.setSize(childsize);
            for (int i = 0; i < childsize; i++)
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

    public static class Fixed extends UniformBoundaryXBitStringCrossover {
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
