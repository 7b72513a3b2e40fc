package pelnovia.ga;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.ga.eval.norm.EvaluationNormalizer;
import pt.zenvatra.jdeal.ChromosomeEvaluator;

/** Base of the tunable evaluators. Besides a chromosome, it evaluates a phenotype into a collective
 *  evaluation info, from which the rankers read the objective and the infeasibility.
 */
public abstract class XChromosomeEvaluator extends ChromosomeEvaluator implements IF_TunableOperator {
  /**
   * Built from the runtime class, so each subclass reports its own simple name.
   */
  protected OpInformation Info = new OpInformation(getClass().getSimpleName(), "Chromosome", "Chromosome evaluator");
  protected EvaluationNormalizer Norm = null;

  public double doEvaluation(IF_Phenotype phen, CollectiveEvaluationInfo evalInfo) {
    // Only delegates; subclasses supply evaluate.
    return evaluate(phen, evalInfo);
  }

  /** Evaluates the phenotype, filling the evaluation info, and returns the score */
  public abstract double evaluate(IF_Phenotype phen, CollectiveEvaluationInfo evalInfo);

  /** Reads one category from an evaluation info: 0 for the objective, 1 for the infeasibility
   * @param info the evaluation info, a PFScoreEvaluationInfo
   * @param catmask the category bitwise mask
   */
  public double acquireFromInfo(CollectiveEvaluationInfo info, int catmask) {
    // The info must be a PFScoreEvaluationInfo, or this throws ClassCastException.
    PFScoreEvaluationInfo pf = (PFScoreEvaluationInfo) info;
    // Only the lowest bit counts: an odd mask reads the penalty and an even one the objective, so
    // 3 gives the penalty and 2 the objective.
    return ((catmask & 1) != 0) ? pf.getPenalty() : pf.getObjective();
  }

  @Override
  public OpInformation getOpInfo() {
    return Info;
  }

  @Override
  public String getOpStatString(String indent, int level) {
    // Falls back to the class name when Info has been set to null.
    return indent.repeat(level) + ((Info == null) ? getClass().getSimpleName() : Info.toStatString()) + "\n";
  }

  @Override
  public JPanel getPanelView() {
    throw new UnsupportedOperationException("Method getPanelView() not yet implemented.");
  }

  @Override
  public DefaultMutableTreeNode getTreeView() {
    throw new UnsupportedOperationException("Method getTreeView() not yet implemented.");
  }

  @Override
  public boolean updateOp(JPanel panel) {
    throw new UnsupportedOperationException("Method updateOp() not yet implemented.");
  }
}
