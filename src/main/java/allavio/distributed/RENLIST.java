package allavio.distributed;

import java.io.Serializable;

// RENLIST -- job server --> exec node; acknowledges an enlisting with the node's serial number
public class RENLIST extends RTXN implements Serializable
{
    static final long serialVersionUID = -1962735093416473911L;

    /**
     * The code is always "ENLIST"; sn is the serial number given to the node.
     */
    public RENLIST(long sn) { super("ENLIST", sn); }
}
