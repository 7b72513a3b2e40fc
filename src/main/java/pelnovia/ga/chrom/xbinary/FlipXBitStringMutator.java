package pelnovia.ga.chrom.xbinary;

import pelnovia.ga.XMutInfo;
import pelnovia.ga.XMutator;
import pelnovia.util.RNG;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.chrom.bitstring.BitStringChromosome;

/**
 * The Flip mutation operation for a binary string chromosome.
 * The mutation operation selects each gene with a given probability; if a gene
 * is selected then its value is flipped (i.e. a zero becomes one, and a one
 * becomes zero).
 *
 */
public class FlipXBitStringMutator extends XMutator {
    
    /**
     * Constructs a new flip mutator with the default gene mutation probability.
     */
    public FlipXBitStringMutator() {
        // Default: each bit flips with probability 0.01.
        this(0.01);
    }
    
    /**
     * Constructs a new flip mutator with the given gene mutation probability.
     */
    public FlipXBitStringMutator(double p_mut) {
        super(p_mut);
    }
    
    /**
     * Constructs a copy of the given flip mutator.
     */
    public FlipXBitStringMutator(FlipXBitStringMutator mut) {
        super(mut);
    }

    
    /**
     * Visits every bit and flips it with probability pMut; nMut is reset first, so it counts only
     * this call's flips. Always returns null.
     */
    protected Object doMutation(MutInfo mut_info) {
        BitStringChromosome mutant = (BitStringChromosome)mut_info.chrom;
        // for each gene in the chromosome, execute the mutation
        // with the given probability
        mut_info.nMut = 0;
        for (int i = 0; i < mutant.getSize(); i++)
        if (RNG.flipCoin(pMut)) {
            // Any nonzero gene reads as 1 and becomes 0.
            mutant.setGene(i, (mutant.getGene(i) == 0 ? 1 : 0));
            mut_info.nMut++;
        }
        return null;
    }

    /**
     * Delegates to the MutInfo version, so both entry points behave the same.
     */
    public Object doMutation(XMutInfo mutinfo){
        return doMutation((MutInfo)mutinfo);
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
}
