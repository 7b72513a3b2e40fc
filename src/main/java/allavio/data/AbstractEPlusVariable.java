package allavio.data;

import java.io.Serializable;

/**
 * Base class for EnergyPlus result access variables
 *
 */
public abstract class AbstractEPlusVariable implements Serializable {

      /**
     * Enum of variable type
     */
    public static enum VariableType {/**
         * Regular EnergyPlus tabular report data
         */
        TABULAR_DATA,
        /**
         * Values appear on EnergyPlus reporting interface
         */
        REPORTED_VAR,
        /**
         * Values appear in EnergyPlus EIO HTML file
         */
        METERED_VAR,
        /**
         * Zone sizes from EnergyPlus ZoneSizes results
         */
        ZONE_SIZE,
        /**
         * System sizes from EnergyPlus SystemSizes results
         */
        SYSTEM_SIZE,
        /**
         * Component sizes from EnergyPlus ComponentSizes results
         */
        COMPONENT_SIZE
    };
    /**
     * Fields are package-private so subclasses in this package can set them directly, as the
     * component size variable does when copying a query result.
     */
    String VariableName;
    String VariableDesc;
    VariableType Type;
    String Conversion;
    String Units;

    /**
     * Name of the database table that stores records of this variable kind.
     */
    public abstract String getDBTableName();

    /**
     * A short description of the variable
     */
    public String getVariableDesc() {
        return VariableDesc;
    }

    public void setVariableDesc(String desc) {
        this.VariableDesc = desc;
    }

    /**
     * Get variable value unit
     */
    public String getUnits() {
        return Units;
    }

    /**
     * Set variable value unit
     */
    public void setUnits(String u) {
        Units = u;
    }

    /**
     * Get full variable name
     */
    public String getVariableName() {
        return VariableName;
    }

    /**
     * Set full variable name
     */
    public void setVariableName(String VariableName) {
        this.VariableName = VariableName;
    }

    /**
     * Get variable type
     */
    public VariableType getType() {
        return Type;
    }

    /**
     * Set variable type
     */
    public void setType(VariableType Type) {
        this.Type = Type;
    }

    /**
     * Get the value conversion function string (if any)
     */
    public String getConversion() {
        return Conversion;
    }

    /**
     * Set the value conversion function string
     */
    public void setConversion(String f) {
        // The string is only stored here; this class applies no conversion with it.
        Conversion = f;
    }

    /**
     * Abstract function of converted value
     *
     * @return The data value in EnergyPlus result file, converted with a supplied conversion function.
     */
    public abstract double getValue();
}
