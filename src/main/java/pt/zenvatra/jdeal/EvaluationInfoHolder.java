package pt.zenvatra.jdeal;

import java.io.Serializable;

/**
 * Holds the evaluation info of a chromosome. Each chromosome has its own holder, so an evaluator can
 * clear what a child inherited from its parent without touching the parent.
 */
public class EvaluationInfoHolder implements Serializable {

    public EvaluationInfo evalData = null;

    /**
     * Clears this holder only; another holder pointing at the same info keeps it.
     */
    public void reset() {
        evalData = null;
    }
}
