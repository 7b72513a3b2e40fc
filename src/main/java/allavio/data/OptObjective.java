package allavio.data;

/**
 * Data class for optimisation objectives
 *
 */
public class OptObjective {

    public static enum Direction {

        MAXIMIZE, MINIMIZE
    }
    String mID;
    String mName;
    OptObjective.Direction mType;
    double mMin;
    double mMax;
    double mWeight;    

    /**
     * Takes raw objective result value and normalises it to [0,1] range.
     *
     * @param initval Raw result value of an individual objective (metric)
     * @return A normalised objective result between 0 -> 1. Lower bound is oriented towards minimization.
     */
    public double normalize(double initval) {
        double val = 0.0;
        // A range narrower than 1e-6 leaves val at 0, so MAXIMIZE returns 0 and MINIMIZE returns
        // the full weight.
        if (mMax > mMin + 1e-6) {
            if (initval > mMax) {
                val = 1.0;
            } else if (initval > mMin) {
                // With mMin 100 and mMax 200, a value of 120 gives 0.2; MINIMIZE then returns
                // weight times 0.8.
                val = (initval - mMin) / (mMax - mMin);
            }
        }
        return mWeight * (mType == Direction.MAXIMIZE ? val : 1.0 - val);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(mID).append(", ");
        str.append(mType).append(", ");
        str.append(mMin).append(", ");
        str.append(mMax).append(", ");
        str.append(mWeight).append(";");
        return str.toString();
    }
}
