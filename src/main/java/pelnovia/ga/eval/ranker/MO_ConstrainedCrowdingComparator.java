/*
 * Decides which of two multi-objective individuals is better under a constraint option. The choice
 * weighs the sum of constraints against the non-domination rank, falling back on larger crowding
 * distance.
 */
package pelnovia.ga.eval.ranker;

import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;

class MO_ConstrainedCrowdingComparator extends MO_ObjectiveCrowdingComparator
{
	
	protected MO_NSGA2X_Ranker.ConstraintOption ConsOpt = 
		MO_NSGA2X_Ranker.ConstraintOption.FEASIBILITY_FIRST;
	
	
	public MO_ConstrainedCrowdingComparator(MO_NSGA2X_Ranker.ConstraintOption opt){
		ConsOpt = opt; 
	}
	
	public MO_NSGA2X_Ranker.ConstraintOption getConsOpt(){
		return ConsOpt;
	}

	public void setConsOpt(MO_NSGA2X_Ranker.ConstraintOption ConsOpt){
		this.ConsOpt = ConsOpt;
	}

	/**
	 * FEASIBILITY_FIRST compares the constraint sum, then rank, then crowding distance;
	 * OBJECTIVE_FIRST swaps the first two. Any other option, including STOCHASTIC_RANKING, flips a
	 * fair coin between comparing the sum or the rank alone. Because that test is strict, equal
	 * values answer false.
	 */
	public boolean isABetterThanB(MO_CollectiveEvaluationInfo A, MO_CollectiveEvaluationInfo B){
		if(A==null || B==null) 
			throw new IllegalArgumentException ("Individuals to compare must not be null.");
		
		double sumA = A.sumOfConstraints();
		double sumB = B.sumOfConstraints();
		switch(ConsOpt){
		case FEASIBILITY_FIRST:
			if(sumA<sumB)
				return true;
			else if(sumA==sumB){
				if(A.getRank()<B.getRank())
					return true;
				else if(A.getRank()==B.getRank() && 
						A.getCrowdingDist()>B.getCrowdingDist())
					return true;
			}
			return false;
		case OBJECTIVE_FIRST:
			if(A.getRank()<B.getRank())
				return true;
			else if(A.getRank()==B.getRank()){
				if(sumA<sumB)
					return true;
				else if(sumA==sumB && 
						A.getCrowdingDist()>B.getCrowdingDist())
					return true;
			}
			return false;
		default:
			double fp = Math.random();
			if(fp>=0.5)
				return sumA<sumB;
			else
				return A.getRank()<B.getRank();
		}
	}
}
