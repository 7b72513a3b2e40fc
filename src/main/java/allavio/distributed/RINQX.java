/*
 * Carries a simulation service's answer to an inquiry as text, with an update flag and a byte
 * payload. The short constructor leaves the flag false and the data null, so check
 * isUpdateAvailable before using getData.
 */
package allavio.distributed;

import java.io.Serializable;

// RINQX -- simulation service --> client; answer to AINQX, with an update package if there is one
public class RINQX extends RTXN implements Serializable
{
    static final long serialVersionUID = -5437720286430346283L;

    public String ServerInfo = "";
    public boolean UpdateAvailable = false;
    public byte[] Data = null;

    public RINQX(long sn, String info) { super("INQX", sn); ServerInfo = info; }
    public RINQX(long sn, String info, boolean update, byte[] data) { super("INQX", sn); ServerInfo = info; UpdateAvailable = update; Data = data; }

    public String toString() { return super.toString() + "; " + ServerInfo; }

    // Accessors
    public String getServerInfo() { return ServerInfo; }
    public boolean isUpdateAvailable() { return UpdateAvailable; }
    /**
     * Returns the stored array itself, not a copy, so changes made by the caller show in this
     * reply.
     */
    public byte[] getData() { return Data; }
}
