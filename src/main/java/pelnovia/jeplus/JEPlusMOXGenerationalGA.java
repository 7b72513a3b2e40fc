/*
 * Runs a generational genetic algorithm whose loop can be paused, resumed and cancelled from
 * another thread, or by marker files in the working directory. run starts a timer task that polls
 * for the files pause! and continue! and flips PauseFlag through setPauseFlag. setPauseFlag
 * notifies the registered listeners on resume, and step notifies them on pause. initialize
 * evaluates and sorts the first population, then copies it into the current population. Each step
 * keeps elites, breeds Settings.PopSize new children from two distinct selected parents, evaluates
 * them and makes them the current population.
 */
package pelnovia.jeplus;

import pelnovia.ga.SpeciesXPopulation;
import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XGenerationalGA;
import pelnovia.ga.XMutInfo;
import pelnovia.ga.XPopulation;
import pelnovia.util.RNG;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.event.EndGenerationEvent;
import pt.zenvatra.jdeal.event.InitializationEvent;
import pt.zenvatra.jdeal.event.StartEvolutionEvent;
import pt.zenvatra.jdeal.event.StartGenerationEvent;
import pt.zenvatra.jdeal.term.GenerationTerminator;
import pt.zenvatra.util.PopEvalFaultException;

/**
 * Multi-objective generational genetic algorithm. It is able to track species population during event handling, and supports pausing, resuming and
 * cancelling the evolution process.
 */
public class JEPlusMOXGenerationalGA extends XGenerationalGA {

  static final long serialVersionUID = 3807824944044317851L;

  /** For logging output. */
  final static Logger logger = LoggerFactory.getLogger(JEPlusMOXGenerationalGA.class);

  /* ******************************************************************************************** STATE VARIABLES ********************************************************************************************/

  // Listeners notified when the evolution is paused or resumed
  protected transient ArrayList<EvolutionPausedListener> SimulationFailureListeners           = new ArrayList<EvolutionPausedListener>();

  /**
   * Read by step, which waits while it is true, and by the resume checker task. It is set by
   * setPauseFlag, by that task, and by step itself when evaluation of a new population fails.
   */
  protected boolean                                      PauseFlag                            = false;

  /**
   * Checked by evolve before each step and inside the pause wait of step, so cancelling ends the
   * run at the next generation boundary or ends a pause. run resets it to false before evolving.
   */
  protected boolean                                      CancelFlag                           = false;

  /**
   * When true, run fires a start-evolution event and calls evolve directly, going on from the
   * current population instead of calling evolve(true).
   */
  protected boolean                                      ContinueEvolve                       = false;

  /**
   * Empty creator.
   */
  public JEPlusMOXGenerationalGA() {
    super();
  }

  /**
   * The constructor used to configure the GA.
   *
   * @param init_pop
   *          the initial population
   */
  public JEPlusMOXGenerationalGA(Population init_pop) {
    super(init_pop);
  }

  public boolean isPaused() {
    return PauseFlag;
  }

  public boolean isContinueEvolve() {
    return ContinueEvolve;
  }

  public boolean isCancelFlag() {
    return CancelFlag;
  }

  public void setCancelFlag(boolean CancelFlag) {
    this.CancelFlag = CancelFlag;
  }

  public void setContinueEvolve(boolean ContinueEvolve) {
    this.ContinueEvolve = ContinueEvolve;
  }

  /**
   * Only a resume is announced here. The PAUSED event is sent by step once it reaches its wait, so
   * setting true notifies no one at once. Setting false always fires RESUMED, even if the GA was
   * not paused.
   */
  public void setPauseFlag(boolean PauseFlag) {
    this.PauseFlag = PauseFlag;
    if (!this.PauseFlag) {
      processEvolutionPausedEvent(new EvolutionPausedEvent(EvolutionPausedEvent.State.RESUMED, this));
    }
  }

  /**
   * Removes all {@link EvolutionPausedListener}
   *
   * @see EvolutionPausedListener
   */
  public synchronized void removeAllEvolutionPausedListeners() {
    SimulationFailureListeners.clear();
  }

