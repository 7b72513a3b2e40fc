package pelnovia.ga.chrom;

import pelnovia.ga.IF_Genotype;
import pelnovia.ga.eval.CollectiveEvaluationInfo;

/*
 * SelfRegulating Chromosomes are those that have some kind of responsability
 * by itself, and for example, can provide feed-back to a operator (of evolution)
 * like for example elaborate a series of rules that apply to themselves
 * (imposing contraints) or enclosing the making of the chromosome.
 * 
 */
public interface IF_SelfRegulatingChromosomes extends IF_Genotype {

    /*
     * Performs a deep clone for the implementing class.
     */
    Object clone();

    /*
     * Rebuilds the chromosome from its string representation.
     */
    boolean fromString(String str);

    /*
     * This method is used with the information collected during an
     * evaluation step contracted with the implementing class.
     * In return tells the implementing class if the chromosome is still suitable
     * to remain in play.
     */
    boolean selfCheck(CollectiveEvaluationInfo cei);

    /*
     * Is a general organize method.
     */
    boolean organize(boolean trust);
}
