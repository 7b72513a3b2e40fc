/*
 * Gathers the property key strings used to read a design configuration: locale, room, design
 * conditions, criteria, primary sources, run switches, GA parameters, component types and logging.
 * Interface fields are implicitly public, static and final, so classes can read them as KeyNames.X
 * or, by implementing the interface, without qualification. Most keys are complete dotted names,
 * while those beginning with a dot are suffixes meant to be joined to a prefix constant.
 */
package pelnovia.util;

/**
 * <b>Title:          KeyNames</b>
 * <p>
 * <b>Description:   	Property key names used in the configuration</b>
 */

public interface KeyNames {
    // Design brief
    public final static String DBRIEF_ID = "DesignBrief.DesignBriefId";

    // Locale information
    public final static String CITY = "Locale.City";
    /**
     * Properties values are strings, so whatever reads these keys must parse the numbers itself.
     * The key text must match the configuration file exactly.
     */
    public final static String LATITUDE = "Locale.Latitude";
    public final static String LONGITUDE = "Locale.Longitude";
    public final static String ALTITUDE = "Locale.Altitude";
    public final static String LOC_DESCRIPT = "Locale.Description";

    // Room and building information
    public final static String BLD_NAME = "Building.Name";
    /**
     * Room dimension keys share the Building.RoomDim section. FloorArea and Capacity are separate
     * keys, and nothing here derives them from the dimensions.
     */
    public final static String ROOM_LENGTH = "Building.RoomDim.Length";
    public final static String ROOM_WIDTH = "Building.RoomDim.Width";
    public final static String ROOM_HEIGHT = "Building.RoomDim.Height";
    public final static String FLOOR_AREA = "Building.FloorArea";
    public final static String ROOM_CAPACITY = "Building.Capacity";
    public final static String BLD_DESCRIPT = "Building.Description";
    
    // Design condition information
    public final static String NUM_COND = "Number_Of_Design_Conditions";
    /**
     * The condition suffixes below begin with a dot, so concatenation yields a dotted key:
     * PREFIX_COND + COND_NAME is "DsgCondition.Name". NUM_COND is a top-level key with no section.
     */
    public final static String PREFIX_COND = "DsgCondition";
    
    public final static String COND_NAME = ".Name";
    public final static String COND_ENABLED = ".Enabled";
    public final static String COND_AMB_BP = ".BarometricPressure";
    public final static String COND_AMB_DB = ".AmbientDryBulb";
    public final static String COND_AMB_WB = ".AmbientWetBulb";
    /**
     * Each Min, Mid and Max triple is three independent keys, and nothing here enforces any order
     * between their values.
     */
    public final static String COND_IND_DB_MIN = ".IndoorDryBulb.Min";
    public final static String COND_IND_DB_MID = ".IndoorDryBulb.Mid";
    public final static String COND_IND_DB_MAX = ".IndoorDryBulb.Max";
    public final static String COND_IND_RH_MIN = ".IndoorRelativeHum.Min";
    public final static String COND_IND_RH_MID = ".IndoorRelativeHum.Mid";
    public final static String COND_IND_RH_MAX = ".IndoorRelativeHum.Max";
    public final static String COND_SENS_LOAD = ".SensibleLoad";
    public final static String COND_MOIST_LOAD = ".MoistureLoad";

    // Criteria: tsup < tavg; Va,min < Va < Va,max; Vs,min < Vs < Vs,max
    public final static String SUP_DB_DIF_MIN = "DsgCriteria.SupTempDifference.Min";
    /**
     * These criteria keys are complete names, not suffixes.
     */
    public final static String SUP_DB_DIF_MID = "DsgCriteria.SupTempDifference.Mid";
    public final static String SUP_DB_DIF_MAX = "DsgCriteria.SupTempDifference.Max";
    /**
     * The spelling is part of the key text, so changing it here alone would stop matching existing
     * configuration files.
     */
    public final static String CIRC_AIR_VOL_MIN = "DsgCriteria.CircAirVolumn.Min";
    public final static String CIRC_AIR_VOL_MID = "DsgCriteria.CircAirVolumn.Mid";
    public final static String CIRC_AIR_VOL_MAX = "DsgCriteria.CircAirVolumn.Max";
    public final static String FRESH_AIR_VOL_MIN = "DsgCriteria.FreshAirVolumn.Min";
    public final static String FRESH_AIR_VOL_MID = "DsgCriteria.FreshAirVolumn.Mid";
    public final static String FRESH_AIR_VOL_MAX = "DsgCriteria.FreshAirVolumn.Max";

