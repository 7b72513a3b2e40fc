package allavio.distributed;

import java.io.Serializable;

// RREG -- job server --> monitor; the transaction serial number given to the registered client
public class RREG extends RTXN implements Serializable
{
    static final long serialVersionUID = 4170851447466402284L;

    /**
     * The code is always "REG"; sn is the serial number handed to the monitor.
     */
    public RREG(long sn) { super("REG", sn); }
}
