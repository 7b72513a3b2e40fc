package pelnovia.ga.eval.ranker;

import pelnovia.ga.XChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;

/** Overall Violation Level ranking: objective and infeasibility are each scaled to 0..1 over the
 *  population, and the score is their weighted sum with the weight <code>Option</code> on the
 *  infeasibility.
 */
public class OVLRanker extends PopulationRanker {
  protected double Option = 0.7;

  public OVLRanker(double option) {
    Option = option;
  }

  @Override
  public void doRanking(Population pop, XChromosomeEvaluator eval) {
    double[][] data = acquire(pop, eval);
    double[] obj = scale(data[0]), infeas = scale(data[1]);
    for (int i = 0; i < pop.getSize(); i++) {
      // Weight 0.7 with a scaled objective of 0.2 and a scaled infeasibility of 1 gives 0.3*0.2 +
      // 0.7*1 = 0.76.
      setScore(pop, i, (1 - Option) * obj[i] + Option * infeas[i]);
    }
  }

  private static double[] scale(double[] v) {
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    for (double x : v) {
      min = Math.min(min, x);
      max = Math.max(max, x);
    }
    double[] s = new double[v.length];
    // When all values are equal, everyone scales to 0. An empty population gives an empty array.
    for (int i = 0; i < v.length; i++) s[i] = (max > min) ? (v[i] - min) / (max - min) : 0;
    return s;
  }
}
