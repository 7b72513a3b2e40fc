/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.data;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/** The result extraction of a project, read from a JSON file: user variables, constraints and
 *  objectives, each a formula over the variables c1, c2, ... (the columns of a job's result table,
 *  summed over its rows) and, for constraints and objectives, over the user variables by identifier.
 *  An empty file gives empty lists.
 */
public class RVX implements Serializable {
    public static class UserVar implements Serializable {
        public String identifier, caption, formula;
        public boolean report = true;

        public String getIdentifier() { return identifier; }

        public String getCaption() { return caption; }

        public String getFormula() { return formula; }

        public boolean isReport() { return report; }
    }

    /** Satisfied when the formula's value lies between lowerBound and upperBound */
    public static class Constraint implements Serializable {
        public String identifier, caption, formula;
        public double lowerBound = -Double.MAX_VALUE, upperBound = Double.MAX_VALUE;

        public String getIdentifier() { return identifier; }

        public String getCaption() { return caption; }

        public String getFormula() { return formula; }

        public double getLowerBound() { return lowerBound; }

        public double getUpperBound() { return upperBound; }
    }

    /** Minimised, unless maximize is set */
    public static class Objective implements Serializable {
        public String identifier, caption, formula;
        public boolean maximize = false;

        public String getIdentifier() { return identifier; }

        public String getCaption() { return caption; }

        public String getFormula() { return formula; }

        public boolean isMaximize() { return maximize; }
    }

    public UserVar[] userVars = new UserVar[0];
    public Constraint[] constraints = new Constraint[0];
    public Objective[] objectives = new Objective[0];

    public static RVX getRVX(String path) throws IOException {
        File file = new File(path);
        if (file.length() == 0) {
            if (!file.exists()) throw new IOException("RVX file not found: " + path);
            return new RVX();
        }
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(file, RVX.class);
    }

    public UserVar[] getUserVars() { return userVars; }

    public Constraint[] getConstraints() { return constraints; }

    public Objective[] getObjectives() { return objectives; }
}
