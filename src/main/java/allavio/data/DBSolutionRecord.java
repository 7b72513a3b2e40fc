package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBSolutionRecord {
    /**
     * Holds one row's column values; fields have no accessors.
     */
    long ID;
    String JobName;
    boolean Selected;
}
