package allavio.data;

/**
 * Best seen SQL CREATE TABLE instead.
 *
 */
public class DBVariableDefRecord {

    /**
     * Holds one row's column values; all fields are public.
     */
    public String ID = null;
    public String Name = null;
    public int     ParamType = 0;
    public int     Type = 0;
    public String Description = null;
    public String SearchString = null;
}