  /**
   * Add a {@link EvolutionPausedListener},
   *
   * @see EvolutionPausedListener
   */
  public synchronized void addEvolutionPausedListener(EvolutionPausedListener listener) {
    SimulationFailureListeners.add(listener);
  }

  /**
   * Dispatch the evolution pause/resume event triggered by this GA.
   *
   * @param e
   *          the {@link EvolutionPausedEvent} triggering this request.
   */
  protected void processEvolutionPausedEvent(EvolutionPausedEvent e) {
    try {
      // Listeners are called in order of registration. The catch wraps the whole loop, so one
      // listener that throws stops the rest from getting this event.
      for (int i = 0; i < this.SimulationFailureListeners.size(); i++)
        this.SimulationFailureListeners.get(i).evolutionPaused(e);
    } catch (Throwable t) {
      logger.error("Failed to dispatch/process evolution pause/resume event: ", t);
    }
  }

  /**
   * Evaluates and sorts the initial population before the evolution proper. If the evaluation fails, the number of generations is set to 0.
   */
  @Override
  public void initialize(boolean initialize_initial_population) {
    processStartEvolutionEvent(new StartEvolutionEvent(this));
    long startInstant = System.currentTimeMillis();
    // Reseeds the shared random generator from the settings before any chromosome is created.
    RNG.setRandomSeed(Settings.RandomSeed);
    if (initialize_initial_population)
      populationInitializer.execute(FirstPopulation, chromosomeInitializer, externalInfo);
    try {
      populationEvaluator.execute(FirstPopulation, chromosomeEvaluator);
      this.FirstPopulation.sort(objective);
    } catch (PopEvalFaultException e) {
      logger.error("Evaluation of the initial population failed: ", e);
      // Zero generations are set in the settings and, when the terminator is a
      // GenerationTerminator, on the terminator too. Other terminator types are left unchanged
      // without any message.
      getSettings().MaxPops = 0;
      try {
        ((GenerationTerminator) getTerminator()).setNGenerations(getSettings().MaxPops);
      } catch (ClassCastException cce) {
      }
      // The first population becomes the current one so that later code still has a population. No
      // InitializationEvent is fired on this path.
      this.currentPopulation = this.FirstPopulation;
      return;
    }
    // Copies each chromosome with its score in sorted order, then drops FirstPopulation. The time
    // measured from the start event to here goes into the InitializationEvent.
    for (int i = 0; i < this.FirstPopulation.getSize(); i++)
      this.currentPopulation.add(this.FirstPopulation.getChromosome(i), this.FirstPopulation.getScore(i));
    this.FirstPopulation = null;
    long initTime = System.currentTimeMillis() - startInstant;
    processInitializationEvent(new InitializationEvent(this, initTime));
  }

  /**
   * This method runs the evolution loop.
   */
  @Override
  public void evolve() {
    // CancelFlag is tested before done(), and end() runs whichever condition stops the loop.
    while ((!CancelFlag) && !done()) {
      step();
    }
    end();
  }

