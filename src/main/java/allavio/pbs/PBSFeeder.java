package allavio.pbs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits the queued jobs with qsub while keeping at most the submission cap of the user's jobs in
 * the cluster queue (as qstat lists them); ends when its queue is empty.
 */
public class PBSFeeder extends Thread {
    final static Logger logger = LoggerFactory.getLogger(PBSFeeder.class);

    protected String User;
    /**
     * Synchronized lists, because jobs can be added or removed from other threads while run loops
     * over them.
     */
    protected List<PBSJob> Queue = Collections.synchronizedList(new ArrayList<>());
    protected List<PBSJob> Submitted = Collections.synchronizedList(new ArrayList<>());
    protected int SubmissionCap;
    protected volatile boolean FeederRunning = false;
    /** Delay (ms) between looks at the queue */
    protected long Interval = 1000;

    public PBSFeeder(String user, List<PBSJob> jobs, int submissionCap) {
        super("PBSFeeder");
        User = user;
        SubmissionCap = submissionCap;
        addPBSjobs(jobs);
    }

    /** A new feeder that takes over the queue and the submitted jobs of another */
    public PBSFeeder(PBSFeeder feeder) {
        // Copies the other feeder's waiting jobs into a new queue. The other feeder's lists are
        // left unchanged.
        this(feeder.User, feeder.Queue, feeder.SubmissionCap);
        Submitted.addAll(feeder.Submitted);
    }

    public void addPBSjobs(List<PBSJob> jobs) {
        // Holds the lock of the given list while reading it. A job already queued or submitted is
        // skipped; PBSJob does not override equals, so this is a test of identity.
        synchronized (jobs) {
            for (PBSJob job : jobs) if (!Queue.contains(job) && !Submitted.contains(job)) Queue.add(job);
        }
    }

    public boolean isFeederRunning() {
        return FeederRunning;
    }

    public int getQueueSize() {
        return Queue.size();
    }

    /** Number of the user's jobs in the cluster queue */
    public int getNumJobsInPBS() {
        return PBSFuncs.listJobsOfUser(User, "").size();
    }

    /** Submits one job and returns the id the queue gave it */
    protected String submit(PBSJob job) {
        String out = PBSFuncs.execCommand(job.Command);
        // Takes the first run of digits, plus any suffix after a dot. For example, "1234.head" is
        // taken from qsub's output.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\S+)?").matcher(out);
        return m.find() ? m.group() : null;
    }

    @Override
    public void run() {
        FeederRunning = true;
        try {
            // The loop ends as soon as nothing is left to submit, even while submitted jobs still
            // run.
            while (!Queue.isEmpty()) {
                // The cluster queue is counted once per round, and this round's own submissions
                // are then added. With cap 10 and 7 jobs seen, at most 3 are submitted.
                int inQueue = getNumJobsInPBS();
                while (inQueue < SubmissionCap && !Queue.isEmpty()) {
                    PBSJob job = Queue.remove(0);
                    // PBSId is null when qsub's output holds no id. Such a job stays in Submitted,
                    // but it is never passed to qdel.
                    job.PBSId = submit(job);
                    Submitted.add(job);
                    inQueue++;
                }
                Thread.sleep(Interval);
            }
        } catch (InterruptedException ex) {
            // After an interrupt, the jobs still queued stay in the list, and a new feeder can
            // take them over.
            logger.info("Feeder interrupted; " + Queue.size() + " jobs left in its queue");
        } finally {
            FeederRunning = false;
        }
    }

    /** Drops the jobs of a batch that are not submitted yet */
    public void removeJobsOfBatch(long batchSN) {
        Queue.removeIf(job -> job.BatchSN == batchSN);
    }

    /** Deletes from the cluster queue the submitted jobs of a batch */
    public void cancelRunningJobsOfBatch(long batchSN) {
        synchronized (Submitted) {
            for (PBSJob job : Submitted) if (job.BatchSN == batchSN && job.PBSId != null) PBSFuncs.execCommand("qdel " + job.PBSId);
        }
    }

    public void resetQueue() {
        Queue.clear();
    }
}
