/*
 * Carries an inquiry under the code "INQ", with the sender's id and address, a numeric inquiry
 * type and an optional command text. The object is sent as a serialized object.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// AINQ -- monitor --> job server; an inquiry of the given type with an optional command
public class AINQ extends ATXN implements Serializable
{
    static final long serialVersionUID = 3322931786105468153L;

    public String ClientId;
    public InetAddress ClientAddress;
    /**
     * Defaults to type 0 with no command; the constructor overwrites both.
     */
    public int InqType = 0;
    public String Command = null;

    public AINQ(String id, InetAddress cli, int type, String command) {
        super("INQ"); ClientId = id; ClientAddress = cli; InqType = type; Command = command;
    }

    public String toString() {
        // The command is left out of this text; only the inquiry type is printed.
        return super.toString() + "; " + ClientId + "; " + (ClientAddress == null ? "" : ClientAddress.getHostAddress()) + "; Inquiry = " + InqType;
    }

    // Accessors
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }
    public int getInqType() { return InqType; }
    public String getCommand() { return Command; }
}
