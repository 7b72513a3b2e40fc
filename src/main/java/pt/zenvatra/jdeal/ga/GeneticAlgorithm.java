/*
 * Runs a generational genetic algorithm built from pluggable parts: initializer, evaluators,
 * selector, crossover, mutator and terminator. initialize optionally fills, then evaluates and
 * sorts the current population; evolve then calls step while the terminator says it is not done.
 * Each step builds a whole new population from selected, crossed and mutated children, evaluates
 * and sorts it, and makes it current. Five listener lists are notified at the start and end of the
 * evolution, after initialization, and at the start and end of each generation; the constructor
 * puts its Statistics object in all of them, and setCrossover adds it to the crossover.
 */
package pt.zenvatra.jdeal.ga;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.ExternalInfo;
import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;
import pt.zenvatra.jdeal.Objective;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.PopulationInitializer;
import pt.zenvatra.jdeal.Selector;
import pt.zenvatra.jdeal.Statistics;
import pt.zenvatra.jdeal.Terminator;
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
import pt.zenvatra.util.PopEvalFaultException;

/**
 * The evolution loop: initialize the current population, then step one generation at a time until
 * the terminator says it is done, then end. The statistics object
 * listens to every event and to the crossover.
 */
public class GeneticAlgorithm implements Runnable, Serializable {

    /**
     * Replaced wholesale at the end of each step, not updated in place.
     */
    protected Population currentPopulation;
    protected transient PopulationInitializer populationInitializer;
    protected transient ChromosomeInitializer chromosomeInitializer;
    protected transient ExternalInfo externalInfo;
    protected transient PopulationEvaluator populationEvaluator;
    protected transient ChromosomeEvaluator chromosomeEvaluator;
    protected transient Selector selector;
    protected transient GACrossover crossover;
    protected transient Mutator mutator;
    protected transient Terminator terminator;
    /**
     * Created on first use by step and reused each generation; the selected parents and the
     * crossover's children are written into it.
     */
    protected transient CrossInfo crossInfo;
    /**
     * Reused for every child: only its chrom field changes between mutations.
     */
    protected transient MutInfo mutInfo;
    /**
     * Passed to the selector and to sort; minimize switches it.
     */
    protected Objective objective = Objective.MAXIMIZE;
    /**
     * Not transient, so it is serialized with the population and objective while the operators and
     * listener lists are not.
     */
    protected Statistics statistics = new Statistics();

    protected transient List<StartEvolutionListener> startEvolutionListeners = new ArrayList<>();
    protected transient List<EndEvolutionListener> endEvolutionListeners = new ArrayList<>();
    protected transient List<StartGenerationListener> startGenerationListeners = new ArrayList<>();
    protected transient List<EndGenerationListener> endGenerationListeners = new ArrayList<>();
    protected transient List<InitializationListener> initializationListeners = new ArrayList<>();

    /**
     * Registers the statistics for every event type first, so it is notified before listeners
     * added later.
     */
    public GeneticAlgorithm() {
        addStartEvolutionListener(statistics);
        addEndEvolutionListener(statistics);
        addInitializationListener(statistics);
        addStartGenerationListener(statistics);
        addEndGenerationListener(statistics);
    }

    /**
     * One generation: the children of selected parents, crossed and mutated, replace the whole
     * current population, which is then evaluated and sorted.
     */
    public void step() {
        processStartGenerationEvent(new StartGenerationEvent(this));
        // Same size and duplicate rule as the current population; it is filled until isFull
        // reports true.
        Population next = new Population(currentPopulation.getSize());
        next.setAllowDuplicate(currentPopulation.getAllowDuplicate());
        // Made on first use and then kept for later generations.
        if (crossInfo == null) crossInfo = new CrossInfo(2, 2);
        if (mutInfo == null) mutInfo = new MutInfo(null, 0);
        while (!next.isFull()) {
            for (int i = 0; i < crossInfo.getParents().size(); i++) {
                // Each parent comes from an index given by the selector, which the
                // start-generation event prepared on the current population.
                crossInfo.getParents().set(i, currentPopulation.getChromosome(selector.execute()));
            }
            if (crossover != null) {
                crossover.execute(crossInfo);
            } else {
                // Without a crossover, child i is a clone of parent i, so parents are not put into
                // the new population themselves.
                for (int i = 0; i < crossInfo.getChildren().size(); i++)
                    crossInfo.getChildren().set(i, ((Chromosome) crossInfo.getParents().get(i)).clone());
            }
            for (Object child : crossInfo.getChildren()) {
                // Mutation works in place on the child, which is then added to the next
                // population.
                mutInfo.chrom = (Chromosome) child;
                if (mutator != null) mutator.execute(mutInfo);
                next.add((Chromosome) child);
            }
        }
        // An evaluation fault is printed and the step carries on, sorting and installing the
        // population as the evaluator left it.
        try {
            populationEvaluator.execute(next, chromosomeEvaluator);
        } catch (PopEvalFaultException e) {
            e.printStackTrace();
        }
        next.sort(objective);
        // Installed before the end-generation event, so listeners such as Statistics see the new
        // population.
        currentPopulation = next;
        processEndGenerationEvent(new EndGenerationEvent(this));
    }

