package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBPopulationRecord {
    /**
     * Holds one row's column values; fields have no accessors.
     */
    long ID, Epoch, AgentID;
    long BatchJobID, EASettingsID, ProblemDefID;

}
