/*
 * Sends the simulation service a ping, a request for user information or a download request. The
 * session key and an optional command travel on top of the client's id, address and version, under
 * the code "INQX".
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// AINQX -- client --> simulation service; ping, user information or software update
public class AINQX extends AClientTXN implements Serializable
{
    static final long serialVersionUID = 8245180574624838131L;

    /**
     * Selects what the service should answer; PING is the default.
     */
    public enum Type {
        PING,
        USER_INFO,
        DOWNLOAD
    };

    /**
     * The session key is read only through its accessor and is left out of toString.
     */
    protected String SessionKey;
    public Type InqType = Type.PING;
    public String Command = null;

    public AINQX(String id, InetAddress cli, String version, String skey, Type type, String command) {
        super("INQX", id, cli, version); SessionKey = skey; InqType = type; Command = command;
    }

    public String toString() { return super.toString() + "; Inquiry = " + InqType + "; " + Command; }

    // Accessors
    public String getSessionKey() { return SessionKey; }
    public Type getInqType() { return InqType; }
    public String getCommand() { return Command; }
}
