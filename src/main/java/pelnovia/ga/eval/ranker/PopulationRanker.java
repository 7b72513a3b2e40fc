package pelnovia.ga.eval.ranker;

import java.io.Serializable;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pt.zenvatra.jdeal.EvaluationInfo;
import pt.zenvatra.jdeal.Population;

/** Turns the objective and infeasibility of each evaluated individual into the population's scores
 *  (lower is better).
 */
public abstract class PopulationRanker implements Serializable {

  public abstract void doRanking(Population pop, XChromosomeEvaluator eval);

  /** Evaluates the individuals not yet evaluated and returns their objectives (row 0) and
   *  infeasibilities (row 1), as the evaluator reads them from the evaluation info.
   */
  protected double[][] acquire(Population pop, XChromosomeEvaluator eval) {
    int n = pop.getSize();
    double[][] data = new double[2][n];
    for (int i = 0; i < n; i++) {
      // Unevaluated individuals are evaluated here so every column has values. The score this sets
      // is replaced once ranking finishes.
      if (!pop.isEvaluated(i)) pop.setScore(i, eval.doEvaluation(pop.getChromosome(i)));
      // The evaluation info must be a CollectiveEvaluationInfo, or the cast fails.
      CollectiveEvaluationInfo info = (CollectiveEvaluationInfo) pop.getChromosome(i).getEvaluationInfo();
      data[0][i] = eval.acquireFromInfo(info, 0);
      data[1][i] = eval.acquireFromInfo(info, 1);
    }
    return data;
  }

  /** Sets the score of individual i in the population and in its evaluation info */
  protected void setScore(Population pop, int i, double score) {
    pop.setScore(i, score);
    EvaluationInfo info = pop.getChromosome(i).getEvaluationInfo();
    // Other info types get only the population score.
    if (info instanceof PFScoreEvaluationInfo) ((PFScoreEvaluationInfo) info).setScore(score);
  }
}
