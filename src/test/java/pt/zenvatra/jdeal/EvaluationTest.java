/*
 * Checks population evaluation under the only-new policy, and the building of integer chromosomes
 * and operators from properties. failingAbove5 scores a chromosome by its first gene and throws
 * above 5, so each test chooses which members fail. A member added with a score counts as
 * evaluated and is skipped. A lone failure leaves its member unevaluated, while the mostly failing
 * population makes execute throw.
 */
package pt.zenvatra.jdeal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;
import org.junit.jupiter.api.Test;

import pt.zenvatra.jdeal.chrom.integer.IntegerChromosome;
import pt.zenvatra.jdeal.chrom.integer.IntegerChromosomeFactory;
import pt.zenvatra.jdeal.chrom.integer.NPointIntegerCrossover;
import pt.zenvatra.jdeal.chrom.integer.SwapIntegerMutator;
import pt.zenvatra.jdeal.eval.DefaultPopulationEvaluator;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;
import pt.zenvatra.util.PopEvalFaultException;

class EvaluationTest {

    /** Scores the gene, and fails on gene values above 5 */
    static ChromosomeEvaluator failingAbove5 = new ChromosomeEvaluator() {
        @Override
        public double doEvaluation(Chromosome c) {
            int g = ((IntegerChromosome) c).getGene(0);
            if (g > 5) throw new IllegalStateException("no result");
            return g;
        }
    };

    @Test
    void onlyNewMembersAreEvaluatedAndFaultsCounted() throws Exception {
        // Gene 1 was added with score 100, so the policy skips it and keeps 100 even though the
        // evaluator would return 1.
        Population p = new Population(3);
        p.add(PopulationTest.chrom(1), 100.0);
        p.add(PopulationTest.chrom(2));
        p.add(PopulationTest.chrom(7));
        new DefaultPopulationEvaluator(new OnlyNewEvaluationPolicy()).execute(p, failingAbove5);
        assertEquals(100.0, p.getScore(0));
        assertEquals(2.0, p.getScore(1));
        assertTrue(p.isEvaluated(1));
        // Gene 7 throws, yet execute does not, because gene 2 was scored. The failed member is
        // simply left unevaluated.
        assertFalse(p.isEvaluated(2));

        // With capacity 2, chrom(8) is refused. Once capacity is raised to 3, chrom(9) is taken,
        // giving genes 1, 6 and 9, two of which fail.
        Population bad = new Population(2);
        bad.add(PopulationTest.chrom(1));
        bad.add(PopulationTest.chrom(6));
        bad.add(PopulationTest.chrom(8));
        bad.setCapacity(3);
        bad.add(PopulationTest.chrom(9));
        assertThrows(PopEvalFaultException.class, () -> new DefaultPopulationEvaluator(new OnlyNewEvaluationPolicy()).execute(bad, failingAbove5));
    }

    @Test
    void integerFactoryBuildsFromItsProperties() {
        Properties p = new Properties();
        p.setProperty("x.jdeal.chromosome.lowerBounds", "0,1,2");
        p.setProperty("x.jdeal.chromosome.upperBounds", "5,6,7");
        p.setProperty("x.jdeal.crossover.prob", "0.7");
        p.setProperty("x.jdeal.crossover.ga.nPoints", "2");
        p.setProperty("x.jdeal.mutator.prob", "0.1");
        // The factory reads every key under the "x." prefix.
        IntegerChromosomeFactory factory = new IntegerChromosomeFactory(p, "x.");
        IntegerChromosome c = (IntegerChromosome) factory.makeChromosome();
        // The new chromosome shows each gene at its lower bound, 0, 1 and 2.
        assertEquals("(0 1 2)", c.toString());
        assertEquals(7, c.getUpperBound(2));
        Crossover cross = factory.makeNPointCrossover();
        assertInstanceOf(NPointIntegerCrossover.class, cross);
        assertEquals(0.7, cross.getProb());
        assertInstanceOf(SwapIntegerMutator.class, factory.makeSwapMutator());

        // The factory was built before these changes, yet a chromosome of 4 genes is expected. The
        // properties are therefore read at makeChromosome, and a single bound pair serves a length
        // of 4.
        p.setProperty("x.jdeal.chromosome.lowerBounds", "0");
        p.setProperty("x.jdeal.chromosome.upperBounds", "9");
        p.setProperty("x.jdeal.chromosome.length", "4");
        assertEquals(4, factory.makeChromosome().getSize());
    }
}
