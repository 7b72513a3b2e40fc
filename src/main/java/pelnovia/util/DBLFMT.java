/*
 * Formats doubles as text, choosing fixed or scientific notation by magnitude. The formatters and
 * thresholds are static, so setup changes them for every caller.
 */
package pelnovia.util;

import java.text.DecimalFormat;

public class DBLFMT {

    protected static DecimalFormat Format_F = new DecimalFormat("0.0####");
    protected static DecimalFormat Format_E = new DecimalFormat("0.0##E0");
    protected static double SciSwitch = 1E-3;
    protected static double Zero = 1E-9;
    
    public static void setup(String fmtF, String fmtE, double sci, double zero){
        // If either pattern is invalid, applyPattern throws, and fields assigned before that point
        // keep their new values.
        Format_F.applyPattern(fmtF);
        Format_E.applyPattern(fmtE);
        SciSwitch = sci;
        Zero = zero;
    }
    
    /**
     * Values below Zero in magnitude print as "0.0", values below SciSwitch use scientific
     * notation, and the rest use fixed notation. For example, 1.23E-11 gives "0.0",
     * 1.2345678901E-6 is under 1E-3 and goes to Format_E, and 0.012345678901 uses Format_F with
     * five decimals, giving "0.01235".
     */
    public static String fmt(double val){
        if(Math.abs(val) < Zero)
            return "0.0";
        else if(Math.abs(val) < SciSwitch)
            return Format_E.format(val);
        else
            return Format_F.format(val);
    }
    
    
    public static void main(String[] args){
        System.err.println("Formatted 123.4 is: "+fmt(123.4));
        System.err.println("Formatted 123.45678901 is: "+fmt(123.45678901));
        System.err.println("Formatted -123.45678901 is: "+fmt(-123.45678901));
        System.err.println("Formatted 0.012345678901 is: "+fmt(0.012345678901));
        System.err.println("Formatted -0.012345678901 is: "+fmt(-0.012345678901));
        System.err.println("Formatted 0.0000012345678901 is: "+fmt(0.0000012345678901));
        System.err.println("Formatted -0.0000012345678901 is: "+fmt(-0.0000012345678901));
        System.err.println("Formatted 0.0000000000123 is: "+fmt(0.0000000000123));
    }
}
