package allavio.distributed;

import java.io.Serializable;

// RREQ -- job server --> exec node; a job (type 4) with its batch id and data pack, or a file (type 3)
public class RREQ extends RTXN implements Serializable
{
    static final long serialVersionUID = 3452201771914046283L;

    public int ReqType;
    public String BatchId;
    public Object Job;
    public byte[] Data;

    public RREQ(long sn, int type, String batchid, Object job, byte[] data) {
        // The code is always "REQ". The job and the data are stored as given, and the request
        // handler treats a null job as no job sent.
        super("REQ", sn); ReqType = type; BatchId = batchid; Job = job; Data = data;
    }

    public String toString() {
        // Missing data shows as 0 bytes.
        return super.toString() + "; Request type = " + ReqType + "; " + BatchId + "; Data = " + (Data == null ? 0 : Data.length) + " bytes";
    }

    // Accessors
    public int getReqType() { return ReqType; }
    public String getBatchId() { return BatchId; }
    public Object getJob() { return Job; }
    public byte[] getDataContent() { return Data; }
}
