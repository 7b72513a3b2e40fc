/*
 * Holds one optimisation variable's ID, name, value type, bounds and bit length; toString prints
 * only ID, type, min and max, separated by commas and ending with a semicolon.
 */
package allavio.data;

/**
 * Data class for optimisation object: variables
 *
 */
public class OptVariable {

    public static enum Type {
        BINARY,
        INTEGER,
        FLOAT
    }
    String mID;
    String mName;
    OptVariable.Type mType;
    double mMin;
    double mMax;
    int mBitLen;
    
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(mID).append(", ");
        str.append(mType).append(", ");
        str.append(mMin).append(", ");
        str.append(mMax).append(";");
        return str.toString();
    }
}
