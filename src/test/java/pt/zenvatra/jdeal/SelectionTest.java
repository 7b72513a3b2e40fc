/*
 * Draws 3000 times from roulette and tournament selectors and compares how often each member is
 * picked. It also checks that the scalings give non-negative fitness and the expected values.
 */
package pt.zenvatra.jdeal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import pt.zenvatra.jdeal.scale.LinearScaling;
import pt.zenvatra.jdeal.scale.NoScaling;
import pt.zenvatra.jdeal.scale.SigmaTruncationScaling;
import pt.zenvatra.jdeal.scale.WindowScaling;
import pt.zenvatra.jdeal.select.RouletteWheelSelector;
import pt.zenvatra.jdeal.select.TournamentSelector;
import pt.zenvatra.util.IllegalOperationException;

class SelectionTest {

    /**
     * The selector is prepared on the population and objective first. Then n[i] counts the draws
     * of index i.
     */
    static int[] counts(Selector s, Population p, Objective obj) {
        s.prepare(p, obj);
        int[] n = new int[p.getSize()];
        for (int k = 0; k < 3000; k++) n[s.execute()]++;
        return n;
    }

    @Test
    void rouletteFavoursTheBetterUnderEachObjective() {
        Population p = PopulationTest.scored(1, 2, 3, 4);
        // Scores 1 to 4 under MINIMIZE with no scaling. Picks must fall as the score rises, and
        // the worst score, 4, is never picked.
        int[] min = counts(new RouletteWheelSelector(new NoScaling()), p, Objective.MINIMIZE);
        assertTrue(min[0] > min[1] && min[1] > min[2]);
        assertEquals(0, min[3]);
        int[] max = counts(new RouletteWheelSelector(), p, Objective.MAXIMIZE);
        assertTrue(max[3] > max[2] && max[2] > max[1]);
        // equal scores: every member is picked
        int[] flat = counts(new RouletteWheelSelector(), PopulationTest.scored(2, 2, 2), Objective.MINIMIZE);
        for (int n : flat) assertTrue(n > 0);
    }

    @Test
    void tournamentPicksTheBestOfItsDraw() throws Exception {
        Population p = PopulationTest.scored(3, 1, 2);
        // A 50-draw tournament over 3 members is expected to return the best every time. That is
        // index 1 (score 1) under MINIMIZE and index 0 (score 3) under MAXIMIZE.
        int[] min = counts(new TournamentSelector(50), p, Objective.MINIMIZE);
        assertEquals(3000, min[1]);
        int[] max = counts(new TournamentSelector(50), p, Objective.MAXIMIZE);
        assertEquals(3000, max[0]);
        // A tournament selector refuses any scaling.
        assertThrows(IllegalOperationException.class, () -> new TournamentSelector(2).setScaling(new NoScaling()));
    }

    @Test
    void scalingsKeepFitnessNonNegative() {
        Population p = PopulationTest.scored(1, 2, 3, 10);
        double[] lin = new LinearScaling().execute(p);
        // Scores 1, 2, 3, 10 have mean 4. Linear scaling keeps that mean and maps the top score to
        // 8, twice the mean.
        assertEquals(4.0, (lin[0] + lin[1] + lin[2] + lin[3]) / 4, 1e-9);
        for (double f : lin) assertTrue(f >= 0);
        assertEquals(8.0, lin[3], 1e-9);
        // a low score that would go negative is mapped to 0
        assertEquals(0.0, new LinearScaling().execute(PopulationTest.scored(-20, 2, 3, 10))[0], 1e-9);
        double[] sigma = new SigmaTruncationScaling().execute(p);
        for (double f : sigma) assertTrue(f >= 0);
        assertTrue(sigma[3] > sigma[0]);
        double[] win = new WindowScaling().execute(p);
        // Window scaling subtracts the minimum score, 1, from each score, giving 0, 1, 2, 9.
        assertArrayEquals(new double[]{0, 1, 2, 9}, win, 1e-9);
    }
}
