package allavio.data;

import java.io.Serializable;

/**
 * In-situ population details of a solution, stored contextually in a DataSolutionDetails object.
 *
 */
public class DataSolutionInSitu implements Serializable {

    /**
     * Ordinal number of epoch in which the in-situ population exists.
     */
    long Epoch;
    /**
     * Is this solution an elite of the epoch?
     */
    boolean IsElite;
    /**
     * Rank number of the population
     */
    int Rank;
    /**
     * Non-dominated sort rank of the population
     */
    int NSRank;
    /**
     * Crowdedness distance of the population
     */
    double CrowdingDist;

    /**
     * Simple constructor, used to create a record with the supplied population details.
     *
     * @param gen
     * @param elite
     * @param rank
     * @param nsrank
     * @param crowding
     */
    public DataSolutionInSitu(long gen, boolean elite, int rank, int nsrank, double crowding) {
        // Records where the solution stood in one epoch's population.
        Epoch = gen;
        IsElite = elite;
        Rank = rank;
        NSRank = nsrank;
        CrowdingDist = crowding;
    }

    public long getEpoch() {
        return Epoch;
    }

    public void setEpoch(long Epoch) {
        this.Epoch = Epoch;
    }

    /**
     * Read by the solution filter when only elites are wanted.
     */
    public boolean isIsElite() {
        return IsElite;
    }

    public void setIsElite(boolean IsElite) {
        this.IsElite = IsElite;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    /**
     * Compared by the solution filter against its MaxNSRank; lower values pass.
     */
    public int getNSRank() {
        return NSRank;
    }

    public void setNSRank(int NSRank) {
        this.NSRank = NSRank;
    }

    public double getCrowdingDist() {
        return CrowdingDist;
    }

    public void setCrowdingDist(double CrowdingDist) {
        this.CrowdingDist = CrowdingDist;
    }
}
