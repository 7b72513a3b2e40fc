package allavio.distributed;

import java.io.Serializable;

// RINQ -- job server --> monitor; the text answering an inquiry
public class RINQ extends RTXN implements Serializable
{
    static final long serialVersionUID = 6418047245519328376L;

    public String ServerInfo;

    /**
     * The code is always "INQ". toString prints the answer text after the base text.
     */
    public RINQ(long sn, String info) { super("INQ", sn); ServerInfo = info; }

    public String toString() { return super.toString() + "; " + ServerInfo; }

    // Accessors
    public String getServerInfo() { return ServerInfo; }
}
