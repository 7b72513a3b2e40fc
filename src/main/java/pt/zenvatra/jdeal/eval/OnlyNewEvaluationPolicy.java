package pt.zenvatra.jdeal.eval;

import pt.zenvatra.jdeal.Population;

/**
 * Evaluates only the members not evaluated yet.
 */
public class OnlyNewEvaluationPolicy implements EvaluationPolicy {

    @Override
    public void preparePopEval(Population pop) {
    }

    @Override
    public boolean shouldEvaluate(Population pop, int i) {
        // A member that failed was marked unevaluated and so is picked again.
        return !pop.isEvaluated(i);
    }
}
