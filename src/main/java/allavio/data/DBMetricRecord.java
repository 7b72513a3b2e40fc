package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBMetricRecord {
    /**
     * Holds one row's column values; fields have no accessors.
     */
    long ID, MetDefID, SolutionID;
    double Value;
    
}
