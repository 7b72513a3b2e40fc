/*
 * Forms the base of the client's requests to the simulation service. It passes the transaction
 * code to ATXN and adds the client's id, network address and version. LOGIN and INQX requests
 * extend it, and the class is serializable with a fixed version id.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// AClientTXN -- client --> simulation service; carries the client's id, address and version
public class AClientTXN extends ATXN implements Serializable
{
    static final long serialVersionUID = 4611907386617725870L;

    public String ClientId;
    public InetAddress ClientAddress;
    public String ClientVersion;

    public AClientTXN(String txCode, String id, InetAddress cli, String version) {
        super(txCode); ClientId = id; ClientAddress = cli; ClientVersion = version;
    }

    public String toString() {
        // A null address prints as empty text, for example "...; NODE_1; ; 2.0".
        return super.toString() + "; " + ClientId + "; " + (ClientAddress == null ? "" : ClientAddress.getHostAddress()) + "; " + ClientVersion;
    }

    // Accessors
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }
    public String getClientVersion() { return ClientVersion; }
}
