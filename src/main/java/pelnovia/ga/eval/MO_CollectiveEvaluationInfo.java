package pelnovia.ga.eval;

import java.util.Arrays;

/** Multi-objective evaluation result: the objective values (minimised), the constraint violations
 *  (0 when satisfied), and the Pareto rank and crowding distance given by the ranker.
 */
public class MO_CollectiveEvaluationInfo extends PFScoreEvaluationInfo {
  protected double[] Objectives;
  protected double[] Constraints;
  /** Index of the Pareto front; 0 is the best */
  protected int Rank = 0;
  protected double CrowdingDist = 0;

  public MO_CollectiveEvaluationInfo(int nObjectives, int nConstraints) {
    // Objective and penalty start at 0. They then follow objective 0 and the constraint sum as
    // those are set.
    super(0, 0, 0);
    Objectives = new double[nObjectives];
    Constraints = new double[nConstraints];
  }

  public int getNumOfObjectives() {
    return Objectives.length;
  }

  public double getObjective(int i) {
    return Objectives[i];
  }

  public void setObjective(int i, double value) {
    Objectives[i] = value;
    // Objective 0 also serves as the single objective of the base class.
    if (i == 0) Objective = value;
  }

  public int getNumOfConstraints() {
    return Constraints.length;
  }

  public double getConstraint(int i) {
    return Constraints[i];
  }

  public void setConstraint(int i, double violation) {
    Constraints[i] = violation;
    // The penalty is recomputed on every set. For example, violations 0.5 and 1.5 give a penalty
    // of 2.
    Penalty = sumOfConstraints();
  }

  /** Total constraint violation */
  public double sumOfConstraints() {
    double sum = 0;
    for (double c : Constraints) sum += c;
    return sum;
  }

  public int getRank() {
    return Rank;
  }

  public void setRank(int rank) {
    Rank = rank;
  }

  public double getCrowdingDist() {
    return CrowdingDist;
  }

  public void setCrowdingDist(double dist) {
    CrowdingDist = dist;
  }

  /** True if this solution is no worse in every objective and better in one */
  public boolean dominates(MO_CollectiveEvaluationInfo other) {
    boolean better = false;
    for (int i = 0; i < Objectives.length; i++) {
      // Lower is better, so any worse objective rules out dominance. Equal vectors do not dominate
      // each other, and constraints play no part.
      if (Objectives[i] > other.Objectives[i]) return false;
      if (Objectives[i] < other.Objectives[i]) better = true;
    }
    return better;
  }

  @Override
  public String toString() {
    return "obj = " + Arrays.toString(Objectives) + " cons = " + Arrays.toString(Constraints) + " rank = " + Rank + " score = " + Score;
  }
}
