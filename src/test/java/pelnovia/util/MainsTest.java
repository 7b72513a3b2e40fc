/*
 * Runs the main methods of DBLFMT and Benchmark1, and checks DBLFMT.fmt rounding on a plain, a
 * small and a near-zero value.
 */
package pelnovia.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MainsTest {

    @Test
    void formatsAndBenchmarkRun() throws Exception {
        assertDoesNotThrow(() -> DBLFMT.main(new String[0]));
        assertEquals("123.45679", DBLFMT.fmt(123.45678901));
        assertEquals("-1.235E-6", DBLFMT.fmt(-0.0000012345678901));
        assertEquals("0.0", DBLFMT.fmt(1.23E-11));
        assertDoesNotThrow(() -> Benchmark1.main(new String[0]));
    }
}
