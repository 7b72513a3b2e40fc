package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBSolPopMapRecord {
    /**
     * Holds one row's column values; fields have no accessors.
     */
    long ID, SolutionID, PopulationID;
    boolean IsElite;
    double  Fitness;
    long    NSRank;
    double  CrowdingDist;
    
}
