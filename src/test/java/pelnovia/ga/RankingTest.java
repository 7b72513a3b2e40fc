/*
 * Checks the rankers, fitness sharing and the linear normaliser on small hand-built populations
 * whose objectives, penalties and constraints are fixed by hand. The scores helper reads the
 * population scores back in member order, so each expected array lines up with the input rows.
 */
package pelnovia.ga;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import pelnovia.ga.chrom.xreal.XRealChromosome;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.ga.eval.norm.LinearEvalNormalizer;
import pelnovia.ga.eval.ranker.ACGStochasticRanker;
import pelnovia.ga.eval.ranker.Deb_Ranker;
import pelnovia.ga.eval.ranker.MO_NSGA2X_Ranker;
import pelnovia.ga.eval.ranker.NullRanker;
import pelnovia.ga.eval.sharing.Sharing;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;

class RankingTest {

  /** A population of evaluated members with the given objectives and penalties */
  static SpeciesXPopulation population(double[][] objPen) {
    // Each member is a one-gene chromosome carrying a fixed objective and penalty, with its score
    // set to 0 before ranking.
    SpeciesXPopulation pop = new SpeciesXPopulation(objPen.length, null);
    for (double[] op : objPen) {
      XRealChromosome c = new XRealChromosome(1, 0, 1);
      c.setEvaluationInfo(new PFScoreEvaluationInfo(op[0], op[1], 0));
      pop.add(c, 0);
    }
    return pop;
  }

  static double[] scores(Population pop) {
    double[] s = new double[pop.getSize()];
    for (int i = 0; i < s.length; i++) s[i] = pop.getScore(i);
    return s;
  }

  @Test
  void debRankerPutsInfeasibleAfterTheLargestFeasibleObjective() {
    SpeciesXPopulation pop = population(new double[][] {{3, 0}, {1, 2}, {5, 0}});
    // The feasible members keep their objectives 3 and 5; the infeasible one (objective 1, penalty
    // 2) gets the largest feasible objective plus its penalty, 5 + 2 = 7, and the same value is
    // also written into its evaluation info.
    new Deb_Ranker().doRanking(pop, new SquareProblem());
    assertArrayEquals(new double[] {3, 7, 5}, scores(pop));
    assertEquals(7, ((PFScoreEvaluationInfo) pop.getChromosome(1).getEvaluationInfo()).getScore());
  }

  @Test
  void stochasticRankerWithoutObjectiveBiasOrdersByFeasibilityFirst() {
    SpeciesXPopulation pop = population(new double[][] {{1, 3}, {9, 0}, {2, 1}, {4, 0}});
    // The order is 4 and 9 (feasible, by objective), then penalty 1, then penalty 3, which gives
    // places 0 to 3; each score is its place divided by 4.
    new ACGStochasticRanker(0, 0, false).doRanking(pop, new SquareProblem());
    assertArrayEquals(new double[] {0.75, 0.25, 0.5, 0}, scores(pop));
  }

  static Population moPopulation(double[][] objs) {
    Population pop = new Population(objs.length);
    for (double[] o : objs) {
      // Two objectives and one constraint, taken from the three columns of each row.
      MO_CollectiveEvaluationInfo info = new MO_CollectiveEvaluationInfo(2, 1);
      info.setObjective(0, o[0]);
      info.setObjective(1, o[1]);
      info.setConstraint(0, o[2]);
      XRealChromosome c = new XRealChromosome(1, 0, 1);
      c.setEvaluationInfo(info);
      pop.add(c, 0);
    }
    return pop;
  }

  @Test
  void nsga2xRanksByEachConstraintOption() {
    Population pop = moPopulation(new double[][] {{1, 5, 0}, {5, 1, 0}, {0, 0, 2}, {6, 6, 0}});
    // Feasible first: {1,5} and {5,1} neither dominate each other and take places 0 and 1, {6,6}
    // takes 2, and the infeasible {0,0} comes last.
    new MO_NSGA2X_Ranker(MO_NSGA2X_Ranker.ConstraintOption.FEASIBILITY_FIRST).doRanking(pop, null);
    assertArrayEquals(new double[] {0, 1, 3, 2}, scores(pop));
    assertEquals(1, ((MO_CollectiveEvaluationInfo) pop.getChromosome(0).getEvaluationInfo()).getRank());
    assertEquals(0, ((MO_CollectiveEvaluationInfo) pop.getChromosome(2).getEvaluationInfo()).getRank());

    // Objective first: the infeasible {0,0} dominates the others and takes place 0, and {6,6}
    // drops to place 3.
    new MO_NSGA2X_Ranker(MO_NSGA2X_Ranker.ConstraintOption.OBJECTIVE_FIRST).doRanking(pop, null);
    assertArrayEquals(new double[] {1, 2, 0, 3}, scores(pop));

    // Stochastic ranking is random, so only the set of places is checked: a permutation of 0 to 3.
    new MO_NSGA2X_Ranker(MO_NSGA2X_Ranker.ConstraintOption.STOCHASTIC_RANKING).doRanking(pop, null);
    double[] s = scores(pop);
    java.util.Arrays.sort(s);
    assertArrayEquals(new double[] {0, 1, 2, 3}, s);
    // a few hundred individuals: the random comparisons still give each its own place
    double[][] objs = new double[300][3];
    // In these 300 rows the constraint is zero for every fifth member, and the objectives repeat
    // with periods 17 and 23; the sorted scores must still be 0 to 299 with no ties.
    for (int i = 0; i < objs.length; i++) objs[i] = new double[] {i % 17, (i * 7) % 23, i % 5};
    pop = moPopulation(objs);
    new MO_NSGA2X_Ranker(MO_NSGA2X_Ranker.ConstraintOption.STOCHASTIC_RANKING).doRanking(pop, null);
    s = scores(pop);
    java.util.Arrays.sort(s);
    for (int i = 0; i < s.length; i++) assertEquals(i, s[i]);
  }

  @Test
  void sharingMultipliesTheScoreOfCrowdedFamilies() throws Exception {
    SpeciesXPopulation pop = new SpeciesXPopulation(3, null);
    XGenome g = SquareProblem.genome();
    pop.add(g);
    pop.add((XGenome) g.clone());
    pop.add(SquareProblem.genome());
    // NullRanker leaves the raw scores as they are, so any change to the scores comes from the
    // sharing step alone.
    XPopulationEvaluator peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new NullRanker());
    peval.setSharing(new Sharing(0));
    peval.execute(pop, new SquareProblem());
    // A clone is evaluated on its own to get the score of one family member.
    double single = new SquareProblem().doEvaluation((XGenome) g.clone());
    // g and its clone form a family of two, so each score is doubled; the third genome is freshly
    // random and keeps its own score.
    assertEquals(2 * single, pop.getScore(0), 1e-9);
    assertEquals(2 * single, pop.getScore(1), 1e-9);
    assertEquals(new SquareProblem().doEvaluation(pop.getChromosome(2)), pop.getScore(2), 1e-9);
  }

  @Test
  void linearNormalizerClampsToTheRange() {
    LinearEvalNormalizer norm = new LinearEvalNormalizer(0, 1);
    // (3 - 2) / (6 - 2) = 0.25 within the range 0 to 1.
    assertEquals(0.25, norm.normalize(3, 2, 6));
    // 9 and 1 lie outside 2 to 6 and give the ends of the range.
    assertEquals(1.0, norm.normalize(9));
    assertEquals(0.0, norm.normalize(1));
  }
}
