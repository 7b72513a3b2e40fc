package pelnovia.ga.eval.ranker;

import pelnovia.ga.SpeciesXPopulation;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.XGenome;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.util.RNG;

import pt.zenvatra.jdeal.Population;

/**
*   Stochastic ranking of a population by objective and infeasibility.
*
*       Note: The current implementation adopts the objective & infeasibility
*       abstraction in order to generalize as general index for the 2
*       optimization criteria. 
*       However, ideal solution will be a separated, type-specific implementation
*
*/
public class ZStochasticRanker extends PopulationRanker{
	/** If set to TRUE, the fitness value will be compensated by (more precisely multiplied with) the family size */
	protected boolean UseSharing = false;
	/** If two solution points have different violations, the probability to compare the two by their objective function instead. */
	protected double ObjBias = 0.33;

	public ZStochasticRanker(double objbias, boolean sharing){
		ObjBias = objbias;
		UseSharing = sharing;
	}

	public void doRanking(Population pop, XChromosomeEvaluator eval){
		int nsolutions = pop.getSize();
		int[] index = new int[nsolutions];
		for(int i = 0; i <nsolutions; i++) index[i] = i;

		double[] objective = new double[nsolutions];
		double[] infeasibility = new double[nsolutions];
		double[] count = null;

		SpeciesXPopulation xpop = (SpeciesXPopulation) pop;
		// Family records are refreshed before the sizes are read below, and count stays null when
		// sharing is off.
		if(UseSharing)
		{	xpop.updateFamilyRecord();
			count = new double[nsolutions];
		}
		
		// Extremes start at 0.0, so minInfeas and minObj never exceed 0 and maxInfeas never falls
		// below 0, even when every value is positive or negative.
		double minInfeas = 0.0, maxInfeas = 0.0;
		double minObj = 0.0, maxObj = 0.0;
		double[] feas_obj_buf = new double[nsolutions];
		int feas_cnt = 0;

		for(int i = 0; i < nsolutions; i++){
			if(!pop.isEvaluated(i))
				pop.setScore(i, eval.doEvaluation(pop.getChromosome(i)));
			
			try{
				CollectiveEvaluationInfo info = (CollectiveEvaluationInfo) pop.getChromosome(i).getEvaluationInfo();
				infeasibility[i] = eval.acquireFromInfo(info, 1);
				if(infeasibility[i] < minInfeas) minInfeas = infeasibility[i];
				if(infeasibility[i] > maxInfeas) maxInfeas = infeasibility[i];
				objective[i] = eval.acquireFromInfo(info, 0);
				if(objective[i] < minObj) minObj = objective[i];
				if(objective[i] > maxObj) maxObj = objective[i];
				if(infeasibility[i] == 0.0) { feas_obj_buf[feas_cnt] = objective[i]; feas_cnt++; }					
			}catch(Exception e){
				e.printStackTrace();
				// -1.0 marks a failed read. A real value of exactly -1.0 is treated the same way
				// by the next loop.
				infeasibility[i] = -1.0;
				objective[i] = -1.0;
			}
			if(UseSharing)
				count[i] = xpop.getSizeOfFamily( ((XGenome) xpop.getChromosome(i)).getIdentityString( XGenome.IdentityStringFormat ) );
		}
		
		//===========================================================
		// Deal with invalid evaluation (as deemed illegal). They get the largest infeasibility of the current population and an objective of 1.0 ...
		for(int i = 0; i < nsolutions; i++){
			// Must run after the first loop, since maxInfeas is only final once every individual
			// has been read.
			if(infeasibility[i] == -1.0){
				infeasibility[i] = maxInfeas;
			}
			if(objective[i] == -1.0){
				objective[i] = 1.0;
			}
		}
		
		//========================================================
		//== Rank the individuals ...

		int tmp;
		// Bubble-style insertion pass: each new element sinks toward index 0 while adjacent pairs
		// swap, so the final order depends on random draws and the same population can rank
		// differently on each call.
		for(int i = 0; i < nsolutions; i++){
			for(int j = i; j > 0; j--){
				// Equal infeasibility always compares by objective; otherwise the objective is
				// used with probability ObjBias and infeasibility the rest of the time. Smaller
				// values move toward rank 0.
				if(infeasibility[index[j]] == infeasibility[index[j-1]] || RNG.randomDouble() < ObjBias){
					if(objective[index[j]] < objective[index[j-1]]){
						tmp = index[j];
						index[j] = index[j-1];
						index[j-1] = tmp;
					}
				}else{
					if(infeasibility[index[j]] < infeasibility[index[j-1]]){
						tmp = index[j];
						index[j] = index[j-1];
						index[j-1] = tmp;
					}					
				}
			}
		}

		//========================================
		//== Apply the rank values to the fitness ...

		double newFitness = 0.0;

		if(UseSharing)
		{	for(int i = 0; i < nsolutions; i++){	
				// Rank i maps to i/n, so the first-ranked individual scores 0.0 and the last
				// (n-1)/n; with n=4 that gives 0, 0.25, 0.5, 0.75. Sharing then multiplies by the
				// family size, so a rank-2 member of a family of 3 scores 1.5.
				newFitness =(double) i / (double) nsolutions * count[index[i]];
				pop.setScore(index[i], newFitness);
				try{
					PFScoreEvaluationInfo info = (PFScoreEvaluationInfo) pop.getChromosome(index[i]).getEvaluationInfo();
					if(info != null) 
						info.setScore(newFitness);
					else{ // Force creating the EvaluationInfo object
						// Creates a fresh info object only when none exists; a non-null info of
						// another type makes the cast fail and the score stays only in the
						// population.
						info = new PFScoreEvaluationInfo(1.0, 1.0, newFitness);
						pop.getChromosome(index[i]).setEvaluationInfo(info);
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}else{
			for(int i = 0; i < nsolutions; i++){	
				newFitness =(double) i / (double) nsolutions;
				pop.setScore(index[i], newFitness);
				try{
					PFScoreEvaluationInfo info = (PFScoreEvaluationInfo) pop.getChromosome(index[i]).getEvaluationInfo();
					if(info != null) 
						info.setScore(newFitness);
					else{ // Force creating the EvaluationInfo object
						info = new PFScoreEvaluationInfo(1.0, 1.0, newFitness);
						pop.getChromosome(index[i]).setEvaluationInfo(info);
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}
	}
}
