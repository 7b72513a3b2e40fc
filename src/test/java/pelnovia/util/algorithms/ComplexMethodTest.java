/*
 * Runs ComplexMethod's box search on TestProblem1 with two variables bounded to [-10, 10]. A
 * feasible guess should reach an objective near 0, and a guess that breaks the constraint should
 * make no objective calls. With a constant objective, the search should stop at that value. The
 * problem and the method share one data object, which box fills with f_optimum, optimum and
 * n_func_calls.
 */
package pelnovia.util.algorithms;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComplexMethodTest {

    /**
     * Both variables start at the guess, within [-10, 10], with at most 2000 objective calls and a
     * deviation tolerance of 1e-5.
     */
    static ComplexMethod.Complex_Method_Data data(double guess) {
        ComplexMethod.Complex_Method_Data cpx = new ComplexMethod.Complex_Method_Data();
        cpx.n_var = 2;
        for (int i = 0; i < 2; i++) {
            cpx.x_guess[i] = guess;
            cpx.x_lb[i] = -10;
            cpx.x_ub[i] = 10;
        }
        cpx.max_func_call = 2000;
        cpx.deviation_tollerance = 1.E-5;
        return cpx;
    }

    @Test
    void mainMinimisesTestProblem() {
        assertDoesNotThrow(() -> ComplexMethod.main(new String[0]));
        ComplexMethod.Complex_Method_Data cpx = data(-1.0);
        new ComplexMethod(new TestProblem1(cpx), cpx).box();
        assertEquals(0.0, cpx.f_optimum, 1e-3);
        assertTrue(cpx.optimum[0] + cpx.optimum[1] < 0.5);
        // no search starts from a guess that breaks the constraint
        ComplexMethod.Complex_Method_Data bad = data(1.0);
        new ComplexMethod(new TestProblem1(bad), bad).box();
        assertEquals(0, bad.n_func_calls);
    }

    @Test
    void flatObjectiveEndsWhenNoVertexImproves() {
        ComplexMethod.Complex_Method_Data cpx = data(-1.0);
        List<double[]> points = new ArrayList<>();
        // Counts calls itself and records every evaluated point in order, so the geometry of the
        // trial points can be checked afterwards.
        ProblemFunctions flat = new TestProblem1(cpx) {
            @Override
            public double calc_objective(double[] x) {
                cpx.n_func_calls++;
                points.add(new double[]{x[0], x[1]});
                return 1.0;
            }
        };
        new ComplexMethod(flat, cpx).box();
        assertEquals(1.0, cpx.f_optimum);
        // the worst vertex, the guess, is reflected through the others' centroid at each smaller
        // factor, so every trial point lies beyond the centroid from it
        double[] w = points.get(0), c = new double[2];
        for (int v = 1; v < 6; v++)
            for (int i = 0; i < 2; i++) c[i] += points.get(v)[i] / 5;
        for (int k = 6; k < 12; k++) {
            double[] p = points.get(k);
            assertTrue((p[0] - c[0]) * (w[0] - c[0]) + (p[1] - c[1]) * (w[1] - c[1]) <= 1e-9, "trial " + k);
        }
    }
}
