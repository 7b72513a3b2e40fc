package pt.zenvatra.jdeal;

/**
 * Mutation operator; changes the chromosome of a MutInfo in place. pMut is the chance each gene
 * is changed.
 */
public abstract class Mutator {

    protected double pMut;

    public Mutator(double p_mut) {
        pMut = p_mut;
    }

    public Mutator(Mutator mut) {
        pMut = mut.pMut;
    }

    public void setProb(double p_mut) {
        pMut = p_mut;
    }

    public double getProb() {
        return pMut;
    }

    /**
     * Mutates mut_info.chrom.
     *
     * @return true if the chromosome was changed
     */
    public boolean execute(MutInfo mut_info) {
        if (mut_info.chrom == null) return false;
        // Reset so the result counts only this call's changes; doMutation must raise nMut for a
        // change to be reported.
        mut_info.nMut = 0;
        doMutation(mut_info);
        return mut_info.nMut > 0;
    }

    protected abstract Object doMutation(MutInfo mut_info);
}
