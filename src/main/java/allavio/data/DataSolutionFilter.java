package allavio.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Filters for selecting solutions from a large set of results.
 *
 */
public class DataSolutionFilter implements Serializable {

    /**
     * Regular expression that must match the whole solution key; null or empty turns name
     * filtering off.
     */
    String NameFilter = null;

    boolean SelectedOnly = false;

    /**
     * Map of selected variable names with acceptable values
     */
    HashMap<String, ArrayList<Object>> VariableFilters;

    /**
     * Map of selected metric names to their allowed ranges
     */
    HashMap<String, double[]> MetricFilters;

    /**
     * List of desired Epochs to find records in
     */
    ArrayList<Long> Epochs;

    /**
     * Flag of selecting only elite solutions
     */
    boolean ElitesOnly = false;

    /**
     * Max NSRank value to accept, reject if exceeding
     */
    int MaxNSRank = 0;

    /**
     * Filter fields default to null or false or zero, which lets every solution pass the
     * corresponding test.
     */
    public String getNameFilter() {
        return NameFilter;
    }

    public void setNameFilter(String NameFilter) {
        this.NameFilter = NameFilter;
    }

    public boolean isSelectedOnly() {
        return SelectedOnly;
    }

    public void setSelectedOnly(boolean SelectedOnly) {
        this.SelectedOnly = SelectedOnly;
    }

    public HashMap<String, ArrayList<Object>> getVariableFilters() {
        return VariableFilters;
    }

    public void setVariableFilters(HashMap<String, ArrayList<Object>> VariableFilters) {
        this.VariableFilters = VariableFilters;
    }

    public HashMap<String, double[]> getMetricFilters() {
        return MetricFilters;
    }

    public void setMetricFilters(HashMap<String, double[]> MetricFilters) {
        this.MetricFilters = MetricFilters;
    }

    /**
     * Get the desired epochs of the filter. If empty, returns all epochs.
     *
     * @return
     */
    public ArrayList<Long> getEpochs() {
        return Epochs;
    }

    public void setEpochs(ArrayList<Long> Epochs) {
        this.Epochs = Epochs;
    }

    public boolean isElitesOnly() {
        return ElitesOnly;
    }

    public void setElitesOnly(boolean ElitesOnly) {
        this.ElitesOnly = ElitesOnly;
    }

    public int getMaxNSRank() {
        return MaxNSRank;
    }

    public void setMaxNSRank(int MaxNSRank) {
        this.MaxNSRank = MaxNSRank;
    }

    /**
     * Applies this filter object to the given set of solutions.
     *
     * @param solutions HashMap of solutions, keyed with its JobName / solution
     * ID
     * @param curgen Ordinal number of the current active epoch
     * @return A new HashMap with filtered solutions.
     */
    public HashMap<String, DataSolutionDetails> applyFilterTo(HashMap<String, DataSolutionDetails> solutions, long curgen) {

        HashMap<String, DataSolutionDetails> filtered = new HashMap<>();

        DataSolutionDetails sol;
        String key;
        boolean isAccepted;
        Pattern pattern = null;

        // Compiled once per call; an invalid expression throws before any solution is checked.
        if (NameFilter != null && NameFilter.length() > 0) {
             pattern = Pattern.compile(NameFilter);
        }
        
        nextSolution:
        for (Iterator<String> itr = solutions.keySet().iterator(); itr.hasNext();) {
            key = itr.next();
            // matches() needs a full match, so "EP_.*" accepts "EP_001" but not "X_EP_001".
            if (pattern != null && !pattern.matcher(key).matches()) {
                continue;
            }

            sol = solutions.get(key);

            if (SelectedOnly && !sol.isSelected()) {
                continue;
            }

            // Build the epoch set
            Set<Integer> epochs = new HashSet<>();

            // Test epochs, at least one of the populations of a solution must be in the epoch list
            if (Epochs != null && Epochs.size() > 0) {
                Epochs.forEach(e -> epochs.add(e.intValue()));
                // Keeps only the requested epochs in which this solution has a population record.
                epochs.retainAll(sol.getPopulations().keySet());
                if (epochs.isEmpty()) {
                    continue;
                }
            }

            if (ElitesOnly) {
                // With no epoch list, the elite test looks only at the current generation.
                if (epochs.isEmpty()) {
                    epochs.add((int) curgen);
                }
                boolean isElite = false;
                for (Integer i : epochs) {
                    if (sol.getPopulations().get(i) != null && sol.getPopulations().get(i).isIsElite()) {
                        isElite = true;
                        break;
                    }
                }
                if (!isElite) {
                    continue;
                }
            } else if (MaxNSRank > 0) {

                // At least one of the records should have NSRank under limit.
                if (epochs.size() == 0) {
                    epochs.add((int) curgen);
                }
                isAccepted = false;
                for (Integer i : epochs) {
                    // The limit is strict, so MaxNSRank 2 accepts NSRank values below 2 only; 0
                    // turns the test off.
                    if (sol.getPopulations().get(i) != null && sol.getPopulations().get(i).getNSRank() < MaxNSRank) {
                        isAccepted = true;
                        break;
                    }
                }
                if (!isAccepted) {
                    continue;
                }

            }

            // Rejects a solution whose variable value is not among the accepted values.
            if (VariableFilters != null && !VariableFilters.isEmpty()) {
                String var;
                for (Iterator<String> vars = VariableFilters.keySet().iterator(); vars.hasNext();) {
                    var = vars.next();
                    if (!VariableFilters.get(var).contains(sol.getVariables().get(var))) {
                        continue nextSolution;
                    }
                }
            }

            // Rejects a solution whose metric lies outside its range.
            if (MetricFilters != null && !MetricFilters.isEmpty()) {
                double val;
                double[] range;
                for (Iterator<String> mets = MetricFilters.keySet().iterator(); mets.hasNext();) {
                    String met = mets.next();
                    range = MetricFilters.get(met);
                    val = sol.getMetrics().get(met);
                    if (val < range[0] || val > range[1]) {
                        continue nextSolution;
                    }
                }
            }
            // The result shares solution objects with the input map; only the map itself is new.
            filtered.put(key, sol);
        }
        return filtered;
    }
}
