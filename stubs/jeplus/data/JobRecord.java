/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The record of one job run by an executor. */
public class JobRecord implements Serializable {
    protected String JobID;
    protected String ExecutorID;
    protected String TransactionID;
    protected String ExecutorStartStamp;
    protected String ExecutorEndStamp;
    protected String JobOutcome;

    public JobRecord(String jobId, String executorId) {
        JobID = jobId;
        ExecutorID = executorId;
    }

    public void setExecutorStartStamp(String stamp) { ExecutorStartStamp = stamp; }

    public void setExecutorEndStamp() { ExecutorEndStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public void setTransactionID(String id) { TransactionID = id; }

    public void setJobOutcome(String outcome) { JobOutcome = outcome; }

    @Override
    public String toString() {
        return JobID + "," + ExecutorID + "," + TransactionID + "," + ExecutorStartStamp + "," + ExecutorEndStamp + "," + JobOutcome;
    }
}
