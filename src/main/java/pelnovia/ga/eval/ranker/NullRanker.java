package pelnovia.ga.eval.ranker;

import pelnovia.ga.XChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;

/** Leaves the scores given by the evaluator unchanged. */
public class NullRanker extends PopulationRanker {

  /**
   * Empty, so the scores from the evaluator are left as they are.
   */
  @Override
  public void doRanking(Population pop, XChromosomeEvaluator eval) {
  }
}
