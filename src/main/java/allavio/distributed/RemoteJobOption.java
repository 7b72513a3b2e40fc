package allavio.distributed;

import java.io.Serializable;

// RemoteJobOption -- options of a job submitted to the simulation service
public class RemoteJobOption implements Serializable
{
    static final long serialVersionUID = -1420596342611716343L;

    // Which jobs of a project to run
    public enum ProjectSubset {
        ALL,
        RANDOM,
        LHS_RANDOM,
        LIST,
        LIST_FILE,
        CHAIN_TEST
    };

    // What to return: a table of the collected results, the result files, or everything
    public enum ReturnType {
        SUMMARY_TABLE,
        RESULTS,
        ALL
    };

    /**
     * Defaults are all jobs, summary table only, project 0, seed 0, no folder reuse and priority
     * 0.
     */
    public ProjectSubset SubsetType = ProjectSubset.ALL;
    public long ProjectID = 0;
    public int SubsetParam = 0;
    public String SubsetList = null;
    public long RandomSeed = 0;
    public boolean ReuseProjectFolder = false;
    public ReturnType ReturnOption = ReturnType.SUMMARY_TABLE;
    public int Priority = 0;

    public String toString() {
        // The seed, folder reuse and priority are left out of this text.
        return "Subset = " + SubsetType + " (" + SubsetParam + ", " + SubsetList + "); Project = " + ProjectID + "; Return = " + ReturnOption;
    }
}
