package allavio.pbs;

/**
 * A job waiting to be submitted to the queue: the batch it belongs to, its folder, its id and the
 * qsub command; once submitted, the id the queue gave it.
 */
public class PBSJob {
    public long BatchSN;
    public String JobPath;
    public String JobId;
    public String Command;
    /**
     * Null until the job is submitted, and still null if qsub printed no id.
     */
    public String PBSId = null;

    public PBSJob(long batchSN, String jobPath, String jobId, String command) {
        BatchSN = batchSN;
        JobPath = jobPath;
        JobId = jobId;
        Command = command;
    }

    public String getJobId() {
        return JobId;
    }

    @Override
    public String toString() {
        return JobId + " (batch " + BatchSN + ", queue id " + PBSId + ")";
    }
}
