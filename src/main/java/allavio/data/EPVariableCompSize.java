package allavio.data;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Specialisation of EPlusVariable for Component Sizes Results
 * 
 * <p>To access an EnergyPlus value, we supply a variable name. This consists of
 * component type, component name and description, as can be seen in the
 * tabular report.
 * 
 */
public class EPVariableCompSize extends AbstractEPlusVariable {
    static final Logger logger = LoggerFactory.getLogger(EPVariableCompSize.class);
    
    /**
     * The table name is joined into the SELECT text in getRecord; only the three lookup values are
     * bound as parameters.
     */
    static String DBTableName = "ComponentSizes";

    String CompType;
	String CompName;
	String Description;
	double Value;

	/**
     * Generic constructor
     */
	public EPVariableCompSize() {
        super();
        Type = VariableType.TABULAR_DATA;
        VariableName = "var";
        VariableDesc = "Component sizes variable";
    }

    /**
     * Get associated DB table name
     * @return The DB table name where these variables are stored
     */
    @Override
    public String getDBTableName() {
        return DBTableName;
    }
	
	public String getCompType() {
		return CompType;
	}
	
	public void setCompType(String CompType) {
		this.CompType = CompType;
	}

	public String getCompName() {
		return CompName;
	}
	
	public void setCompName(String CompName) {
		this.CompName = CompName;
	}

	public String getDescription() {
		return Description;
	}
	
	public void setDescription(String Description) {
		this.Description = Description;
	}

    public void setValue(double Value) {
        this.Value = Value;
    }

    @Override
	public double getValue() {
		return Value;
	}
    
    /**
     * Populates the object from a database record.
     * @param ds Current database source
     * @param ctype Component Type
     * @param cname Component Name
     * @param desc Component Description
     */
    public void getRecord(DataSource ds, String ctype, String cname, String desc) {
        QueryRunner run = new QueryRunner(ds);
        // BeanHandler maps columns to bean properties by name, so columns need matching setters
        // such as setCompType, setValue and setUnits.
        ResultSetHandler<EPVariableCompSize> h = new BeanHandler<EPVariableCompSize>(EPVariableCompSize.class);
        EPVariableCompSize result = null;
        try {
            result = run.query("SELECT * FROM " + DBTableName + " WHERE CompType=? AND CompName=? AND Description=?", h, ctype, cname, desc);
            // With no matching row the handler returns null, and this object keeps its current
            // values; if several rows match, only the first is used.
            if (result != null) {
                this.CompName = result.CompName;
                this.CompType = result.CompType;
                this.Description = result.Description;
                this.Value = result.Value;
                this.Units = result.Units;                
            }
        } catch (SQLException ex) {
            // A query error is only logged; this object is left unchanged and the caller gets no
            // signal.
            logger.error("Error selecting Component Size record.",ex);
        }
    }
    
    @Override
    public String toString() {
        // Produces text like "ComponentSizes->Coil, Main Coil, Capacity, 1200.0 W;".
        StringBuilder buf = new StringBuilder(DBTableName);
        buf.append("->").append(CompType).append(", ");
        buf.append(CompName).append(", ");
        buf.append(Description).append(", ");
        buf.append(Value).append(" ").append(Units).append(";");
        return buf.toString();
    }
}
