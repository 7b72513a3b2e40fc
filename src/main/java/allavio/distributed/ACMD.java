/*
 * Transaction tagged "CMD" that names a target client by id and address and carries a serial
 * number, a numeric command type and optional text. All are set through the constructors.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// ACMD -- send command to a client
public class ACMD extends ATXN implements Serializable
{ 
    static final long serialVersionUID = -2220502085774049523L;    
    
    public static final int WAKEUP = 0;    
    public static final int STOP = 1;      
    public static final int NODE_UPDATE = 2;
    public static final int NODE_REPORT = 3;
    public static final int CPU_INFO = 4;
    
    /**
     * Names are in the same order as the constants above, so Types[CmdType] gives a command's
     * name. A new command needs both a constant and an entry at that index, or toString fails for
     * it.
     */
    public static final String[] Types = {"WAKEUP", "STOP", "NODE_UPDATE", "NODE_REPORT", "CPU_INFO"};
    
    public String ClientId;
    public InetAddress ClientAddress;    
    
    public int CmdType = WAKEUP;
    /**
     * Defaults to empty rather than null, so the four-argument constructor leaves a usable string.
     */
    public String CmdText = "";

    public ACMD (){ super("CMD"); }    
    public ACMD (String id, InetAddress cli, long sn, int type)
        { super("CMD"); ClientId = id; ClientAddress = cli; serialNum = sn; CmdType = type; }    
    public ACMD (String id, InetAddress cli, long sn, int type, String text)        
        { super("CMD"); ClientId = id; ClientAddress = cli; serialNum = sn; CmdType = type; CmdText = text; }
    // Overrides
    public String toString(){ return super.toString() + "; " + ClientId + "; " + 
            ClientAddress.getHostAddress() + "; Command = " + Types[CmdType]; }    
    // Accessors    
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }
    public int getCmdType() { return CmdType; }
    public String getCmdText(){ return CmdText; }
}
