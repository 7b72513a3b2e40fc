/*
 * Declares a self-regulating chromosome made of indexed member chromosomes that can be read and
 * replaced.
 */
package pelnovia.ga.chrom;

import pt.zenvatra.jdeal.Chromosome;

public interface IF_AggregatedChromosomes extends IF_SelfRegulatingChromosomes {

    public int getNumOfMembers();

    public Chromosome getMemberAt(int index);

    public void setMemberAt(int index, Chromosome member);
}
