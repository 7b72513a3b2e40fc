/*
 * Returns the outcome of a login as a session key and a message. The serial number is always 0,
 * since the constructor takes none.
 */
package allavio.distributed;

import java.io.Serializable;

// RLOGIN -- simulation service --> client; a 32-character session key on success
public class RLOGIN extends RTXN implements Serializable
{
    static final long serialVersionUID = -2594335040919212713L;

    public String SessionKey = null;
    public String Message = null;

    public RLOGIN(String skey, String msg) { super("LOGIN", 0); SessionKey = skey; Message = msg; }

    /**
     * Prints only the message; the session key never appears in this text.
     */
    public String toString() { return super.toString() + "; " + Message; }

    // Accessors
    public String getSessionKey() { return SessionKey; }
    public String getMessage() { return Message; }
}
