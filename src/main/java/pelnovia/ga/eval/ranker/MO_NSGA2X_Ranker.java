/*
 * Extends the NSGA-II ranking with a choice of constraint handling. doRanking sorts the
 * individuals' infos into non-dominated fronts and assigns crowding distances within each front.
 * It then orders all individuals with the constrained crowding comparator and stores each one's
 * sorted position as its score. Finally it copies those scores back to the population in
 * chromosome order.
 */
package pelnovia.ga.eval.ranker;

import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

import pt.zenvatra.jdeal.Population;

public class MO_NSGA2X_Ranker 
extends MO_NSGA2_Ranker
implements Serializable
{
	
	
	/**
	 * Options passed to MO_ConstrainedCrowdingComparator, which reads the first two as fixed
	 * orders and treats any other as a random choice.
	 */
	public enum ConstraintOption{
		OBJECTIVE_FIRST,
		FEASIBILITY_FIRST,
		STOCHASTIC_RANKING
	};
	
		
	protected ConstraintOption ConsOpt = ConstraintOption.FEASIBILITY_FIRST;
	
	public MO_NSGA2X_Ranker(ConstraintOption opt)
	{
		super();
		ConsOpt = opt;
	}	
	
	
	public void doRanking(Population pop, XChromosomeEvaluator eval)
	{		
		int nsolutions = pop.getSize();
		LinkedList<MO_CollectiveEvaluationInfo> individuals = new LinkedList<MO_CollectiveEvaluationInfo>();
		MO_CollectiveEvaluationInfo[] sorted;
		// Every chromosome must carry an MO_CollectiveEvaluationInfo, or the cast fails.
		for(int i=0; i<nsolutions; i++)
			individuals.add((MO_CollectiveEvaluationInfo)pop.getChromosome(i).getEvaluationInfo());
		LinkedList<LinkedList<MO_CollectiveEvaluationInfo>> fronts = fastNonDominatedSort(individuals);
		for(int i=0; i<fronts.size(); i++){
			LinkedList<MO_CollectiveEvaluationInfo> front = fronts.get(i);
			crowdingDistanceAssignment(front);
		}
		sorted = sort(individuals);
		for(int i=0; i<sorted.length; i++){
			// Position in the sorted array becomes the score, so the first individual scores 0.
			sorted[i].setScore(i);
		}
		for(int i=0; i<nsolutions; i++)
		{
			// The sorted array is reordered, so scores are read back through each chromosome's own
			// info to match population indices.
			pop.setScore(i, 
				((MO_CollectiveEvaluationInfo)pop.getChromosome(i).getEvaluationInfo()).getScore());
		}
	}
	
	
	public MO_CollectiveEvaluationInfo[] sort(LinkedList<MO_CollectiveEvaluationInfo> individuals)
	{
		if(individuals==null)
			throw new IllegalArgumentException ("'individuals' must not be null.");
		
		MO_CollectiveEvaluationInfo[] result = individuals.toArray(new MO_CollectiveEvaluationInfo[0]);
		MO_ConstrainedCrowdingComparator comp = new MO_ConstrainedCrowdingComparator(ConsOpt);
		// Under STOCHASTIC_RANKING the comparator is random and not consistent, which Arrays.sort
		// may reject, so adjacent pairs are swapped in sweeps instead, one sweep per individual.
		if(ConsOpt==ConstraintOption.STOCHASTIC_RANKING){
			// One full sweep runs per individual, with no early exit, and an element moves forward
			// whenever the comparator returns a negative value against its neighbour.
			for(int i=0; i<result.length; i++)
				for(int j=result.length-1; j>0; j--)
					if(comp.compare(result[j], result[j-1])<0){
						MO_CollectiveEvaluationInfo tmp = result[j];
						result[j] = result[j-1];
						result[j-1] = tmp;
					}
		}
		else
			Arrays.sort(result, comp);
		return result;
	}
}
