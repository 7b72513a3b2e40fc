/*
 * Base of every reply, holding the transaction code, the creation time and a serial number. Each
 * constructor tags the reply "R" through WQProtocol and stamps the current time.
 */
package allavio.distributed;

import java.io.Serializable;
import java.util.Date;

// RTXN -- base reply object; the code of the request it answers, or "ERR"
public class RTXN extends WQProtocol implements Serializable
{
    static final long serialVersionUID = -6264722860460431618L;

    String txCode;
    Date txTime;
    long serialNum = 0;

    /**
     * The no-argument form uses the code TXN and serial number 0.
     */
    public RTXN() { super("R"); txCode = "TXN"; txTime = new Date(); }
    public RTXN(String txCode, long sn) { super("R"); this.txCode = txCode; serialNum = sn; txTime = new Date(); }

    public String toString() { return super.toString() + txCode + " " + txTime + "; SN = " + serialNum; }

    // Accessors
    public String getTxCode() { return txCode; }
    /**
     * Returns a copy, so callers cannot change the stored time.
     */
    public Date getTxTime() { return (Date) txTime.clone(); }
    public long getSerialNum() { return serialNum; }
}
