/*
 * Runs a steady-state genetic algorithm over an XPopulation. Each step breeds children by
 * selection, crossover and mutation into a temporary population, merges them into the current
 * population, evaluates and sorts it by the objective, then trims it. One of the two populating
 * constructors or initialize(Chromosome, EAsettings) must run before step(), because they create
 * the statistics object that the listener lists and setCrossover use. How many children a step
 * breeds comes from a percentage or a fixed number, whichever setter ran last.
 */
package pelnovia.ga;

import pelnovia.util.RNG;

import java.util.ArrayList;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.eval.DefaultPopulationEvaluator;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;
import pt.zenvatra.jdeal.event.EndGenerationEvent;
import pt.zenvatra.jdeal.event.StartGenerationEvent;
import pt.zenvatra.jdeal.ga.GACrossover;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;
import pt.zenvatra.jdeal.ga.NullGACrossover;
import pt.zenvatra.jdeal.init.DefaultChromosomeInitializer;
import pt.zenvatra.jdeal.init.DefaultPopulationInitializer;
import pt.zenvatra.jdeal.select.RouletteWheelSelector;
import pt.zenvatra.util.IllegalOperationException;
import pt.zenvatra.util.PopEvalFaultException;

public class XSteadyStateGA extends GeneticAlgorithm {

    /**
     * Holds only the children bred in the current step; step() replaces it on each call, so it is
     * not serialized.
     */
    private transient XPopulation tmpPopulation;
    private double replacementPercentage = 0.5;
    /**
     * Used only when setReplacementNumber was the last replacement setter called.
     */
    private int replacementNumber = 5;
    /**
     * Replacement mode, one of the two constants at the end; it starts at REPLACEMENT_PERCENTAGE,
     * so a fresh instance replaces half the population.
     */
    private int which = 0;

    public XSteadyStateGA() {
    }

    public XSteadyStateGA(Chromosome c, int population_size) {
        // specification of an initial population
        currentPopulation = new XPopulation(population_size, null);
        currentPopulation.setAllowDuplicate(false);
        // Keeps cloning and randomizing the template until the population is full; with duplicates
        // disallowed an add may not count, so more than population_size rounds can be needed.
        while (!currentPopulation.isFull()) {
            Chromosome cc = (Chromosome) c.clone();
            cc.randomize();
            currentPopulation.add(cc); // this uses add(chromosome)
        }
        initialize();
    }

    public XSteadyStateGA(Population init_pop) {
        // initial population is provided externally
        currentPopulation = (XPopulation) init_pop;
        initialize();
    }

    /**
     * Replaces statistics and all five listener lists, so any listener added earlier is dropped.
     * It then registers statistics on every list and installs a default selector, initializers and
     * an evaluator that evaluates only new members.
     */
    private void initialize() {
        statistics = new XStatistics();
        statistics.setObjective(objective);
        startEvolutionListeners = new ArrayList<>();
        endEvolutionListeners = new ArrayList<>();
        startGenerationListeners = new ArrayList<>();
        endGenerationListeners = new ArrayList<>();
        initializationListeners = new ArrayList<>();

        addStartEvolutionListener(statistics);
        addEndEvolutionListener(statistics);
        addInitializationListener(statistics);
        addStartGenerationListener(statistics);
        addEndGenerationListener(statistics);
        setSelector(new RouletteWheelSelector());

        setPopulationInitializer(new DefaultPopulationInitializer());
        setChromosomeInitializer(new DefaultChromosomeInitializer());
        setPopulationEvaluator(new DefaultPopulationEvaluator(new OnlyNewEvaluationPolicy()));
        crossInfo = new CrossInfo(2, 2);
        mutInfo = new MutInfo(null, 0);
        minimize();
    }

    /**
     * Returns false without changing anything if either argument is null; otherwise it rebuilds
     * everything from the settings and throws IllegalArgumentException when the replacement
     * fraction is outside (0, 1].
     */
    public boolean initialize(Chromosome c, EAsettings set) {
        if ((c == null) || (set == null)) {
            return false;
        }

        // Runs first so that statistics exists before setCrossover attaches it, and so the reset
        // does not drop the settings' handlers added below.
        initialize();

        currentPopulation = new XPopulation(set.PopSize, null);
        ((XPopulation) currentPopulation).setAllowDuplicate(set.PopAllowDuplication);
        ((XPopulation) currentPopulation).setFamilySize(set.PopFamilySize);
        while (!currentPopulation.isFull()) {
            Chromosome cc = (Chromosome) c.clone();
            cc.randomize();
            currentPopulation.add(cc); // this uses add(chromosome)
        }

        setReplacementPercentage(set.PPopReplace);

        setChromosomeEvaluator(set.getDefChromEvaluator());
        setChromosomeInitializer(set.getDefChromInitializer());
        // Must come before setProb below, since setCrossover installs a do-nothing crossover when
        // the settings give none.
        setCrossover(set.getDefCrossover());
        getCrossover().setProb(set.PCrossover);
        setExternalInfo(null);
        setMutator(set.getDefMutator());
        getMutator().setProb(set.PMutation);
        setPopulationEvaluator(set.getDefPopEvaluator());
        setPopulationInitializer(set.getDefPopInitializer());
        setSelector(set.getDefSelector());

        // A selector that rejects scaling only produces a warning; evolution continues without a
        // scaler.
        try {
            getSelector().setScaling(set.getDefScaling());
        } catch (IllegalOperationException ope) {
            System.err.println("Selector does not support scaling, scaler ignored!");
        }
        setTerminator(set.getDefTerminator());
        addEndEvolutionListener(set.getEndEvolHandler());
        addEndGenerationListener(set.getEndGenHandler());

        statistics.removeAllStatisticsWriters();

        return true;
    }

