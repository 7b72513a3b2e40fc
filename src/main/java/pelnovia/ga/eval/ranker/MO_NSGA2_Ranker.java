/*
 * Ranks a population of multi-objective results in place. The evaluation infos are sorted into
 * Pareto fronts and given crowding distances front by front. They are then ordered by rank and
 * crowding, and each one's position in that order becomes its score in both the info and the
 * population.
 */
package pelnovia.ga.eval.ranker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pt.zenvatra.jdeal.Population;

/** NSGA-II ranking: fast non-dominated sorting into Pareto fronts, crowding distance within each
 *  front, and the position in the sorted order as the score.
 */
public class MO_NSGA2_Ranker extends PopulationRanker {

  public MO_NSGA2_Ranker() {
  }

  @Override
  public void doRanking(Population pop, XChromosomeEvaluator eval) {
    LinkedList<MO_CollectiveEvaluationInfo> individuals = new LinkedList<>();
    // Every chromosome's info must be an MO_CollectiveEvaluationInfo; the list keeps population
    // order, which the final loop relies on.
    for (int i = 0; i < pop.getSize(); i++) individuals.add((MO_CollectiveEvaluationInfo) pop.getChromosome(i).getEvaluationInfo());
    for (LinkedList<MO_CollectiveEvaluationInfo> front : fastNonDominatedSort(individuals)) crowdingDistanceAssignment(front);
    MO_CollectiveEvaluationInfo[] sorted = sort(individuals);
    // The best gets score 0, the next 1 and so on; Arrays.sort on objects is stable, so ties keep
    // population order.
    for (int i = 0; i < sorted.length; i++) sorted[i].setScore(i);
    for (int i = 0; i < pop.getSize(); i++) pop.setScore(i, individuals.get(i).getScore());
  }

  /** Sorts the individuals into Pareto fronts, setting each one's rank (0 for the first front) */
  public LinkedList<LinkedList<MO_CollectiveEvaluationInfo>> fastNonDominatedSort(LinkedList<MO_CollectiveEvaluationInfo> individuals) {
    LinkedList<LinkedList<MO_CollectiveEvaluationInfo>> fronts = new LinkedList<>();
    HashMap<MO_CollectiveEvaluationInfo, LinkedList<MO_CollectiveEvaluationInfo>> dominated = new HashMap<>();
    HashMap<MO_CollectiveEvaluationInfo, Integer> dominatedBy = new HashMap<>();
    LinkedList<MO_CollectiveEvaluationInfo> front = new LinkedList<>();
    for (MO_CollectiveEvaluationInfo p : individuals) {
      LinkedList<MO_CollectiveEvaluationInfo> sp = new LinkedList<>();
      int np = 0;
      for (MO_CollectiveEvaluationInfo q : individuals) {
        if (p.dominates(q)) sp.add(q);
        else if (q.dominates(p)) np++;
      }
      dominated.put(p, sp);
      dominatedBy.put(p, np);
      if (np == 0) {
        p.setRank(0);
        front.add(p);
      }
    }
    while (!front.isEmpty()) {
      fronts.add(front);
      LinkedList<MO_CollectiveEvaluationInfo> next = new LinkedList<>();
      for (MO_CollectiveEvaluationInfo p : front) {
        for (MO_CollectiveEvaluationInfo q : dominated.get(p)) {
          // Each dominator in the current front is removed from q's count; q joins the next front
          // when the count reaches zero.
          int nq = dominatedBy.get(q) - 1;
          dominatedBy.put(q, nq);
          if (nq == 0) {
            // The front just added makes fronts.size() the next rank: if A dominates B and B
            // dominates C, A gets 0, B 1 and C 2.
            q.setRank(fronts.size());
            next.add(q);
          }
        }
      }
      front = next;
    }
    return fronts;
  }

  /** Sets the crowding distance of each individual of one front; the extremes get infinity */
  public void crowdingDistanceAssignment(LinkedList<MO_CollectiveEvaluationInfo> front) {
    int n = front.size();
    if (n == 0) return;
    for (MO_CollectiveEvaluationInfo p : front) p.setCrowdingDist(0);
    MO_CollectiveEvaluationInfo[] sorted = front.toArray(new MO_CollectiveEvaluationInfo[0]);
    for (int m = 0; m < sorted[0].getNumOfObjectives(); m++) {
      final int obj = m;
      Arrays.sort(sorted, (a, b) -> Double.compare(a.getObjective(obj), b.getObjective(obj)));
      double range = sorted[n - 1].getObjective(m) - sorted[0].getObjective(m);
      // Extremes are set to infinity for each objective, so an individual at either end of any
      // objective keeps infinity, and adding to it stays infinite.
      sorted[0].setCrowdingDist(Double.POSITIVE_INFINITY);
      sorted[n - 1].setCrowdingDist(Double.POSITIVE_INFINITY);
      // When all values of this objective are equal, only the extremes change, avoiding a division
      // by zero.
      if (range <= 0) continue;
      for (int i = 1; i < n - 1; i++) {
        // Example: neighbours at 2 and 6 with range 8 add 0.5.
        sorted[i].setCrowdingDist(sorted[i].getCrowdingDist() + (sorted[i + 1].getObjective(m) - sorted[i - 1].getObjective(m)) / range);
      }
    }
  }

  /** The individuals in order, best first */
  public MO_CollectiveEvaluationInfo[] sort(LinkedList<MO_CollectiveEvaluationInfo> individuals) {
    MO_CollectiveEvaluationInfo[] result = individuals.toArray(new MO_CollectiveEvaluationInfo[0]);
    Arrays.sort(result, new MO_ObjectiveCrowdingComparator());
    return result;
  }
}
