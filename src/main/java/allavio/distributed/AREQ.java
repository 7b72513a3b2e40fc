/*
 * Request transaction tagged "REQ" that carries the client's id and address, a serial number, one
 * of five integer request codes and a file name.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// AREQ -- client requests
public class AREQ extends ATXN implements Serializable
{ 
    static final long serialVersionUID = 8787323634957073279L;
    
    public static final int JOB_REQ = 0;    
    public static final int FILE_REQ = 1;
    public static final int FILE_PACK_REQ = 2;
    public static final int EXEC_PACK_REQ = 3;
    public static final int EXEC_JOB = 4;   
    
    public String ClientId;
    public InetAddress ClientAddress;
    public int ReqType = JOB_REQ;
    public String FileName = null;

    public AREQ (){ super("REQ"); }    
    public AREQ (String id, InetAddress cli, long sn, int type, String fn) 
        { super("REQ"); ClientId = id; ClientAddress = cli; serialNum = sn; ReqType = type; FileName = new String(fn); }
    public String toString(){ return super.toString() + "; " + ClientId + "; " + ClientAddress.getHostAddress() + "; "
            + (ReqType == EXEC_JOB ? "Job request" : "File request " + FileName); }   
    public void setSerialNum(long sn){ serialNum = sn; }
    // Accessors    
    public String getClientId(){ return ClientId; }
    public InetAddress getClientAddress(){ return ClientAddress; }
    public int getReqType(){ return ReqType; }
    public String getFileName(){ return FileName; }    
}
