package pelnovia.ga;

import java.io.Serializable;
import pelnovia.ga.elitism.XNominator;
import pelnovia.ga.stat.ExplorationHistory;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;
import pt.zenvatra.util.IllegalOperationException;

/** A generational genetic algorithm (minimizing) over X populations. The first population is
 *  evaluated into the current one; each generation carries the elites (or the best part of the
 *  population) over and fills the rest with offspring, as the subclasses' <code>step()</code> does.
 *  The species seen in each generation are merged into <code>GlobalHistory</code>.
 */
public class XGenerationalGA extends GeneticAlgorithm implements Serializable {
  public static final int REPLACEMENT_PERCENTAGE = 0;
  public static final int REPLACEMENT_NUMBER = 1;

  /** The population to initialize and evaluate first */
  protected Population FirstPopulation = null;
  /** The population being bred */
  protected XPopulation nextPopulation = null;
  /** Class of the populations created for each generation */
  protected Class PopulationClass = XPopulation.class;
  /** Nominates the elites carried over; without it, the best part by replacement percentage or number */
  protected XNominator Elitism = null;
  /**
   * Defaults: replace by percentage, with half the population; replacementNumber applies with
   * REPLACEMENT_NUMBER.
   */
  protected int which = REPLACEMENT_PERCENTAGE;
  protected double replacementPercentage = 0.5;
  protected int replacementNumber = 5;
  /** The species seen during the whole evolution */
  public ExplorationHistory GlobalHistory = new ExplorationHistory();
  protected EAsettings Settings = null;

  public XGenerationalGA() {
    // Lower scores are better throughout.
    minimize();
  }

  /** The current population is an empty one of the same class and size as the first population */
  public XGenerationalGA(Population init_pop) {
    this();
    FirstPopulation = init_pop;
    PopulationClass = init_pop.getClass();
    try {
      // Needs a no-argument constructor of the first population's class; without one, a plain
      // XPopulation is used.
      currentPopulation = (Population) PopulationClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException ex) {
      currentPopulation = new XPopulation();
    }
    // The capacity and the duplicate rule are copied; the members are not.
    currentPopulation.setCapacity(init_pop.getCapacity());
    currentPopulation.setAllowDuplicate(init_pop.getAllowDuplicate());
    // The family size and the link to this GA are set only when both populations are XPopulations.
    if (init_pop instanceof XPopulation && currentPopulation instanceof XPopulation) {
      ((XPopulation) currentPopulation).setFamilySize(((XPopulation) init_pop).getFamilySize());
      ((XPopulation) currentPopulation).setGAProcess(this);
    }
  }

  /** Takes the operators, elitism and terminator named by the settings */
  public boolean initialize(EAsettings set) {
    // With no settings, nothing changes.
    if (set == null) return false;
    Settings = set;
    // Always switches to percentage replacement, taking the fraction from the settings.
    which = REPLACEMENT_PERCENTAGE;
    replacementPercentage = set.PPopReplace;
    setChromosomeEvaluator(set.getDefChromEvaluator());
    setChromosomeInitializer(set.getDefChromInitializer());
    setCrossover(set.getDefCrossover());
    setMutator(set.getDefMutator());
    // The population evaluator is given this GA.
    setPopulationEvaluator(set.getDefPopEvaluator(this));
    setPopulationInitializer(set.getDefPopInitializer());
    setSelector(set.getDefSelector());
    try {
      getSelector().setScaling(set.getDefScaling());
    } catch (IllegalOperationException ope) {
      System.err.println("Selector does not support scaling, scaler ignored!");
    }
    setTerminator(set.getDefTerminator());
    // May be null, in which case the best part of the population is carried over instead.
    Elitism = set.getElitism();
    return true;
  }

  public EAsettings getSettings() {
    return Settings;
  }
}
