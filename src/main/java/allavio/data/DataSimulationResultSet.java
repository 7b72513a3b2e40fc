package allavio.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data class for our simulation result set, contains result headers and sets of
 * results
 *
 */
public class DataSimulationResultSet {

    /**
     * TablePage headers
     */
    ArrayList<String> SimResultHeader;
    /**
     * Simulation result tables grouped by simulation Job ID
     */
    HashMap<String, ArrayList<ArrayList<double[]>>> SimResultMap;

    /**
     * Both fields start null until their setters are called.
     */
    public ArrayList<String> getSimResultHeader() {
        return SimResultHeader;
    }

    public HashMap<String, ArrayList<ArrayList<double[]>>> getSimResultMap() {
        return SimResultMap;
    }

    public void setSimResultHeader(ArrayList<String> SimResultHeader) {
        this.SimResultHeader = SimResultHeader;
    }

    public void setSimResultMap(HashMap<String, ArrayList<ArrayList<double[]>>> SimResultMap) {
        this.SimResultMap = SimResultMap;
    }

    /**
     * Returns null for a job ID with no entry in the map.
     */
    public ArrayList<ArrayList<double[]>> getSimResultOfJob(String jobid) {
        return SimResultMap.get(jobid);
    }
}
