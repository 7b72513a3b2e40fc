/*
 * Transaction tagged "BYE" that carries a leaving client's id and address and, when given, the
 * serial number of its last transaction. toString adds the id and the host address to the base
 * text.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// ABYE -- quit server channels
public class ABYE extends ATXN implements Serializable
{
    static final long serialVersionUID = 7866095698727711335L;

    public String ClientId;
    public InetAddress ClientAddress;
    /**
     * Stays -1 unless the three-argument constructor supplies a serial number.
     */
    public long LastTxNumber = -1;

    public ABYE (){ super("BYE"); serialNum = 0; }
    public ABYE (String id, InetAddress cli) { super("BYE"); ClientId = id; ClientAddress = cli; }
    public ABYE (String id, InetAddress cli, long sn){ super("BYE"); ClientId = id; ClientAddress = cli; LastTxNumber = sn; }
    public String toString(){
        StringBuffer strbuf = new StringBuffer(super.toString());
        strbuf.append("; ").append(ClientId).append("; ");
        // ClientAddress must be set before toString runs, since its host address is read here.
        strbuf.append(ClientAddress.getHostAddress());
        return strbuf.toString();
    }
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }    
    public long getLastTxNumber(){ return LastTxNumber; }
}