    // Criteria: available primary source/device
    public final static String NUM_PRI_SRC = "Number_Of_Primary_Sources";
    /**
     * These suffixes also start with a dot, for example PREFIX_PRI_SRC + PRI_TEMP_MIN is
     * "DsgCriteria.PrimarySrc.Temp.Min".
     */
    public final static String PREFIX_PRI_SRC = "DsgCriteria.PrimarySrc";
    
    public final static String PRI_SRC_TYPE = ".SourceType";
    public final static String PRI_TEMP_MIN = ".Temp.Min";
    public final static String PRI_TEMP_MID = ".Temp.Mid";
    public final static String PRI_TEMP_MAX = ".Temp.Max";
    public final static String PRI_FLOW_MIN = ".FlowRate.Min";
    public final static String PRI_FLOW_MID = ".FlowRate.Mid";
    public final static String PRI_FLOW_MAX = ".FlowRate.Max";
    public final static String PRI_VAPOR_MIN = ".VaporCap.Min";
    public final static String PRI_VAPOR_MID = ".VaporCap.Mid";
    public final static String PRI_VAPOR_MAX = ".VaporCap.Max";
    public final static String PRI_POWER_MIN = ".Power.Min";
    public final static String PRI_POWER_MID = ".Power.Mid";
    public final static String PRI_POWER_MAX = ".Power.Max";
    public final static String PRI_CAP_MIN = ".Capacity.Min";
    public final static String PRI_CAP_MID = ".Capacity.Mid";
    public final static String PRI_CAP_MAX = ".Capacity.Max";
    public final static String PRI_LIQ_DVISC = ".LiqDynamicVisc";
    public final static String PRI_LIQ_K = ".KLiquid";

	/**
	 * These are further suffixes for the same primary source prefix.
	 */
	public final static String PRI_CONTROLLABLE = ".Controllable";
	public final static String PRI_CTRL_VAR = ".ControlVar";
	
    // Running settings
    public final static String RUN_DO_DUTIES_OPT = "Settings.DoDutiesOptimisation";
    /**
     * Run switches are complete keys under the Settings section, and their values are read as
     * strings like every other property.
     */
    public final static String RUN_DO_FULL_OPT = "Settings.DoFullOptimisation";

    // GA parameters
    public final static String GA_P_MUT = "Settings.PMutation";
    /**
     * The GA parameters are complete keys, each looked up on its own.
     */
    public final static String GA_P_CROSS = "Settings.PCrossover";
    public final static String GA_P_REPLACE = "Settings.PPopReplace";
    public final static String GA_POP_SIZE = "Settings.PopSize";
    public final static String GA_N_POP = "Settings.MaxPops";
    public final static String GA_THRESHOLD = "Settings.Threshold";
    public final static String GA_THRESHOLD_AVE = "Settings.ThresholdAve";

    // Component parameters
    public final static String NUM_COMP_TYPES = "Number of Component types";
    /**
     * The NUM_COMP_TYPES key above contains spaces, and in properties file text a space ends a key
     * unless escaped, so it must be written as Number\ of\ Component\ types. Appending a suffix
     * below gives keys such as PREFIX_COMP_TYPE + COMP_LIMIT_MIN = "Settings.CompTypes.Limit.Min".
     */
    public final static String PREFIX_COMP_TYPE = "Settings.CompTypes";

    public final static String COMP_LIMIT_MIN = ".Limit.Min";
    public final static String COMP_LIMIT_MAX = ".Limit.Max";
    public final static String COMP_PRISRC_ID = ".PriSrcID";

    /**
     * These two are complete keys, not suffixes.
     */
    public final static String GA_N_COMP = "Settings.NComponents";
    public final static String GA_N_CANDIDATES = "Settings.NCandidates";

    // logging
    public final static String GA_WRITE_LOG = "Settings.WriteLogFile";
    /**
     * The logging keys are complete names under the Settings section.
     */
    public final static String GA_LOG_FILE = "Settings.LogFileName";
    
    public final static String GA_WRITE_PSP = "Settings.WritePspFile";
    /**
     * The prefix and extension are held in separate keys, each looked up on its own.
     */
    public final static String GA_PSP_FILE_PREFIX = "Settings.PspFileNamePrefix";
    public final static String GA_PSP_FILE_EXT = "Settings.PspFileNameExt";
}
