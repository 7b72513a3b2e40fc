package pt.zenvatra.jdeal;

/**
 * The chromosome handed to a mutator, changed in place, and the number of changes made.
 */
public class MutInfo {

    public Chromosome chrom;
    /**
     * Set to 0 by Mutator.execute, so its starting value does not matter.
     */
    public int nMut;

    public MutInfo(Chromosome chrom, int n_mut) {
        this.chrom = chrom;
        this.nMut = n_mut;
    }
}
