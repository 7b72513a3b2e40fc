/*
 * Checks the solution filter against two fixed solutions, each given one population record. EP_A's
 * record is in epoch 3, elite, with rank value 1, M1 5 and P1 1. EP_B's record is in epoch 4, not
 * elite, with rank value 3, M1 15 and P1 2. Each case sets up a filter, passes 4 as the current
 * generation and compares the names kept.
 */
package allavio.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class DataSolutionFilterTest {

    /** Two solutions: A is elite in epoch 3 with M1=5, B is not elite in epoch 4 with M1=15 */
    static HashMap<String, DataSolutionDetails> solutions() {
        HashMap<String, DataSolutionDetails> sols = new HashMap<>();
        sols.put("EP_A", solution("EP_A", 3, true, 5.0, 1));
        sols.put("EP_B", solution("EP_B", 4, false, 15.0, 2));
        return sols;
    }

    static DataSolutionDetails solution(String name, int epoch, boolean elite, double m1, int p1) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("P1", p1);
        HashMap<String, Double> mets = new HashMap<>();
        mets.put("M1", m1);
        DataSolutionDetails sol = new DataSolutionDetails(name, false, vars, mets, "test");
        // Each solution gets a record only for its own epoch; the fourth value, 1 for an elite and
        // 3 otherwise, is what the rank limits below are compared against.
        sol.getPopulations().put(epoch, new DataSolutionInSitu(epoch, elite, 0, elite ? 1 : 3, 0.0));
        return sol;
    }

    @Test
    void filtersByEpochAndElites() {
        DataSolutionFilter filter = new DataSolutionFilter();
        filter.setEpochs(new ArrayList<>(List.of(3L)));
        // Only EP_A has a record in epoch 3, so it is the only one kept.
        assertEquals(List.of("EP_A"), List.copyOf(filter.applyFilterTo(solutions(), 4).keySet()));

        filter = new DataSolutionFilter();
        filter.setEpochs(new ArrayList<>(List.of(3L, 4L)));
        filter.setElitesOnly(true);
        // Both epochs are allowed, but EP_B's record is not elite, which leaves EP_A.
        assertEquals(List.of("EP_A"), List.copyOf(filter.applyFilterTo(solutions(), 4).keySet()));
        // with no epoch list, the current generation decides
        HashMap<String, DataSolutionDetails> sols = solutions();
        // EP_A gains a non-elite record in generation 4, so with no epoch list neither solution is
        // an elite and the result is empty.
        sols.get("EP_A").getPopulations().put(4, new DataSolutionInSitu(4, false, 0, 1, 0.0));
        filter.setEpochs(null);
        assertTrue(filter.applyFilterTo(sols, 4).isEmpty());
        sols.get("EP_A").getPopulations().get(4).setIsElite(true);
        // Flipping EP_A's generation-4 record to elite makes it the only one kept.
        assertEquals(List.of("EP_A"), List.copyOf(filter.applyFilterTo(sols, 4).keySet()));

        filter = new DataSolutionFilter();
        filter.setEpochs(new ArrayList<>(List.of(3L, 4L)));
        filter.setMaxNSRank(2);
        // A limit of 2 keeps EP_A's rank 1 and drops EP_B's rank 3.
        assertEquals(List.of("EP_A"), List.copyOf(filter.applyFilterTo(solutions(), 4).keySet()));

        // with no epoch list, a solution without a record in the current generation (EP_A) is
        // neither an elite nor under the rank limit
        filter = new DataSolutionFilter();
        filter.setElitesOnly(true);
        assertTrue(filter.applyFilterTo(solutions(), 4).isEmpty());
        filter.setElitesOnly(false);
        filter.setMaxNSRank(4);
        // Limit 4 keeps EP_B, whose generation-4 record has rank 3.
        assertEquals(List.of("EP_B"), List.copyOf(filter.applyFilterTo(solutions(), 4).keySet()));
    }

    @Test
    void filtersByVariablesMetricsAndName() {
        DataSolutionFilter filter = new DataSolutionFilter();
        HashMap<String, double[]> mets = new HashMap<>();
        mets.put("M1", new double[]{10, 20});
        filter.setMetricFilters(mets);
        // The range 10 to 20 holds EP_B's M1 of 15 but not EP_A's 5.
        assertEquals(List.of("EP_B"), List.copyOf(filter.applyFilterTo(solutions(), 4).keySet()));

        filter = new DataSolutionFilter();
        HashMap<String, ArrayList<Object>> vars = new HashMap<>();
        vars.put("P1", new ArrayList<>(List.of(1)));
        filter.setVariableFilters(vars);
        // Only EP_A has P1 equal to 1, the sole allowed value.
        assertEquals(List.of("EP_A"), List.copyOf(filter.applyFilterTo(solutions(), 4).keySet()));

        filter = new DataSolutionFilter();
        filter.setNameFilter("EP_.");
        assertEquals(2, filter.applyFilterTo(solutions(), 4).size());
        filter.setNameFilter("A");
        // "A" occurs inside both names yet keeps neither, so the pattern must match a whole name,
        // as "EP_." does for both.
        assertTrue(filter.applyFilterTo(solutions(), 4).isEmpty());
    }
}
