/*
 * Carries a registration under the code "REG": a user name, a password, the sender's id and its
 * address.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// AREG -- monitor --> job server; registration with a user name and password
public class AREG extends ATXN implements Serializable
{
    static final long serialVersionUID = -6029434735744530412L;

    public String User;
    public String Password;
    public String ClientId;
    public InetAddress ClientAddress;

    /**
     * The password is stored exactly as it is given.
     */
    public AREG(String user, String pwd, String id, InetAddress cli) { super("REG"); User = user; Password = pwd; ClientId = id; ClientAddress = cli; }

    /**
     * The password and the address are both left out of this text.
     */
    public String toString() { return super.toString() + "; " + User + "; " + ClientId; }

    // Accessors
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }
}
