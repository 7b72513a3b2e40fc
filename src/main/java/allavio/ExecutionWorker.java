package allavio;

import jeplus.EPlusBatch;
import jeplus.JEPlusFrameMain;
import jeplus.JEPlusProject;

/**
 * A batch run of a project that carries the serial number of the batch, by which the cluster
 * agents tell its jobs from those of other batches.
 */
public class ExecutionWorker extends EPlusBatch {
    /**
     * Serial number of the batch, set once at construction; the cluster agents match a job to its
     * batch by it.
     */
    protected long JobSN;

    public ExecutionWorker(JEPlusFrameMain gui, JEPlusProject prj, long sn) {
        super(gui, prj);
        JobSN = sn;
    }

    public long getJobSN() {
        return JobSN;
    }
}
