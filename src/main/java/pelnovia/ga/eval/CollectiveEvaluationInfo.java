package pelnovia.ga.eval;

import pt.zenvatra.jdeal.EvaluationInfo;

/** The result of a collective evaluation, shared by the chromosomes that interact in it. */
public class CollectiveEvaluationInfo extends EvaluationInfo {
}
