/*
 * Holds scatter-plot settings: the inherited chart fields, the objectives to plot, per-objective
 * filter bounds with min and max values, the selected x and y series, a viewer path, and the
 * actions for single and double clicks. setObjectives clears and refills all four filter maps.
 * isWithinRange then tests metric records against the lower and upper bounds.
 */
package allavio.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import allavio.data.ValueDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScatterPlotSetting extends PlotSetting {
    static final Logger logger = LoggerFactory.getLogger(ScatterPlotSetting.class);

    /**
     * Choices for what a click on a point opens; a single click defaults to IDF and a double click
     * to ESO.
     */
    public enum FileAction {
        IDF,
        ESO
    }

    ;

    protected ArrayList<ValueDescriptor> Objectives = new ArrayList<>();
    /**
     * All four filter maps are keyed by objective name. The lower and upper bounds drive
     * isWithinRange, while min and max are only stored and read here.
     */
    protected HashMap<String, Double> FilterLB = new HashMap<>();
    protected HashMap<String, Double> FilterUB = new HashMap<>();
    protected HashMap<String, Double> FilterMin = new HashMap<>();
    protected HashMap<String, Double> FilterMax = new HashMap<>();
    protected String SelectedX = null;
    protected String SelectedY = null;
    protected String EsoViewer = "xEsoView/xEsoView.exe";
    protected FileAction SingleClick = FileAction.IDF;
    protected FileAction DoubleClick = FileAction.ESO;

    public ScatterPlotSetting() {

    }

    public ScatterPlotSetting(String title, String xlabel, String ylabel, double xconv, double yconv,
                              double[][] range, String selX, String selY, String viewer) {
        super(title, xlabel, ylabel, xconv, yconv, range);
        SelectedX = selX;
        SelectedY = selY;
        EsoViewer = viewer;
    }

    public ArrayList<ValueDescriptor> getObjectives() {
        return Objectives;
    }

    /**
     * Replaces the objectives and resets every filter map. Each name gets an open range from
     * negative to positive infinity and a min and max of 0 and 1000, so any bounds set earlier are
     * dropped.
     */
    public void setObjectives(Collection<ValueDescriptor> Objectives) {
        this.Objectives.clear();
        this.Objectives.addAll(Objectives);
        this.FilterLB.clear();
        this.FilterUB.clear();
        this.FilterMin.clear();
        this.FilterMax.clear();
        for (ValueDescriptor item : Objectives) {
            this.FilterLB.put(item.getName(), Double.NEGATIVE_INFINITY);
            this.FilterUB.put(item.getName(), Double.POSITIVE_INFINITY);
            this.FilterMin.put(item.getName(), 0.0d);
            this.FilterMax.put(item.getName(), 1000.0d);
        }
    }

    public String getSelectedX() {
        return SelectedX;
    }

    public void setSelectedX(String SelectedX) {
        this.SelectedX = SelectedX;
    }

    public String getSelectedY() {
        return SelectedY;
    }

    public void setSelectedY(String SelectedY) {
        this.SelectedY = SelectedY;
    }

    public String getEsoViewer() {
        return EsoViewer;
    }

    public void setEsoViewer(String EsoViewer) {
        this.EsoViewer = EsoViewer;
    }

    public FileAction getSingleClick() {
        return SingleClick;
    }

    public void setSingleClick(FileAction SingleClick) {
        this.SingleClick = SingleClick;
    }

    public FileAction getDoubleClick() {
        return DoubleClick;
    }

    public void setDoubleClick(FileAction DoubleClick) {
        this.DoubleClick = DoubleClick;
    }

    public void setFilterLowerBound(String key, double lb) {
        FilterLB.put(key, lb);
    }

    public void setFilterUpperBound(String key, double ub) {
        FilterUB.put(key, ub);
    }

    /**
     * Unboxes the stored value, so a key that was never set throws NullPointerException;
     * getFilterMax behaves the same way.
     */
    public double getFilterMin(String key) {
        return FilterMin.get(key);
    }

    public void setFilterMin(String key, double min) {
        FilterMin.put(key, min);
    }

    public double getFilterMax(String key) {
        return FilterMax.get(key);
    }

    public void setFilterMax(String key, double max) {
        FilterMax.put(key, max);
    }

    /**
     * Check if all entries in a HashMap is within predefined range
     *
     * @param metrics A HashMap of numerical records
     * @return True if all values are within range; False otherwise.
     */
    public boolean isWithinRange(HashMap<String, Double> metrics) {
        // Keys missing from either bound map are skipped, so an empty map or unknown metrics pass.
        // Example: with a lower bound of 10 for cost, a record with cost 5 fails and one with cost
        // 12 passes. A null metric value throws on unboxing.
        for (String key : metrics.keySet()) {
            Double lb = FilterLB.get(key);
            Double ub = FilterUB.get(key);
            double val = metrics.get(key);
            if (lb != null && ub != null && (val < lb || val > ub)) {
                return false;
            }
        }
        return true;
    }
}
