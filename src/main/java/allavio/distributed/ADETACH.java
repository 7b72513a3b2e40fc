/*
 * Transaction tagged "DETACH" that carries the leaving client's id and address and, when given,
 * the serial number of its last transaction. It mirrors the BYE message field for field.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// ADETACH -- quit superviser channels
public class ADETACH extends ATXN implements Serializable
{
    static final long serialVersionUID = 8511491005859745572L;

    public String ClientId;
    public InetAddress ClientAddress;
    /**
     * Stays -1 for the no-argument and two-argument constructors. Only the three-argument form
     * sets it.
     */
    public long LastTxNumber = -1;

    public ADETACH (){ super("DETACH"); serialNum = 0; }
    public ADETACH (String id, InetAddress cli) { super("DETACH"); ClientId = id; ClientAddress = cli; }
    public ADETACH (String id, InetAddress cli, long sn){ super("DETACH"); ClientId = id; ClientAddress = cli; LastTxNumber = sn; }
    public String toString(){
        StringBuilder strbuf = new StringBuilder(super.toString());
        strbuf.append("; ").append(ClientId).append("; ");
        strbuf.append(ClientAddress.getHostAddress());
        return strbuf.toString();
    }
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }    
    public long getLastTxNumber(){ return LastTxNumber; }
}
