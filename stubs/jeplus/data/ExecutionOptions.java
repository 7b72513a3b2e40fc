/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.data;

import java.io.Serializable;

/** Execution settings of a project and its agents. */
public class ExecutionOptions implements Serializable {
    /** Root folder of the job folders, relative to the project's base folder unless absolute */
    protected String ParentDir = "output/";
    protected boolean RerunAll = false;
    /** Number of jobs run at the same time by the local agent */
    protected int NumThreads = 2;
    protected String PBSscriptFile = "pbsjob.sh";
    protected int JobSubmissionCap = 1000;
    protected String RemoteServerAddr = "127.0.0.1";
    protected int RemoteServerPort = 5000;
    protected String PackedFile = "project.zip";
    protected String WorkDir = "./";
    protected String JobListFile = "jobs.txt";
    /** -1 all jobs, 0 the job list file, 1 chain test, 2 random subset */
    protected int SubSet = -1;
    protected int NumberOfJobs = 1;

    public String getParentDir() { return ParentDir; }

    public void setParentDir(String dir) { ParentDir = dir; }

    public boolean isRerunAll() { return RerunAll; }

    public void setRerunAll(boolean rerun) { RerunAll = rerun; }

    public int getNumThreads() { return NumThreads; }

    public String getPBSscriptFile() { return PBSscriptFile; }

    public void setPBSscriptFile(String file) { PBSscriptFile = file; }

    public int getJobSubmissionCap() { return JobSubmissionCap; }

    public void setJobSubmissionCap(int cap) { JobSubmissionCap = cap; }

    public String getRemoteServerAddr() { return RemoteServerAddr; }

    public void setRemoteServerAddr(String addr) { RemoteServerAddr = addr; }

    public int getRemoteServerPort() { return RemoteServerPort; }

    public void setRemoteServerPort(int port) { RemoteServerPort = port; }

    public String getPackedFile() { return PackedFile; }

    public void setPackedFile(String file) { PackedFile = file; }

    public String getWorkDir() { return WorkDir; }

    public void setWorkDir(String dir) { WorkDir = dir; }

    public String getJobListFile() { return JobListFile; }

    public void setJobListFile(String file) { JobListFile = file; }

    public int getSubSet() { return SubSet; }

    public void setSubSet(int subset) { SubSet = subset; }

    public int getNumberOfJobs() { return NumberOfJobs; }

    public void setNumberOfJobs(int n) { NumberOfJobs = n; }
}
