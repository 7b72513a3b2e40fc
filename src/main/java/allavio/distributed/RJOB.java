/*
 * Reports a job's state from the simulation service, with a message and optional byte data.
 * toString gives the size of the data, never its contents.
 */
package allavio.distributed;

import java.io.Serializable;

// RJOB -- simulation service --> client; the status of a job, a message and any data (a zip)
public class RJOB extends RTXN implements Serializable
{
    static final long serialVersionUID = 2968532717925931514L;

    public enum JobStatus {
        NA,
        UNPACKED,
        PICKEDUP,
        ACCEPTED,
        QUEUED,
        EXECUTED,
        FINISHED,
        FAILED,
        REJECTED,
        CANCELED,
        UNAUTHENTICATED,
        UNAUTHORIZED
    };

    /**
     * Starts at NA. The no-argument constructor keeps NA, serial number 0, and a null message and
     * data.
     */
    public JobStatus Status = JobStatus.NA;
    public String Message = null;
    public byte[] Data = null;

    public RJOB() { super("JOB", 0); }
    public RJOB(long sn, JobStatus status, String msg, byte[] data) { super("JOB", sn); Status = status; Message = msg; Data = data; }

    public String toString() {
        // A null Data prints as 0 bytes, so toString works on replies that carry no data; a
        // 2048-byte array prints "Data = 2048 bytes".
        return super.toString() + "; Status = " + Status + "; " + Message + "; Data = " + (Data == null ? 0 : Data.length) + " bytes";
    }

    // Accessors
    public JobStatus getStatus() { return Status; }
    public String getMessage() { return Message; }
    public byte[] getData() { return Data; }
}
