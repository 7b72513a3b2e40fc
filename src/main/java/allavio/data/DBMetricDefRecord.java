package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBMetricDefRecord {
    /**
     * Holds one row's ID; fields have no accessors.
     */
    long ID;
    
}