    /**
     * Starts the evolution: initializes the current population if asked, evaluates and sorts it.
     */
    public void initialize(boolean initialize_initial_population) {
        processStartEvolutionEvent(new StartEvolutionEvent(this));
        // The time reported covers initialization, evaluation and sorting, but not the
        // start-evolution listeners.
        long start = System.currentTimeMillis();
        // With false, the current population is evaluated as it stands.
        if (initialize_initial_population) {
            populationInitializer.execute(currentPopulation, chromosomeInitializer, externalInfo);
        }
        try {
            populationEvaluator.execute(currentPopulation, chromosomeEvaluator);
        } catch (PopEvalFaultException e) {
            e.printStackTrace();
        }
        // Sorted before the initialization event so listeners read the ranked population.
        currentPopulation.sort(objective);
        processInitializationEvent(new InitializationEvent(this, System.currentTimeMillis() - start));
    }

    /**
     * Steps until done, then ends
     */
    public void evolve() {
        while (!done()) {
            step();
        }
        end();
    }

    public void evolve(boolean initialize_initial_population) {
        initialize(initialize_initial_population);
        evolve();
    }

    @Override
    public void run() {
        // A full run with a fresh initial population, so the algorithm can run on a thread.
        evolve(true);
    }

    /**
     * Done when the terminator says so; without a terminator there is nothing to evolve
     */
    protected boolean done() {
        // With no terminator, evolve performs no step and ends at once.
        return terminator == null || terminator.isDone(this);
    }

    protected void end() {
        processEndEvolutionEvent(new EndEvolutionEvent(this));
    }

    public void minimize() {
        objective = Objective.MINIMIZE;
        // Keeps the statistics' best-score column in line: it reports the minimum from now on.
        if (statistics != null) statistics.setObjective(objective);
    }

    protected void processStartEvolutionEvent(StartEvolutionEvent e) {
        for (StartEvolutionListener l : startEvolutionListeners) l.startEvolutionAchieved(e);
    }

    protected void processEndEvolutionEvent(EndEvolutionEvent e) {
        for (EndEvolutionListener l : endEvolutionListeners) l.endEvolutionAchieved(e);
    }

    protected void processInitializationEvent(InitializationEvent e) {
        for (InitializationListener l : initializationListeners) l.initializationPerformed(e);
    }

    /**
     * Also hands the current population to the selector, which picks from it in this generation
     */
    protected void processStartGenerationEvent(StartGenerationEvent e) {
        for (StartGenerationListener l : startGenerationListeners) l.startGenerationAchieved(e);
        // Listeners run first, so Statistics counts the new generation before the selector
        // computes fitness from the current population.
        if (selector != null) selector.prepare(currentPopulation, objective);
    }

    protected void processEndGenerationEvent(EndGenerationEvent e) {
        for (EndGenerationListener l : endGenerationListeners) l.endGenerationAchieved(e);
    }

    public void addStartEvolutionListener(StartEvolutionListener l) {
        startEvolutionListeners.add(l);
    }

    public void addEndEvolutionListener(EndEvolutionListener l) {
        endEvolutionListeners.add(l);
    }

    public void addInitializationListener(InitializationListener l) {
        initializationListeners.add(l);
    }

    public void addStartGenerationListener(StartGenerationListener l) {
        startGenerationListeners.add(l);
    }

    public void addEndGenerationListener(EndGenerationListener l) {
        endGenerationListeners.add(l);
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public Population getCurrentPopulation() {
        return currentPopulation;
    }

    public GACrossover getCrossover() {
        return crossover;
    }

    /**
     * The statistics object is told of every crossover performed
     */
    public void setCrossover(Crossover c) {
        // The old crossover loses every listener, not only the statistics; the cast fails for a
        // Crossover that is not a GACrossover.
        if (crossover != null) crossover.removeAllCrossoverListeners();
        crossover = (GACrossover) c;
        if (crossover != null) crossover.addCrossoverListener(statistics);
    }

    public Mutator getMutator() {
        return mutator;
    }

    public void setMutator(Mutator m) {
        mutator = m;
    }

    public Selector getSelector() {
        return selector;
    }

    public void setSelector(Selector s) {
        selector = s;
    }

    public Terminator getTerminator() {
        return terminator;
    }

    public void setTerminator(Terminator t) {
        terminator = t;
    }

    public void setPopulationEvaluator(PopulationEvaluator pe) {
        populationEvaluator = pe;
    }

    public void setPopulationInitializer(PopulationInitializer pi) {
        populationInitializer = pi;
    }

    public void setChromosomeInitializer(ChromosomeInitializer ci) {
        chromosomeInitializer = ci;
    }

    public void setChromosomeEvaluator(ChromosomeEvaluator ce) {
        chromosomeEvaluator = ce;
    }

    public void setExternalInfo(ExternalInfo ei) {
        externalInfo = ei;
    }
}
