package pelnovia.ga.chrom;

import java.util.Vector;

/*
 * Interactive Chromosomes are those that interact among each other,
 * for example, those that are arracate together forming a group of chromosomes that
 * contribute (by each one) for a total sum of those contributions; in the
 * end they share the same evaluation function (called collective evaluation)
 * were normilization is important.
 */
public interface IF_InteractiveChromosomes extends IF_SelfRegulatingChromosomes {

    /**
     * Dependents are told of changes through notifyChange.
     */
    void clearDependent();

    void registerDependent(IF_InteractiveChromosomes dependent);

    void notifyChange(IF_InteractiveChromosomes changed);

    /**
     * The pivot is the chromosome this one is grouped around.
     */
    public IF_InteractiveChromosomes getPivot();

    public void setPivot(IF_InteractiveChromosomes pivot);

    public boolean hasDependents();

    public Vector getDependents();
}
