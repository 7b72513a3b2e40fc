/*
 * Ranks a population by scoring feasible chromosomes with their objective and infeasible ones with
 * a base value plus their infeasibility. The base is the largest objective among
 * zero-infeasibility chromosomes, or the largest objective overall when none is feasible.
 * Unevaluated chromosomes are evaluated first, and every score is written both to the population
 * and to the chromosome's PFScoreEvaluationInfo.
 */
package pelnovia.ga.eval.ranker;

import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;

import java.util.Arrays;

import pt.zenvatra.jdeal.Population;

public class Deb_Ranker extends PopulationRanker
{
	
	public void doRanking(Population pop, XChromosomeEvaluator eval)
	{
		int nsolutions = pop.getSize();
		double[] objective = new double[nsolutions];
		double[] infeasibility = new double[nsolutions];
		double minInfeas = 0, maxInfeas = 0;
		double minObj = 0, maxObj = 0;
		double[] feas_obj_buf = new double[nsolutions];
		int feas_cnt = 0;
		for(int i=0; i<nsolutions; i++)
		{
			if(!pop.isEvaluated(i))
				pop.setScore(i, eval.doEvaluation(
						pop.getChromosome(i)) );
			try{
				CollectiveEvaluationInfo info = (CollectiveEvaluationInfo)
					pop.getChromosome(i).getEvaluationInfo();
				// Index 1 of the collected info is infeasibility and index 0 is the objective.
				infeasibility[i] = eval.acquireFromInfo(info, 1);
				// The extremes start at 0, so maxObj and maxInfeas are never negative.
				if(infeasibility[i]<minInfeas) minInfeas=infeasibility[i];
				if(infeasibility[i]>maxInfeas) maxInfeas=infeasibility[i];
				objective[i] = eval.acquireFromInfo(info, 0);
				if(objective[i]<minObj) minObj=objective[i];
				if(objective[i]>maxObj) maxObj=objective[i];
				if(infeasibility[i]==.0) 
				{
					feas_obj_buf[feas_cnt] = objective[i];
					feas_cnt++;
				}
			}catch(Exception exp){ 
				exp.printStackTrace(); 
				infeasibility[i]=-1; 
				objective[i]=-1; 
			}
		}
		for(int i=0; i<nsolutions; i++)
		{
			// Unreadable entries fall back to the largest infeasibility seen and an objective of
			// 1.
			if(infeasibility[i]==-1) 
				infeasibility[i] = maxInfeas;
			
			if(objective[i]==-1)
				objective[i] = 1;
		}
        
        // infeasible solutions are placed behind the worst feasible objective
        double feas_spot = maxObj;
        double[] feas_obj = null;
        if(feas_cnt>0){
        	feas_obj = new double[feas_cnt];
            System.arraycopy(feas_obj_buf, 0, feas_obj, 0, feas_cnt);
            Arrays.sort(feas_obj);
            // After sorting ascending, the last element is the largest feasible objective.
            feas_spot = feas_obj[feas_cnt-1];
        }else 
        	feas_spot = maxObj;
        
        double newFitness = 0;
        for(int i=0; i<nsolutions; i++)
        {
        	// Example: feasible objectives 3 and 7 put the base at 7, so an infeasible chromosome
        	// with infeasibility 2 scores 9.
        	newFitness = (infeasibility[i]==0)? objective[i] : (feas_spot+infeasibility[i]);
        	pop.setScore(i, newFitness);
        	((PFScoreEvaluationInfo)pop.getChromosome(i).getEvaluationInfo())
        		.setScore(newFitness);
        }
	}
}