  /**
   * Execute a step (i.e. one generation) of the evolution process. While paused, the step waits until resumed or cancelled. If the evaluation of the new
   * population fails, the evolution is paused.
   */
  @Override
  public void step() {
    processStartGenerationEvent(new StartGenerationEvent(this));
    //check for pause flag
    boolean pauseAlert = true;
    // Polls once a second while paused, and sends the PAUSED event only on the first pass. A
    // cancel returns without breeding or firing an end-of-generation event. Interrupts are
    // swallowed and the wait goes on.
    while (this.PauseFlag)
      try {
        if (!CancelFlag) {
          if (pauseAlert) {
            processEvolutionPausedEvent(new EvolutionPausedEvent(EvolutionPausedEvent.State.PAUSED, this));
            pauseAlert = false;
          }
          Thread.sleep(1000);
        } else return;
      } catch (InterruptedException inte) {
      }
    // Species counts of the generation just finished are merged into GlobalHistory before that
    // generation is replaced.
    if (this.currentPopulation instanceof SpeciesXPopulation) GlobalHistory.merge(((SpeciesXPopulation) this.currentPopulation).SpeciesCensus);
    int curPopSize = this.currentPopulation.getSize();
    int nKeep;
    Vector<Chromosome> elites;
    // With an elitism operator, its nominees are kept. Otherwise the first nKeep chromosomes of
    // the sorted population are kept. Example with 50 chromosomes: replacementPercentage 0.5 keeps
    // (int)(50*0.5)=25. replacementNumber 60 gives max(0, min(-10, 49)) = 0. replacementNumber 0
    // is capped at 49.
    if (Elitism != null) {
      elites = Elitism.doNomination(this.currentPopulation);
      nKeep = elites.size();
    } else {
      if (which == REPLACEMENT_PERCENTAGE)
        nKeep = Math.max(0, (int) (curPopSize * (1.0 - replacementPercentage)));
      else
        nKeep = Math.max(0, Math.min(curPopSize - replacementNumber, curPopSize - 1));
      elites = new Vector<Chromosome>();
      for (int i = 0; i < nKeep; i++)
        elites.add(this.currentPopulation.getChromosome(i));
    }
    try {
      // Capacity covers the kept elites plus PopSize new children. A failure here is only logged,
      // and the method carries on.
      nextPopulation = (XPopulation) this.PopulationClass.newInstance();
      nextPopulation.setCapacity(Settings.PopSize + nKeep);
      nextPopulation.setGAProcess(this);
      this.nextPopulation.setAllowDuplicate(this.currentPopulation.getAllowDuplicate());
      this.nextPopulation.setFamilySize(((XPopulation) this.currentPopulation).getFamilySize());
    } catch (Exception ex) {
      logger.error("Exception in configuring next population. ", ex);
    }
    // Elites enter with a fixed score of 1.0 before the whole next population is passed to the
    // evaluator.
    for (int i = 0; i < nKeep; i++)
      this.nextPopulation.add(elites.get(i), 1.0d);
    XCrossInfo xcrossInfo = new XCrossInfo();
    XMutInfo xmutInfo = new XMutInfo();
    // REPRODUCTION
    // create children
    int[] parents = new int[2];
    int newIndExpected = Settings.PopSize;
    int count = 0;
    // count grows by the value add returns for each child, not by the number of children made.
    // Breeding repeats until that total reaches PopSize.
    while (count < newIndExpected) {
      // selection
      for (int i = 0; i < parents.length; i++) {
        parents[i] = selector.execute();
        // to ensure the two parents are distinct
        if ((i == 1) && (parents[i] == parents[0])) i--;
      }
      // sort them so that mother (parents[0]) would be the best
      Arrays.sort(parents);
      xcrossInfo.setParents(this.currentPopulation.getChromosome(parents[0]), this.currentPopulation.getChromosome(parents[1]));
      //Crossover
      xcrossInfo.setOpPerformed(false);
      boolean crossoverReleased = false;
      // Crossover runs only when an operator exists and the parents are different objects. If it
      // does not run, or returns false, clones of both parents become the children, so mutation
      // below works on copies.
      if (crossover != null) if (xcrossInfo.getMother() != xcrossInfo.getFather()) crossoverReleased = crossover.execute(xcrossInfo);
      if (!crossoverReleased) xcrossInfo.setChildren((Chromosome) (xcrossInfo.getMother()).clone(), (Chromosome) (xcrossInfo.getFather()).clone());
      //mutation
      for (int i = 0; i < xcrossInfo.getChildren().size(); i++) {
        xmutInfo.chrom = (Chromosome) (xcrossInfo.getChildren()).get(i);
        xmutInfo.OpPerformed = false;
        if (mutator != null) mutator.execute(xmutInfo);
      }
      for (int i = 0; i < xcrossInfo.getChildren().size(); i++)
        count += this.nextPopulation.add((Chromosome) (xcrossInfo.getChildren()).get(i));
    }//while
    try {
      // On failure the GA pauses and the new population is discarded, leaving currentPopulation
      // unchanged. The next call to step waits for a resume and then breeds that generation again.
      populationEvaluator.execute(nextPopulation, chromosomeEvaluator);
    } catch (PopEvalFaultException e) {
      logger.error("Population evaluation failed.", e);
      this.PauseFlag = true;
      nextPopulation = null;
      return;
    }
    currentPopulation = nextPopulation;
    nextPopulation = null;
    // Sorting before the end event lets listeners read the top-ranked chromosome at index 0.
    currentPopulation.sort(objective);
    processEndGenerationEvent(new EndGenerationEvent(this));
  }

