package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBVariableRecord {

	long ID, VarDefID, SolutionID;
    /**
     * Value is an Object, so any column type can be held.
     */
    Object Value;
}
