/*
 * Registration transaction tagged "ENLIST" that carries the subscribing client's id and address.
 * toString reads the host address, so the address must be set before it is called.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// ENLIST Event subscriber registration command, ATXN subclass
public class AENLIST extends ATXN implements Serializable
{ 
    static final long serialVersionUID = 7986281768756943853L;
    
    public String ClientId;
    public InetAddress ClientAddress;

    public AENLIST (){ super("ENLIST"); }    
    public AENLIST (String pg, InetAddress cli) { super("ENLIST"); ClientId = pg; ClientAddress = cli; }
    public String toString(){ return super.toString() + "; " + ClientId + "; " + ClientAddress.getHostAddress(); }    
    // Accessors    
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }
}
