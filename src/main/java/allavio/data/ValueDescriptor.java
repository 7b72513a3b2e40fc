package allavio.data;

import java.io.Serializable;

/**
 * Data unit for metric objects
 *
 */
public class ValueDescriptor implements Serializable {

    /**
     * Fixed so serialized descriptors stay readable across class changes that keep fields
     * compatible.
     */
    static final long serialVersionUID = -456753779132699583L;

    /**
     * Type of values we are generating
     */
    public static enum ValueClass {

        /**
         * Output var of EnergyPlus result, defined in user accessible lists in
         * the config XML file
         */
        OUTPUT,
        /**
         * User defined variables, generated from input variables
         */
        USERVAR,
        /**
         * Constraint - objective pair, with min & max boundary conditions
         */
        CONSTRAINT,
        /**
         * Objective functions. Each one gets transformed into a constraint -
         * objective pair.
         */
        OBJECTIVE,
        /**
         * Fitness functions to declare and locate for fitness level retrieval.
         */
        FITNESS
    };

    /**
     * Stays OBJECTIVE unless the five-argument constructor sets another class.
     */
    ValueClass Type = ValueClass.OBJECTIVE;
    /**
     * Short name, also serves as variable name
     */
    String Name = "";
    /**
     * Unit of the variable, as string
     */
    String Unit = "";
    /**
     * Full formula to get value
     */
    String Formula = "";
    /**
     * A comment describing the purpose, also displayed in report files
     */
    String Description = "";

    public ValueDescriptor() {
    }

    public ValueDescriptor(String name, String unit, String formula) {
        Name = name;
        Unit = unit;
        Formula = formula;
    }

    public ValueDescriptor(ValueClass type, String name, String unit, String formula, String desc) {
        Type = type;
        Name = name;
        Unit = unit;
        Formula = formula;
        Description = desc;
    }

    /**
     * Reads name, unit and formula from the first three entries; a shorter array leaves all three
     * empty and extra entries are ignored.
     */
    public ValueDescriptor(String[] strs) {
        if (strs.length >= 3) {
            Name = strs[0];
            Unit = strs[1];
            Formula = strs[2];
        }
    }

    public String getName() {
        return Name;
    }

    public String getUnit() {
        return Unit;
    }

    public String getFormula() {
        return Formula;
    }

    public String getObjString() {
        // Gives text like "Annual heating [kWh] Heat = a+b".
        return String.format("%s [%s] %s = %s", Description, Unit, Name, Formula);
    }

    @Override
    public String toString() {
        return String.format("%s: %s [%s]", Name, Description, Unit);
    }
}
