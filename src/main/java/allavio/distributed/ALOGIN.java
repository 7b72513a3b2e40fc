/*
 * Sends a log-in under the code "LOGIN": the client fields plus a user name and the password's MD5
 * digest.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// ALOGIN -- client --> simulation service; user name and the MD5 of the password
public class ALOGIN extends AClientTXN implements Serializable
{
    static final long serialVersionUID = 1907440328871064392L;

    public String UserName;
    public String PasswordMD5;

    public ALOGIN(String id, InetAddress cli, String version, String user, String pwdmd5) {
        super("LOGIN", id, cli, version); UserName = user; PasswordMD5 = pwdmd5;
    }

    /**
     * Only the user name is printed; the digest is left out.
     */
    public String toString() { return super.toString() + "; User = " + UserName; }

    // Accessors
    public String getUserName() { return UserName; }
    public String getPasswordMD5() { return PasswordMD5; }
}
