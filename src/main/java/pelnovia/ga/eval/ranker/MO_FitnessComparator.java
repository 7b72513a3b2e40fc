/*
 * Comparator for multi-objective evaluation infos that also answers whether one individual beats
 * another.
 */
package pelnovia.ga.eval.ranker;

import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;

import java.util.Comparator;

public abstract class MO_FitnessComparator implements Comparator<MO_CollectiveEvaluationInfo>{
	

	public abstract boolean isABetterThanB(MO_CollectiveEvaluationInfo A, MO_CollectiveEvaluationInfo B);

}
