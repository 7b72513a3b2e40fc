package pelnovia.ga.eval.ranker;

import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;

/** Orders solutions by Pareto rank, then by larger crowding distance; the better one comes first. */
public class MO_ObjectiveCrowdingComparator extends MO_FitnessComparator {

  @Override
  public boolean isABetterThanB(MO_CollectiveEvaluationInfo A, MO_CollectiveEvaluationInfo B) {
    return A.getRank() < B.getRank() || (A.getRank() == B.getRank() && A.getCrowdingDist() > B.getCrowdingDist());
  }

  @Override
  public int compare(MO_CollectiveEvaluationInfo A, MO_CollectiveEvaluationInfo B) {
    // Equal rank and equal crowding compare as equal, so the stable Arrays.sort keeps their input
    // order.
    if (isABetterThanB(A, B)) return -1;
    if (isABetterThanB(B, A)) return 1;
    return 0;
  }
}
