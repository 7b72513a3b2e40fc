package allavio.data;

/**
 * Data class for optimisation constraints
 *
 */
public class OptConstraint {

    String mID;
    String mName;
    int mType;
    double mThresLow;
    double mThresHigh;
    double mMin;
    double mMax;
    double mMult;

    /**
     * Takes raw constraint result value and normalises it to [0,1] range.
     *
     * @param initval Raw result value of an individual constraint
     * @return A normalised constraint result between 0 -> 1.
     */
    public double normalize(double initval) {
        double val = 0.0;
        // Values at or beyond mMin or mMax get the full penalty of 1 before scaling.
        if (initval <= mMin || initval >= mMax) {
            val = 1.0;
        } else {
            if (initval >= mThresLow && initval <= mThresHigh) {
                val = 0.0;
            } else if (initval > mMin && initval < mThresLow) {
                // The penalty grows from the threshold toward mMin. With mMin 0, mThresLow 10,
                // mThresHigh 20 and mMax 30, a value of 2 gives 0.8 and 15 gives 0.
                val = (mThresLow - initval) / (mThresLow - mMin);
            } else if (initval > mThresHigh && initval < mMax) {
                // Using the same bounds, 25 gives (25-20)/(30-20) = 0.5.
                val = (initval - mThresHigh) / (mMax - mThresHigh);
            }
        }
        return mMult * val;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(mID).append(", ");
        str.append(mType).append(", ");
        str.append(mThresLow).append(", ");
        str.append(mThresHigh).append(", ");
        str.append(mMin).append(", ");
        str.append(mMax).append(", ");
        str.append(mMult).append(";");
        return str.toString();
    }
}
