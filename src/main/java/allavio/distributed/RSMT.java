package allavio.distributed;

import java.io.Serializable;

// RSMT -- job server --> exec node; acknowledges a submission of results
public class RSMT extends RTXN implements Serializable
{
    static final long serialVersionUID = 8917380525826330195L;

    /**
     * The code is always "SMT"; sn echoes the submission.
     */
    public RSMT(long sn) { super("SMT", sn); }
}
