/*
 * Scores a population for a penalty-based search. Each chromosome's objective and penalty come
 * from its PFScoreEvaluationInfo, either kept from an earlier pass or produced by evaluating it
 * now. A penalty weight is then derived from the largest objective among zero-penalty chromosomes.
 * Every evaluated chromosome receives objective plus weighted penalty, both as its population
 * score and in its evaluation info.
 */
package pelnovia.ga.eval;

import gnu.trove.list.array.TDoubleArrayList;
import gnu.trove.list.array.TLongArrayList;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.eval.EvaluationPolicy;
import pt.zenvatra.util.PopEvalFaultException;


public class PenaltyWeighingPopulationEvaluator extends PopulationEvaluator
{


  public PenaltyWeighingPopulationEvaluator(EvaluationPolicy evalPolicy) {
		super(evalPolicy);
	}

	/**
	 * Set by each doEvaluation call before any chromosome is evaluated, and read by
	 * evaluateIndividual, so that method only works inside doEvaluation.
	 */
	private ChromosomeEvaluator evaluator = null; 



protected PopulationEvaluator.Result doEvaluation(Population pop, ChromosomeEvaluator evaluator)
  throws PopEvalFaultException
{
	Chromosome chrom_to_evaluate = null;
  TDoubleArrayList scores = new TDoubleArrayList(pop.getSize());
  TLongArrayList times = new TLongArrayList(pop.getSize());
  
  evalPolicy.preparePopEval(pop);
  faultPolicy.preparePopEval(pop);
  this.evaluator = evaluator;
  
  ChromosomeEvaluator.Result singleResult = 
                        new ChromosomeEvaluator.Result();
  int popsize = pop.getSize();
  double[] penalties = new double[popsize];
  double[] fitnesses = new double[popsize];
  boolean[] evaluated = new boolean[popsize];
  double worstFit = 0;
  for(int i=0; i<popsize; i++){
	  
	  chrom_to_evaluate = pop.getChromosome(i);
	  evaluated[i] = false;
	  // Already evaluated chromosomes keep their stored penalty and objective unless the policy
	  // below asks for a fresh evaluation, which overwrites them.
	  if(pop.isEvaluated(i)){
		  penalties[i]=((PFScoreEvaluationInfo)chrom_to_evaluate.getEvaluationInfo()).getPenalty();
		  fitnesses[i]=((PFScoreEvaluationInfo)chrom_to_evaluate.getEvaluationInfo()).getObjective();
	  }
      if(evalPolicy.shouldEvaluate(pop, i)){
        try {
          // One Result object is reused for every chromosome, so each successful call overwrites
          // the previous one's data.
          evaluateIndividual(chrom_to_evaluate, singleResult);
        }
        catch(Throwable t){ singleResult = null; }
        // A null result marks a failure caught as any Throwable. The chromosome gets -1 values and
        // is flagged unevaluated, so the weighting below skips it. A fresh Result replaces the
        // nulled one for the next chromosome.
        if(null != singleResult){
        	penalties[i]=((PFScoreEvaluationInfo)singleResult.info.evalData).getPenalty();
        	fitnesses[i]=((PFScoreEvaluationInfo)singleResult.info.evalData).getObjective();
            evaluated[i] = true;
            times.add(singleResult.time);
            pop.setEvaluated(i, true);
          }
          else{ 
        	System.err.println("Error occoured in evaluation.");
        	penalties[i]=-1;
        	fitnesses[i]=-1;
            pop.setEvaluated(i, false);
            faultPolicy.processEvalFault(pop, i);
            singleResult = new ChromosomeEvaluator.Result();
          }
      }
	
      
      // Only zero-penalty chromosomes count here; a failed one carries -1 and never qualifies, and
      // since worstFit starts at 0 only positive objectives raise it.
      if(penalties[i]==0 && fitnesses[i]>worstFit)
    	  worstFit = fitnesses[i];
  }
  // weight penalties so that no infeasible solution scores better than the worst feasible one
  double fitnessPenaltyRatio=0; 
  if(worstFit!=0){
  for(int i=0; i<popsize; i++)
	  if(pop.isEvaluated(i) && penalties[i]>0){
		// Example: worstFit 10, objective 4 and penalty 2 give a ratio of 3, so that chromosome
		// scores 4+2*3=10; the largest ratio found is then applied to every chromosome.
		double FPr = (worstFit-fitnesses[i])/penalties[i];
		  if(FPr>fitnessPenaltyRatio)
			  fitnessPenaltyRatio = FPr;
	  }  
  
  if(fitnessPenaltyRatio==0) 
	  fitnessPenaltyRatio = 1;
  }else{
	  // With no zero-penalty chromosome of positive objective, a fixed weight of 1000 is used.
	  fitnessPenaltyRatio = 1000;
  }
  for(int i=0; i<popsize; i++){
	  if(pop.isEvaluated(i)){
		  double s=(fitnesses[i]+penalties[i]*fitnessPenaltyRatio);
		  // Only chromosomes evaluated in this call enter the returned score list, though every
		  // evaluated chromosome gets its score set.
		  if(evaluated[i])
			  scores.add(s);
	      pop.setScore(i,s );
	      ((PFScoreEvaluationInfo)pop.getChromosome(i).getEvaluationInfo()).setScore(s);
	  }
  }
  
  
  
  scores.trimToSize();
  times.trimToSize();
  
  // Successful scores plus counted faults go to the fault policy; if it answers false, evaluation
  // aborts with an exception.
  if(!faultPolicy.terminatePopEval
                  (pop, scores.size() + faultPolicy.getFaultCount()))
    throw new PopEvalFaultException 
      ("DefaultPopulationEvaluator: too much evaluation faults to proceed");
  
  return new PopulationEvaluator.Result
                   (scores.toArray(), times.toArray(), null);
}
protected void evaluateIndividual(Chromosome c, ChromosomeEvaluator.Result single_result){
	
	// Resetting the holder first means the evaluator starts from empty evaluation data rather than
	// the last pass's.
	if(c.getEvaluationInfoHolder()!=null)
		c.getEvaluationInfoHolder().reset();
	
	this.evaluator.execute(c, single_result);

}
}
