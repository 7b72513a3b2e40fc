package allavio.data;

import pelnovia.ga.EAsettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * Data class for summarise population results
 *
 */
public class DataPopulationDetails implements Serializable {

    /**
     * Epoch number
     */
    long Epoch;
    /**
     * List of solution names
     */
    ArrayList<String> Solutions = new ArrayList<>();
    /**
     * List of elite solution names
     */
    ArrayList<String> Elites = new ArrayList<>();
    /**
     * EA config object
     */
    EAsettings EAConfig;
    /**
     * Flag of whether it was a remote run
     */
    boolean IsRemote;
    /**
     * Batch Job ID for remote runs
     */
    String BatchJobID;
    /**
     * Local result folder name
     */
    String LocalResultFolder;
    /**
     * Overall population summary statistics map
     */
    HashMap<String, SummaryStatistics> PopStats = new HashMap<>();
    /**
     * Elite solution summary statistics map
     */
    HashMap<String, SummaryStatistics> EliteStats = new HashMap<>();

    /**
     * Creates a new data summary for a single generation of population
     *
     * @param gen Epoch number
     * @param config EA config settings
     */
    public DataPopulationDetails(long gen, EAsettings config) {
        // Solution and elite lists and both stats maps start empty; the remote flag, batch ID and
        // folder stay unset until their setters are called.
        Epoch = gen;
        EAConfig = config;
    }

    /**
     * Get epoch number
     *
     * @return
     */
    public long getEpoch() {
        return Epoch;
    }

    /**
     * Set epoch number
     *
     * @param Epoch
     */
    public void setEpoch(long Epoch) {
        this.Epoch = Epoch;
    }

    /**
     * Get the size of this epoch population
     *
     * @return The size of this epoch population
     */
    public int getSize() {
        // Counts the names in the list, which is the same list object getSolutions returns, so
        // callers adding names change this size.
        return Solutions.size();
    }

    /**
     * Get the number of elite solutions of this epoch
     *
     * @return The size of this epoch's elite solution set
     */
    public int getNElites() {
        // Elites are kept in a separate list; nothing here checks that each elite also appears in
        // Solutions.
        return Elites.size();
    }

    /**
     * Get list of solutions
     *
     * @return List of solution names
     */
    public ArrayList<String> getSolutions() {
        // Returns the stored list itself, not a copy.
        return Solutions;
    }

    /**
     * Set list of solutions
     *
     * @param Solutions List of solution names
     */
    public void setSolutions(ArrayList<String> Solutions) {
        // Replaces the list reference; getSize then reports the size of the new list.
        this.Solutions = Solutions;
    }

    /**
     * Get list of elite solutions
     *
     * @return List of elite solution names
     */
    public ArrayList<String> getElites() {
        return Elites;
    }

    /**
     * Set list of elite solutions
     *
     * @param Elites List of elite solution names
     */
    public void setElites(ArrayList<String> Elites) {
        this.Elites = Elites;
    }

    /**
     * Get configuration settings
     *
     * @return Configuration settings object
     */
    public EAsettings getEAConfig() {
        return EAConfig;
    }

    /**
     * Set configuration settings object
     *
     * @param EAConfig Configuration settings object
     */
    public void setEAConfig(EAsettings EAConfig) {
        this.EAConfig = EAConfig;
    }

    /**
     * Flag of whether this was a remote run
     *
     * @return True if it was a remote run
     */
    public boolean isIsRemote() {
        return IsRemote;
    }

    /**
     * Flag of whether this was a remote run
     *
     * @param IsRemote True if it was a remote run
     */
    public void setIsRemote(boolean IsRemote) {
        this.IsRemote = IsRemote;
    }

    /**
     * Get the BatchJob ID (ifany) associated with this epoch
     *
     * @return BatchJob ID, or empty if it was a local job
     */
    public String getBatchJobID() {
        return BatchJobID;
    }

    /**
     * Set BatchJob ID
     *
     * @param BatchJobID BatchJob ID, or empty if it was a local job
     */
    public void setBatchJobID(String BatchJobID) {
        this.BatchJobID = BatchJobID;
    }

    /**
     * Name of tbe local result folder
     *
     * @return
     */
    public String getLocalResultFolder() {
        return LocalResultFolder;
    }

    /**
     * Set name of the local result folder
     *
     * @param LocalResultFolder
     */
    public void setLocalResultFolder(String LocalResultFolder) {
        this.LocalResultFolder = LocalResultFolder;
    }

    /**
     * Summary statistics of this epoch population
     *
     * @return Map of metrics with their summary statistics
     */
    public HashMap<String, SummaryStatistics> getPopStats() {
        // Returns the live map that addToSolutionStats fills.
        return PopStats;
    }

    /**
     * Set summary statistics of the population
     *
     * @param PopStats Map of metrics with their summary statistics
     */
    public void setPopStats(HashMap<String, SummaryStatistics> PopStats) {
        // Replacing the map drops all statistics gathered so far; later addToSolutionStats calls
        // add to the new map.
        this.PopStats = PopStats;
    }

    /**
     * Summary statistics of elite solutions of this epoch.
     *
     * @return Map of metrics with their summary statistics.
     */
    public HashMap<String, SummaryStatistics> getEliteStats() {
        return EliteStats;
    }

    /**
     * Set summary statistics of elite solutions of this epoch.
     *
     * @param EliteStats Map of metrics with their summary statistics.
     */
    public void setEliteStats(HashMap<String, SummaryStatistics> EliteStats) {
        this.EliteStats = EliteStats;
    }

    /**
     * Aggregate, not accumulate. Adds an individual solution's metrics to the population summary stats.
     *
     * @param solution The solution object to aggregate.
     */
    public void addToSolutionStats(DataSolutionDetails solution) {
        // Each call adds one value per metric key, so adding the same solution twice counts it
        // twice.
        HashMap<String, Double> metrics = solution.getMetrics();
        Iterator<String> itr = metrics.keySet().iterator();

        while (itr.hasNext()) {
            String key = itr.next();
            // A metric first seen here gets a new empty accumulator; a metric missing from a
            // solution is simply not counted, so N can differ between metrics.
            if (!PopStats.containsKey(key)) {
                PopStats.put(key, new SummaryStatistics());
            }
            // Metric values must be non-null, since addValue takes a primitive double.
            PopStats.get(key).addValue(metrics.get(key));
        }
    }

    /**
     * Aggregate, not accumulate, elite solutions' metrics. Adds an individual solution's metrics to the elite summary stats.
     *
     * @param solution The solution object to aggregate.
     */
    public void addToEliteStats(DataSolutionDetails solution) {
        // Same rule as addToSolutionStats, applied to the elite map; calling one does not update
        // the other.
        HashMap<String, Double> metrics = solution.getMetrics();
        Iterator<String> itr = metrics.keySet().iterator();

        while (itr.hasNext()) {
            String key = itr.next();
            if (!EliteStats.containsKey(key)) {
                EliteStats.put(key, new SummaryStatistics());
            }
            EliteStats.get(key).addValue(metrics.get(key));
        }
    }
}
