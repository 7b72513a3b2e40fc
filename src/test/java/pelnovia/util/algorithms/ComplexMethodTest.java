package pelnovia.util.algorithms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ComplexMethodTest {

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
    }

    @Test
    void flatObjectiveEndsWhenNoVertexImproves() {
        ComplexMethod.Complex_Method_Data cpx = data(-1.0);
        ProblemFunctions flat = new TestProblem1(cpx) {
            @Override
            public double calc_objective(double[] x) {
                cpx.n_func_calls++;
                return 1.0;
            }
        };
        new ComplexMethod(flat, cpx).box();
        assertEquals(1.0, cpx.f_optimum);
    }
}
