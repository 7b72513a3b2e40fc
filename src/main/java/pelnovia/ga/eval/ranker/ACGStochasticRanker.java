/*
 * Ranks a population by stochastic bubble sorting on infeasibility and objective, then writes each
 * chromosome's sorted position as its score. Each adjacent comparison uses infeasibility unless
 * the pair ties on it or a random draw below ObjBias picks the objective; lower values move
 * forward. With sharing on, the position score is multiplied by the size of the chromosome's
 * family in the population.
 */
package pelnovia.ga.eval.ranker;

import pelnovia.ga.SpeciesXPopulation;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.XGenome;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.util.RNG;

import pt.zenvatra.jdeal.Population;

public class ACGStochasticRanker extends PopulationRanker
{
	protected boolean UseSharing = false;
	protected int NSweeps = 0;
	protected double ObjBias = 0.33;
	
	public ACGStochasticRanker(int N, double objbias, boolean sharing)
	{
		NSweeps = N;
		ObjBias = objbias;
		UseSharing = sharing;
	}
	
	public void doRanking(Population pop, XChromosomeEvaluator eval)
	{
		int nsolutions = pop.getSize();
		int N = NSweeps;
		// A sweep count of zero or less means one sweep per solution.
		if(N<=0) N = nsolutions;
		
		int[] index = new int[nsolutions];
		for(int i=0; i<nsolutions; i++) index[i] = i;
		
		double[] objective = new double[nsolutions];
		double[] infeasibility = new double[nsolutions];
		double[] count = null;
		// The cast runs even without sharing, so the population must be a SpeciesXPopulation in
		// all cases.
		SpeciesXPopulation xpop = (SpeciesXPopulation)pop;
		if(UseSharing){
			xpop.updateFamilyRecord();
			count = new double[nsolutions];
		}
		double minInfeas = 0, maxInfeas = 0;
		double minObj = 0, maxObj = 0;
		double[] feas_obj_buf = new double[nsolutions];
		int feas_cnt = 0;
		for(int i=0; i<nsolutions; i++)
		{
			// Unevaluated chromosomes are evaluated first so their info exists before it is read.
			if(!pop.isEvaluated(i))
				pop.setScore(i, eval.doEvaluation(
						pop.getChromosome(i)) );
			try{
				CollectiveEvaluationInfo info = (CollectiveEvaluationInfo)
					pop.getChromosome(i).getEvaluationInfo();
				// Index 1 of the collected info gives infeasibility and index 0 gives the
				// objective.
				infeasibility[i] = eval.acquireFromInfo(info, 1);
				// The extremes start at 0, so maxInfeas is never below 0.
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
			if(UseSharing){
				count[i] = xpop.getSizeOfFamily(
				  ((XGenome)xpop.getChromosome(i)).getIdentityString
				  (XGenome.IdentityStringFormat) );
			}
		}
		for(int i=0; i<nsolutions; i++)
		{
			// Entries whose info could not be read are given the largest infeasibility seen and an
			// objective of 1.
			if(infeasibility[i]==-1) 
				infeasibility[i] = maxInfeas;
			if(objective[i]==-1)
				objective[i] = 1;
		}
		
		// stochastic bubble sort: infeasibility decides unless the objective is picked with probability ObjBias
		for(int i=0; i<N; i++)
		{
			boolean swapped = false;
			for(int j=nsolutions-1; j>0; j--){
				if(infeasibility[index[j]]!=infeasibility[index[j-1]] && 
						!(RNG.randomDouble()<ObjBias)){
					if(infeasibility[index[j]]<infeasibility[index[j-1]]){
						int tmp = index[j];
						index[j] = index[j-1];
						index[j-1] = tmp;
						swapped = true;
					}
				}else{
					if(objective[index[j]]<objective[index[j-1]]){
						int tmp = index[j];
						index[j] = index[j-1];
						index[j-1] = tmp;
						swapped = true;
					}
				}
			}
			// A sweep without swaps means the order is final, so the remaining sweeps are skipped.
			if(!swapped) break;
		}
		
		double newFitness = 0;
		if(UseSharing)
		{
			for(int i=0; i<nsolutions; i++){
				// Example: 4 solutions, position 2, family size 3 gives 2/4*3=1.5; the front
				// position always scores 0.
				newFitness = (double)i/nsolutions*count[index[i]];
				pop.setScore(index[i], newFitness);
				try{
					PFScoreEvaluationInfo info = (PFScoreEvaluationInfo)
						pop.getChromosome(index[i]).getEvaluationInfo();
					if(info!=null)
						info.setScore(newFitness);
					else{
						// A chromosome without info gets a new PFScoreEvaluationInfo built from
						// the new score.
						info = new PFScoreEvaluationInfo(1,1,newFitness);
						pop.getChromosome(index[i]).setEvaluationInfo(info);
					}
				}catch(Exception exp){ exp.printStackTrace(); };
			}
		}
		else
		{
			for(int i=0; i<nsolutions; i++){
				// Example: with 4 solutions, positions 0 to 3 score 0, 0.25, 0.5 and 0.75.
				newFitness = (double)i/nsolutions;
				pop.setScore(index[i], newFitness);
				try{
					PFScoreEvaluationInfo info = (PFScoreEvaluationInfo)
						pop.getChromosome(index[i]).getEvaluationInfo();
					if(info!=null)
						info.setScore(newFitness);
					else{
						info = new PFScoreEvaluationInfo(1,1,newFitness);
						pop.getChromosome(index[i]).setEvaluationInfo(info);
					}
				}catch(Exception exp){ exp.printStackTrace(); };
			}
		}
	}

}
