/*
 * Job transaction tagged "JOB" that a client sends with a job type, a name, optional options and a
 * byte payload, on top of the id, address and version passed to the AClientTXN parent. The
 * six-argument constructor passes version "Unknown" and leaves the session key and options null.
 * The nine-argument form sets them all.
 */
package allavio.distributed;

import java.io.Serializable;
import java.net.InetAddress;

// AJOB -- clients -- server ; populate queue, with job
public class AJOB extends AClientTXN implements Serializable
{
    static final long serialVersionUID = -8439646635165631162L;
    
    // Job types
    public enum Type {
        SINGLE_JOB,
        PBS_JOB,
        STD_SINGLE_JOB,
        JEPLUS_PROJECT,
        JEPLUS_JOB_SET,
        GET_RESULT,
        CANCEL_JOB,
        VALIDATE_SESSION,
    };    
    
    protected String SessionKey;    
    public Type JobType = Type.SINGLE_JOB;
    public String JobName = null;
    public RemoteJobOption JobOption = null;
    public byte[] Data = null;

    public AJOB(){
        super("JOB", "", null, null); serialNum = 0;
    }
    public AJOB(String id, InetAddress cli, long sn, Type type, String name, byte[] content){
        super("JOB", id, cli, "Unknown"); serialNum = sn; JobType=type; JobName = name; Data = content;
    }
    public AJOB(String id, InetAddress cli, String version, String skey, long sn, Type type, String name, RemoteJobOption option, byte[] content){
        super("JOB", id, cli, version); SessionKey=skey; serialNum = sn; JobType=type; JobName = name; JobOption = option; Data= content;
    }    
    public String toString(){ 
        return super.toString() + "; Job type = " + JobType + "; Job name = " + JobName + "; Ref_SN = " + 
                serialNum + "; File submission = " + (Data == null ? 0 : Data.length) + " bytes";
    }        
    // Accessors
    public String getSessionKey(){ return SessionKey; }
    public Type getJobType(){ return JobType; }
    public String getJobName(){ return JobName; }
    public RemoteJobOption getJobOption(){ return JobOption; }
    /**
     * Returns the byte array typed as Object, so callers cast it back to byte[].
     */
    public Object getData() { return Data; }
}
