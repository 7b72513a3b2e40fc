/*
 * Collects per-generation figures from the events of a GeneticAlgorithm and from the crossovers it
 * hears of, and prints a summary line to each of its writers. The start of an evolution zeroes the
 * generation and crossover counts, and each start of a generation adds one to the generation
 * count. After initialization and after each generation, the min, average and max scores are
 * copied from the algorithm's current population and a line is written. The end of the evolution
 * writes a last line from the stored figures. Crossovers are counted only once this object is
 * registered as a crossover listener.
 */
package pt.zenvatra.jdeal;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;

import pt.zenvatra.jdeal.event.EndEvolutionEvent;
import pt.zenvatra.jdeal.event.EndEvolutionListener;
import pt.zenvatra.jdeal.event.EndGenerationEvent;
import pt.zenvatra.jdeal.event.EndGenerationListener;
import pt.zenvatra.jdeal.event.InitializationEvent;
import pt.zenvatra.jdeal.event.InitializationListener;
import pt.zenvatra.jdeal.event.StartEvolutionEvent;
import pt.zenvatra.jdeal.event.StartEvolutionListener;
import pt.zenvatra.jdeal.event.StartGenerationEvent;
import pt.zenvatra.jdeal.event.StartGenerationListener;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
 * Follows an evolution: the generation count, the scores of the current population and the number
 * of crossovers, written as one line per generation to its writers (standard output by default).
 */
public class Statistics implements StartEvolutionListener, EndEvolutionListener, InitializationListener,
        StartGenerationListener, EndGenerationListener, CrossoverListener, Serializable {

    /**
     * Raised by the generation-start event, so during a generation it already names the generation
     * in progress.
     */
    protected int currentGeneration = 0;
    /**
     * Cumulative over the whole evolution, not per generation; only the start-evolution event
     * resets it.
     */
    protected int crossoverCount = 0;
    protected double aveScoreCurrentPop = 0;
    protected double minScoreCurrentPop = 0;
    protected double maxScoreCurrentPop = 0;
    protected Objective objective = Objective.MAXIMIZE;
    /**
     * Every line goes to each stream here in turn; an empty list silences all output.
     */
    protected transient ArrayList<PrintStream> writers = new ArrayList<>();

    public Statistics() {
        writers.add(System.out);
    }

    public void setObjective(Objective objective) {
        this.objective = objective;
    }

    public void removeAllStatisticsWriters() {
        writers.clear();
    }

    public int getCurrentGeneration() {
        return currentGeneration;
    }

    public double getAveScoreCurrentPop() {
        return aveScoreCurrentPop;
    }

    public double getMinScoreCurrentPop() {
        return minScoreCurrentPop;
    }

    protected void update(Population pop) {
        aveScoreCurrentPop = pop.getAveScore();
        minScoreCurrentPop = pop.getMinScore();
        maxScoreCurrentPop = pop.getMaxScore();
    }

    protected void write(String line) {
        for (PrintStream w : writers) w.println(line);
    }

    protected String scoreLine() {
        // With MINIMIZE the best is the lowest score, otherwise the highest; e.g. min 2.0 and max
        // 9.0 give best = 2.0 when minimizing.
        double best = objective == Objective.MINIMIZE ? minScoreCurrentPop : maxScoreCurrentPop;
        return "best = " + best + " ave = " + aveScoreCurrentPop + " crossovers = " + crossoverCount;
    }

    @Override
    public void startEvolutionAchieved(StartEvolutionEvent e) {
        currentGeneration = 0;
        crossoverCount = 0;
    }

    @Override
    public void initializationPerformed(InitializationEvent e) {
        // The event source must be a GeneticAlgorithm, else the cast fails.
        update(((GeneticAlgorithm) e.getSource()).getCurrentPopulation());
        write("Initialization (" + e.getInitTime() + " ms): " + scoreLine());
    }

    /**
     * Counts one generation more; the event is not read, so null is accepted
     */
    @Override
    public void startGenerationAchieved(StartGenerationEvent e) {
        currentGeneration++;
    }

    @Override
    public void endGenerationAchieved(EndGenerationEvent e) {
        update(((GeneticAlgorithm) e.getSource()).getCurrentPopulation());
        write("Generation " + currentGeneration + ": " + scoreLine());
    }

    @Override
    public void endEvolutionAchieved(EndEvolutionEvent e) {
        write("Evolution ended after " + currentGeneration + " generations: " + scoreLine());
    }

    @Override
    public void crossoverPerformed(Crossover source, CrossInfo info) {
        crossoverCount++;
    }
}
