package allavio.pbs;

import java.util.List;

/**
 * The feeder for Sun Grid Engine: the same submission, counting the user's pending and running
 * jobs (qstat -s pr).
 */
public class SGEFeeder extends PBSFeeder {

    public SGEFeeder(String user, List<PBSJob> jobs, int submissionCap) {
        super(user, jobs, submissionCap);
        setName("SGEFeeder");
    }

    @Override
    public int getNumJobsInPBS() {
        // "-s pr" counts only pending and running jobs, so finished jobs do not count against the
        // cap.
        return PBSFuncs.listJobsOfUser(User, "-s pr").size();
    }
}
