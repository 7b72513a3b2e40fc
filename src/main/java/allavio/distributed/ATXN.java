/*
 * Base of the transaction messages. It passes "A" to the WQProtocol parent and records a
 * transaction code, a timestamp and a serial number, which subclasses set directly through package
 * access.
 */
package allavio.distributed;

import java.io.Serializable;
import java.util.Date;

// ATXN -- Base transaction object 
public class ATXN extends WQProtocol implements Serializable
{
    static final long serialVersionUID = 5125215692289945377L;

    String txCode;
    Date txTime;
    long serialNum = 0;

    public ATXN() { super("A"); txCode = "TXN"; txTime = new Date(); }
    public ATXN(String txCode) { super("A"); this.txCode = txCode; txTime = new Date(); }
    public ATXN(String txCode, Date txTime){ super("A"); this.txCode = txCode; this.txTime = txTime; }

    public String toString() { return super.toString() + txCode + " " + txTime; }

    // Accessors
    public String getTxCode() { return txCode; }
    /**
     * Returns a copy, so callers cannot change the stored time.
     */
    public Date getTxTime() { return (Date) txTime.clone(); }
    public long getSerialNum(){ return serialNum; }
}
