package allavio.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Data object that represents a solution from a job. The object contains
 * original job parameters and generated variables, as well as the processed
 * metric results of a single job.
 *
 */
public class DataSolutionDetails implements Serializable {

    /**
     * Name of this solution, same as the name of the simulation job
     */
    String JobName = null;
    /**
     * Flag of whether if this solution is selected.
     */
    boolean Selected = false;
    /**
     * All variables of the solution: problem variables (raw), modifiable vars
     * and user defined vars.
     */
    HashMap<String, Object> Variables = new HashMap<>();
    /**
     * All metrics of the solution: objectives, constraints, and fitness.
     */
    HashMap<String, Double> Metrics = new HashMap<>();
    /**
     * Population info if part of a population.
     */
    HashMap<Integer, DataSolutionInSitu> Populations = new HashMap<>();
    /**
     * The origin of the solution.
     */
    String Source = null;
    /**
     * HTML content of the solution, if any.
     */
    String HTML = null;

    /**
     * Stand alone constructor, only use the name, selection flag and variables.
     * Other information is added later when available.
     *
     * @param name
     * @param sel
     * @param vars
     */
    public DataSolutionDetails(String name, boolean sel, HashMap<String, Object> vars) {
        // Metrics stays an empty map and Source stays null until set later, so aggregating this
        // solution before results arrive adds nothing to population stats.
        JobName = name;
        Selected = sel;
        // Keeps the caller's map itself, so later changes by the caller show up here.
        Variables = vars;
    }

    /**
     * Full constructor for a solution whose metrics and origin are already known; both maps are
     * stored as given, not copied.
     */
    public DataSolutionDetails(String name, boolean sel, HashMap<String, Object> vars, HashMap<String, Double> mets, String src) {
        JobName = name;
        Selected = sel;
        Variables = vars;
        Metrics = mets;
        Source = src;
    }

    /**
     * Get Job / Solution ID
     *
     * @return
     */
    public String getJobName() {
        return JobName;
    }

    /**
     * Set Job / Solution ID
     *
     * @param JobName
     */
    public void setJobName(String JobName) {
        this.JobName = JobName;
    }

    /**
     * Get the selection flag
     *
     * @return
     */
    public boolean isSelected() {
        return Selected;
    }

    /**
     * Set the selection flag
     *
     * @param Selected
     */
    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }

    /**
     * Get all variables
     *
     * @return
     */
    public HashMap<String, Object> getVariables() {
        return Variables;
    }

    /**
     * Set all variables
     *
     * @param Varialbes
     */
    public void setVariables(HashMap<String, Object> Varialbes) {
        this.Variables = Varialbes;
    }

    /**
     * Get all metrics
     *
     * @return
     */
    public HashMap<String, Double> getMetrics() {
        // Returns the live map; population summaries read it directly when aggregating.
        return Metrics;
    }

    /**
     * Set all metrics
     *
     * @param Metrics
     */
    public void setMetrics(HashMap<String, Double> Metrics) {
        this.Metrics = Metrics;
    }

    /**
     * Get population information if part of a population
     *
     * @return
     */
    public HashMap<Integer, DataSolutionInSitu> getPopulations() {
        // Returns the live map; the solution filter reads elite flags and ranks from these
        // entries.
        return Populations;
    }

    /**
     * Set population information if part of a population
     *
     * @param Populations
     */
    public void setPopulations(HashMap<Integer, DataSolutionInSitu> Populations) {
        this.Populations = Populations;
    }

    /**
     * Get the origin of the solution (client ID)
     *
     * @return
     */
    public String getSource() {
        return Source;
    }

    /**
     * Set the origin of the solution (client ID)
     *
     * @param Source
     */
    public void setSource(String Source) {
        this.Source = Source;
    }

    /**
     * Get HTML content of the solution, if any
     *
     * @return
     */
    public String getHTML() {
        return HTML;
    }

    /**
     * Set HTML content of the solution, if any
     *
     * @param HTML
     */
    public void setHTML(String HTML) {
        this.HTML = HTML;
    }
}