    public void step() {
        // These locals shadow the inherited crossInfo and mutInfo, so each step uses fresh
        // operator info objects.
        XCrossInfo crossInfo = new XCrossInfo();
        XMutInfo mutInfo = new XMutInfo();
        int[] parents = new int[crossover.getNParents()];
        processStartGenerationEvent(new StartGenerationEvent(this));

        // create a temporary population with descendents
        int curPopSize = currentPopulation.getSize();
        int tmpPopCapacity = 0;
        // Example: 20 members at 0.5 gives 10 children per step; 15 members at 0.3 gives 4,
        // because the cast truncates 4.5.
        if (which == REPLACEMENT_PERCENTAGE) {
            tmpPopCapacity = (int) (currentPopulation.getSize() * replacementPercentage);
        } else {
            tmpPopCapacity = replacementNumber;
        }
        int popRemaining = curPopSize - tmpPopCapacity;


        tmpPopulation = new XPopulation(tmpPopCapacity, null);
        tmpPopulation.setAllowDuplicate(false);
        // Makes room to merge the whole batch before trimming; with 20 members and 10 children the
        // capacity becomes 30.
        currentPopulation.setCapacity(currentPopulation.getSize() + tmpPopulation.getCapacity());

        crossInfo.setNumberOfChildren(2);
        int capacity = tmpPopulation.getCapacity();
        int count = 0;

        // Exits only through the return below, once enough new children are stored; children that
        // were neither crossed nor mutated are dropped and breeding repeats.
        while (true) {
            for (int i = 0; i < parents.length; i++) {
                // perform selection of parents
                parents[i] = selector.execute();
                for (int j = 0; j < i; j++) {
                    if (parents[i] == parents[j]) {
                        // A repeated parent index is shifted by a random offset and wrapped by the
                        // population size; for example, size 20, index 18 and offset 5 give 3.
                        parents[i] = (parents[i] + RNG.randomInt(1, (popRemaining - 1))) % (currentPopulation.getSize());
                        break;
                    }
                }

                // prepare info for crossover operator
                crossInfo.getParents().set(i, currentPopulation.getChromosome(parents[i]));
            } // end of for (int i = 0...)

            // perform crossover according to a certain probability
            boolean crossoverReleased = crossover.execute(crossInfo);

            // perform mutation and evaluate 'must reeval'
            for (int i = 0; i < crossInfo.getChildren().size(); i++) {
                // A child counts as new if crossover happened or mutation changed it; otherwise it
                // is a copy of a parent and is not stored.
                boolean newIndividual = crossoverReleased;

                // prepare info for mutation operator
                mutInfo.chrom = (Chromosome) crossInfo.getChildren().get(i);

                // perform mutation according to a certain probability
                if (mutator != null && mutator.execute(mutInfo)) {
                    newIndividual = true;
                }

                // add child to temporary population
                if (newIndividual) {
                    // Adds the value that add returns rather than one, so a child the temporary
                    // population refuses does not advance the count.
                    count += tmpPopulation.add((Chromosome) (crossInfo.getChildren().get(i)));
                    if (count >= capacity) {
                        // extra is the number of members the merge added; the removal below uses
                        // it, so the number trimmed matches the number merged.
                        int extra = currentPopulation.add(tmpPopulation);
                        boolean evaluated = true;
                        try {
                            populationEvaluator.execute(currentPopulation, chromosomeEvaluator);
                        } catch (PopEvalFaultException e) {
                            e.printStackTrace();
                            evaluated = false;
                        }
                        // An unevaluated batch stays at the end, so the trim below drops it again.
                        if (evaluated) currentPopulation.sort(objective);
                        currentPopulation.remove(-2, extra);
                        currentPopulation.trimToSize();
                        // End-of-generation listeners, statistics included, run only after the
                        // population has been trimmed back.
                        processEndGenerationEvent(new EndGenerationEvent(this));
                        return;
                    }
                }
            }
        }

    }

    /**
     * Also switches the mode to percentage; the value must lie in (0, 1], so 0 or 1.5 throws.
     */
    public void setReplacementPercentage(double repl_p) {
        if (repl_p <= 0 || repl_p > 1) {
            throw new IllegalArgumentException("XSteadyStateGA: invalid replacement percentage");
        }
        which = REPLACEMENT_PERCENTAGE;
        replacementPercentage = repl_p;
    }

    public double getReplacementPercentage() {
        return replacementPercentage;
    }

    /**
     * Also switches the mode to a fixed count of children per step, which must be positive.
     */
    public void setReplacementNumber(int repl_n) {
        if (repl_n <= 0) {
            throw new IllegalArgumentException("XSteadyStateGA: invalid replacement number");
        }
        which = REPLACEMENT_NUMBER;
        replacementNumber = repl_n;
    }

    /**
     * Returns the int count widened to double.
     */
    public double getReplacementNumber() {
        return replacementNumber;
    }

    /**
     * A null argument installs a do-nothing crossover and returns before the listener code, so
     * statistics is not attached to it. Otherwise the old crossover loses all its listeners, and
     * the new one must be a GACrossover.
     */
    public void setCrossover(Crossover c) {
        if (c == null) {
            crossover = new NullGACrossover(); // do nothing crossover
            return;
        }

        if (crossover != null) {
            crossover.removeAllCrossoverListeners();
        }
        crossover = (GACrossover) c;
        crossover.addCrossoverListener(statistics);
    }

    /**
     * Returns REPLACEMENT_PERCENTAGE or REPLACEMENT_NUMBER, whichever setter ran last.
     */
    public int replacementMethod() {
        return which;
    }

    public static final int REPLACEMENT_PERCENTAGE = 0;
    public static final int REPLACEMENT_NUMBER = 1;
}
