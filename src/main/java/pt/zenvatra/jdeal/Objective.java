package pt.zenvatra.jdeal;

/**
 * Direction of the optimisation: with MINIMIZE a lower score is better, with MAXIMIZE a higher one.
 */
public enum Objective {
    MINIMIZE, MAXIMIZE;

    /**
     * True when score a is better than score b under this objective
     */
    public boolean isBetter(double a, double b) {
        // Equal scores: neither is better in either direction.
        return this == MINIMIZE ? a < b : a > b;
    }
}
