package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBAgentRecord {
    /**
     * Holds one row's column values; fields have no accessors.
     */
    long ID;
    String AgentType, CfgFile, ResultURI;
}
