package pelnovia.ga.eval.ranker;

import java.util.Arrays;
import java.util.Comparator;
import pelnovia.ga.XChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;

/** Sort&Order fitness ranking: feasible individuals by objective come first, then the infeasible ones
 *  by infeasibility; the score is the position divided by the population size. The alternative
 *  variant orders the infeasible ones by objective too.
 */
public class SORanker extends PopulationRanker {
  protected boolean Variant = false;

  public SORanker(boolean variant) {
    Variant = variant;
  }

  @Override
  public void doRanking(Population pop, XChromosomeEvaluator eval) {
    double[][] data = acquire(pop, eval);
    int n = pop.getSize();
    Integer[] index = new Integer[n];
    for (int i = 0; i < n; i++) index[i] = i;
    // False sorts before true, so feasible individuals (infeasibility 0) come first.
    Comparator<Integer> feasibleFirst = Comparator.comparing(i -> data[1][i] > 0);
    // Feasible individuals are ordered by objective. Infeasible ones are ordered by infeasibility,
    // or by objective in the variant.
    Arrays.sort(index, feasibleFirst.thenComparingDouble(i -> (Variant || data[1][i] == 0) ? data[0][i] : data[1][i]));
    // With 4 individuals the scores are 0, 0.25, 0.5 and 0.75.
    for (int i = 0; i < n; i++) setScore(pop, index[i], (double) i / n);
  }
}
