package pt.zenvatra.jdeal;

import java.io.Serializable;

/**
 * Counts the members of a population whose evaluation failed, and tells whether the evaluation of
 * the population can still end normally: the faults may be at most maxFaultRatio of the members
 * tried.
 */
public class FaultPolicy implements Serializable {

    protected double maxFaultRatio;
    protected int faultCount = 0;

    public FaultPolicy(double max_fault_ratio) {
        maxFaultRatio = max_fault_ratio;
    }

    /**
     * Clears the count before a population is evaluated
     */
    public void preparePopEval(Population pop) {
        // Without this reset, faults of an earlier population would count against the next.
        faultCount = 0;
    }

    public void processEvalFault(Population pop, int i) {
        faultCount++;
    }

    public int getFaultCount() {
        return faultCount;
    }

    /**
     * @param n_tried the number of members whose evaluation was tried
     * @return true if the faults are few enough for the evaluation to end normally
     */
    public boolean terminatePopEval(Population pop, int n_tried) {
        // Ratio 0.1 with 20 tried allows 2 faults but not 3; ratio 0 allows none. Zero tried with
        // zero faults ends normally.
        return faultCount <= maxFaultRatio * n_tried;
    }
}
