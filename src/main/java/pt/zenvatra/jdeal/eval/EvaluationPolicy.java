package pt.zenvatra.jdeal.eval;

import pt.zenvatra.jdeal.Population;

/**
 * Chooses which members of a population a population evaluator evaluates.
 */
public interface EvaluationPolicy {

    /**
     * Called once per pass, before any call to shouldEvaluate.
     */
    void preparePopEval(Population pop);

    /**
     * True if member i of pop is to be evaluated in this pass.
     */
    boolean shouldEvaluate(Population pop, int i);
}