  /**
   * This routine abandons the current simulations of the population evaluator, if supported
   */
  public void resetCurrentStep() {
    // Only a JESSBatchXPopEvaluator can abandon. Any other evaluator type is logged as
    // unsupported, and nothing else happens.
    try {
      ((JESSBatchXPopEvaluator) populationEvaluator).abandon();
    } catch (ClassCastException cce) {
      logger.error("Abandon current simulations is not supported by " + populationEvaluator.getClass());
    }
  }

  @Override
  public void run() {
    // The checker first runs after one second and then every five seconds. Passing -1 turns off
    // its automatic resume, so a pause ends only through the continue! file or
    // setPauseFlag(false). The timer is cancelled after evolution returns.
    Timer ExecChkTimer = new Timer("ResumeCheckerTimer");
    ExecChkTimer.schedule(new ResumeCheckerTask(-1, 5000), 1000, 5000);
    CancelFlag = false;
    if (ContinueEvolve) {
      processStartEvolutionEvent(new StartEvolutionEvent(this));
      evolve();
    } else evolve(true);
    //remember to stop the Timer
    ExecChkTimer.cancel();
  }

  //manually set the current population
  public void setCurrentPopulation(Population pop) {
    // Empties the existing population by repeatedly removing index 0, resizes it to the new size,
    // and copies each chromosome with its score. The population object itself is kept, so
    // references to it stay valid.
    int oldSize = this.currentPopulation.getSize();
    for (int i = 0; i < oldSize; i++)
      this.currentPopulation.remove(0);
    this.currentPopulation.setCapacity(pop.getSize());
    for (int i = 0; i < pop.getSize(); i++)
      ((XPopulation) this.currentPopulation).add(pop.getChromosome(i), pop.getScore(i));
  }

  //manually set the current step
  public void setCurrentGenerationNumber(int gen) {
    getStatistics().startGenerationAchieved(null);
  }

  /**
   * Timer task that checks marker files in the working directory. While paused, a continue! file
   * resumes the GA and is deleted. While running, a pause! file pauses it and is deleted. When
   * AutoResume is positive, the task also resumes once TimeElapsed, grown by ScheduleInterval on
   * each paused run, exceeds AutoResume. Example: 12000 with interval 5000 resumes on the fourth
   * paused run, at 15000.
   */
  protected class ResumeCheckerTask extends TimerTask {

    protected long AutoResume       = 0;
    protected long ScheduleInterval = 0;
    //how long elapsed waiting to resume
    protected long TimeElapsed      = 0;

    public ResumeCheckerTask(long autoresume, long interval) {
      this.AutoResume = autoresume;
      this.ScheduleInterval = interval;
    }

    @Override
    public void run() {
      if (JEPlusMOXGenerationalGA.this.PauseFlag) {
        //while paused, check whether to continue
        File marker = new File("continue!");
        if (marker.exists()) {
          JEPlusMOXGenerationalGA.this.setPauseFlag(false);
          marker.delete();
          TimeElapsed = 0;
        } else if (this.AutoResume > 0) {
          if (TimeElapsed > this.AutoResume) {
            JEPlusMOXGenerationalGA.this.setPauseFlag(false);
            TimeElapsed = 0;
          } else {
            TimeElapsed += ScheduleInterval;
          }
        }
      } else {
        TimeElapsed = 0;
        //check if need to pause
        File marker = new File("pause!");
        if (marker.exists()) {
          JEPlusMOXGenerationalGA.this.setPauseFlag(true);
          marker.delete();
        }
      }
    }

  };

}
