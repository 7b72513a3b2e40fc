package pelnovia.ga.eval;

/** Evaluation result made of an objective value, a penalty (infeasibility, 0 when feasible) and the
 *  score given by the ranking.
 */
public class PFScoreEvaluationInfo extends CollectiveEvaluationInfo {
  protected double Objective;
  protected double Penalty;
  /**
   * Set by the ranking, not by the evaluator. Rankers treat lower as better.
   */
  protected double Score;

  /**
   * A penalty of 0 marks a feasible solution.
   */
  public PFScoreEvaluationInfo(double objective, double penalty, double score) {
    Objective = objective;
    Penalty = penalty;
    Score = score;
  }

  public double getObjective() {
    return Objective;
  }

  public double getPenalty() {
    return Penalty;
  }

  public double getScore() {
    return Score;
  }

  public void setScore(double score) {
    Score = score;
  }

  @Override
  public String toString() {
    return "obj = " + Objective + " pen = " + Penalty + " score = " + Score;
  }
}
