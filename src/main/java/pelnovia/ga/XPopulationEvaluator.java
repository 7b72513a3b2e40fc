/*
 * Extends the library's policy-driven evaluation with post-processing. After the selected
 * individuals are evaluated, the optional ranker rescores the whole population. A species
 * population then updates its family record, and the optional sharing and ageing operators adjust
 * it. Each operator is set through the constructor or a setter, and a null one is skipped.
 */
package pelnovia.ga;

import pelnovia.ga.eval.ranker.PopulationRanker;
import pelnovia.ga.eval.sharing.Sharing;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.eval.DefaultPopulationEvaluator;
import pt.zenvatra.jdeal.eval.EvaluationPolicy;
import pt.zenvatra.util.PopEvalFaultException;

/** Evaluates the individuals its policy selects, then ranks the population and applies sharing
 *  (by the population's species census) and ageing (by the history the ageing holds).
 */
public class XPopulationEvaluator extends DefaultPopulationEvaluator {
  protected PopulationRanker Ranker;
  protected Sharing SharingOp = null;
  protected Sharing AgeingOp = null;

  public XPopulationEvaluator(EvaluationPolicy policy, PopulationRanker ranker) {
    super(policy);
    Ranker = ranker;
  }

  public void setSharing(Sharing sharing) {
    SharingOp = sharing;
  }

  public void setAgeing(Sharing ageing) {
    AgeingOp = ageing;
  }

  @Override
  protected PopulationEvaluator.Result doEvaluation(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException {
    PopulationEvaluator.Result result = super.doEvaluation(pop, evaluator);
    // Ranking runs after the base evaluation, so it sees every selected individual evaluated. With
    // a ranker set, the evaluator must be an XChromosomeEvaluator or the cast fails.
    if (Ranker != null) Ranker.doRanking(pop, (XChromosomeEvaluator) evaluator);
    if (pop instanceof SpeciesXPopulation) ((SpeciesXPopulation) pop).updateFamilyRecord();
    if (SharingOp != null && pop instanceof SpeciesXPopulation) SharingOp.applySharing((XPopulation) pop, ((SpeciesXPopulation) pop).SpeciesCensus);
    if (AgeingOp != null && pop instanceof XPopulation) AgeingOp.applySharing((XPopulation) pop);
    return result;
  }
}
