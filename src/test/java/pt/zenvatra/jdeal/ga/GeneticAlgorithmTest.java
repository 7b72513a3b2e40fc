/*
 * Runs GeneticAlgorithm on a six-gene integer problem whose score is the gene sum, to be
 * minimised. It checks the order and count of listener events, the generation count, the
 * improvement over the initial population and the final ascending order. It also checks that a
 * zero-generation terminator makes evolve stop with generation 0 when nothing else is configured.
 */
package pt.zenvatra.jdeal.ga;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

import pelnovia.util.RNG;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.chrom.integer.FlipIntegerMutator;
import pt.zenvatra.jdeal.chrom.integer.IntegerChromosome;
import pt.zenvatra.jdeal.chrom.integer.UniformIntegerCrossover;
import pt.zenvatra.jdeal.eval.DefaultPopulationEvaluator;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;
import pt.zenvatra.jdeal.init.DefaultChromosomeInitializer;
import pt.zenvatra.jdeal.init.DefaultPopulationInitializer;
import pt.zenvatra.jdeal.select.RouletteWheelSelector;
import pt.zenvatra.jdeal.term.GenerationTerminator;

class GeneticAlgorithmTest {

    /** Minimise the sum of the genes */
    static class SumEvaluator extends ChromosomeEvaluator {
        @Override
        public double doEvaluation(Chromosome c) {
            IntegerChromosome ic = (IntegerChromosome) c;
            double sum = 0;
            for (int i = 0; i < ic.getSize(); i++) sum += ic.getGene(i);
            return sum;
        }
    }

    @Test
    void evolvesSmallProblemToItsEnd() {
        // A fixed seed makes the random draws, and so the run, repeat.
        RNG.setRandomSeed(7);
        GeneticAlgorithm ga = new GeneticAlgorithm();
        ga.currentPopulation = new Population(20);
        IntegerChromosome template = new IntegerChromosome(6, 0, 9);
        template.setGenes(0, 6, 9);
        ga.currentPopulation.add(template);
        ga.setPopulationInitializer(new DefaultPopulationInitializer());
        ga.setChromosomeInitializer(new DefaultChromosomeInitializer());
        ga.setPopulationEvaluator(new DefaultPopulationEvaluator(new OnlyNewEvaluationPolicy()));
        ga.setChromosomeEvaluator(new SumEvaluator());
        ga.setSelector(new RouletteWheelSelector());
        ga.setCrossover(new UniformIntegerCrossover(0.9));
        ga.setMutator(new FlipIntegerMutator(0.02));
        ga.setTerminator(new GenerationTerminator(15));
        // Lower sums count as better, so index 0 of a sorted population holds the smallest sum.
        ga.minimize();

        List<String> events = new ArrayList<>();
        double[] initial = new double[2];
        ga.addStartEvolutionListener(e -> events.add("start"));
        // Keeps the best and average scores right after initialisation, for comparison once the
        // run ends.
        ga.addInitializationListener(e -> {
            events.add("init");
            initial[0] = ga.getCurrentPopulation().getScore(0);
            initial[1] = ga.getStatistics().getAveScoreCurrentPop();
        });
        ga.addStartGenerationListener(e -> events.add("gen"));
        ga.addEndGenerationListener(e -> events.add("endgen"));
        ga.addEndEvolutionListener(e -> events.add("end"));
        ga.run();

        assertEquals(15, ga.getStatistics().getCurrentGeneration());
        assertEquals(List.of("start", "init", "gen", "endgen"), events.subList(0, 4));
        // The count is start, init, 15 pairs of gen and endgen, then end: 1 + 1 + 30 + 1 = 33,
        // with end at index 32.
        assertEquals(33, events.size());
        assertEquals("end", events.get(32));
        Population pop = ga.getCurrentPopulation();
        assertEquals(20, pop.getSize());
        assertTrue(pop.getScore(0) < initial[0], "best " + pop.getScore(0) + " initial " + initial[0]);
        assertTrue(ga.getStatistics().getAveScoreCurrentPop() < initial[1]);
        // Each score is no greater than the next, so the population ends sorted best first.
        for (int i = 1; i < pop.getSize(); i++) assertTrue(pop.getScore(i - 1) <= pop.getScore(i));
    }

    @Test
    void zeroGenerationsStopAtOnce() {
        // No population or operators are set. With 0 generations allowed, evolve must end before
        // it needs them.
        GeneticAlgorithm ga = new GeneticAlgorithm();
        ga.setTerminator(new GenerationTerminator(0));
        ga.evolve();
        assertEquals(0, ga.getStatistics().getCurrentGeneration());
    }
}
