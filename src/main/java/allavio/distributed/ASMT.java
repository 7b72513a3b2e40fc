/*
 * Transaction tagged "SMT" that reports on one job, identified by a batch id and a job id, with
 * the job's result state and, when present, the result bytes, all set through the full
 * constructor.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// ASMT -- job submission by client
public class ASMT extends ATXN implements Serializable
{
    static final long serialVersionUID = 6806336201500873281L;

    // Job resultState
    public enum JobResultStatus { 
        FINISHED, 
        PROGRESSING,
        REJECTED, 
        FAILED,
        CANCELED,
    }; 
        
    public String ClientId;
    public InetAddress ClientAddress;
    public String BatchId = "";
    public String JobId = "";           
    /**
     * Defaults to REJECTED, which the no-argument constructor keeps.
     */
    public JobResultStatus ResultState = JobResultStatus.REJECTED; // Job status
        
    // Result data
    public byte[] data = null;   

    public ASMT(){
        super("SMT"); serialNum = 0;
    }
    
    public ASMT(String id, InetAddress cli, long sn, String batchid, String jobid, JobResultStatus state, byte[] content){
        super("SMT"); ClientId = id; ClientAddress = cli; serialNum = sn; BatchId = batchid; JobId = jobid; ResultState = state; data = content;
    }
    // Overrides
    public String toString(){ return super.toString() + " [" + serialNum + "] " + ClientId + "@" + ClientAddress.getHostAddress() 
            + ": " + this.BatchId + "-->" + this.JobId + " " + this.ResultState.name() + ": "
            + (data != null ? " Data available (" + data.length + "bytes)" : "Data not available."); 
    }
    // Accessors    
    public String getClientId() { return ClientId; }
    public InetAddress getClientAddress() { return ClientAddress; }
    /**
     * A result counts only when both hold: a FINISHED state with null data gives false, and so
     * does data with any other state.
     */
    public boolean isResultAvailable(){ return this.ResultState == JobResultStatus.FINISHED && this.data != null; }
    public Object getData() { return data; }
}
