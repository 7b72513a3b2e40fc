package pt.zenvatra.jdeal;

import pt.zenvatra.jdeal.eval.EvaluationPolicy;
import pt.zenvatra.util.PopEvalFaultException;

/**
 * Evaluates the members of a population that its policy selects.
 */
public abstract class PopulationEvaluator {

    /**
     * The scores and times of the members evaluated in one pass, and what else the evaluator
     * reports (may be null).
     */
    public static class Result {
        public double[] scores;
        public long[] times;
        public Object data;

        public Result(double[] scores, long[] times, Object data) {
            this.scores = scores;
            this.times = times;
            this.data = data;
        }
    }

    protected EvaluationPolicy evalPolicy;
    /** By default, at most half of the members tried may fail */
    protected FaultPolicy faultPolicy = new FaultPolicy(0.5);

    public PopulationEvaluator(EvaluationPolicy policy) {
        evalPolicy = policy;
    }

    /**
     * Runs one evaluation pass; the Result of the pass is not returned to the caller.
     */
    public void execute(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException {
        doEvaluation(pop, evaluator);
    }

    /**
     * Evaluates the members the policy selects, storing their scores in pop. It throws when too
     * many members fail.
     */
    protected abstract Result doEvaluation(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException;
}
