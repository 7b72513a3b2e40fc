/*
 * Listens to GA lifecycle events and turns them into log lines, output files under the configured
 * folder, and chart GUI updates. After initialization and after each generation,
 * endGenerationAchieved reads the chromosome at index 0 of the current population. Depending on
 * EAsettings flags, it appends progress, operator-statistics and population-statistics lines, and
 * writes periodic population snapshots. The end-of-evolution handler writes a final snapshot, and
 * start, pause and resume events are forwarded to the GUI. Each file write catches its own
 * exception and logs a warning, so one failing file does not stop the others.
 */
package pelnovia.jeplus;

import pelnovia.ga.EAsettings;
import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XPopulation;

import java.io.File;
import java.io.FileWriter;

import allavio.vis.JFrameMO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;
import pt.zenvatra.jdeal.Population;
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
 * This class implements several evolution event listeners. The main purpose of this class would be to provide log files tracing the evolution
 * process, and to update the chart GUI if one is given.
 */
public class JEPlusMO_EventHandler implements StartGenerationListener, EndGenerationListener, InitializationListener, StartEvolutionListener, EndEvolutionListener, EvolutionPausedListener {

  final static Logger logger   = LoggerFactory.getLogger(JEPlusMO_EventHandler.class);

  /* *********************************************
   * the following fields can be set via Setting
   */

  EAsettings          Setting  = null;

  /**
   * Optional chart window. Every handler checks it for null, so the handler also works without a
   * GUI.
   */
  protected JFrameMO  ChartGUI = null;

  public JEPlusMO_EventHandler() {
    super();
  }

  /**
   * Either argument may be null. A null settings object turns off all file output and verbose
   * logging, and a null GUI skips chart updates.
   */
  public JEPlusMO_EventHandler(EAsettings set, JFrameMO gui) {
    super();
    this.Setting = set;
    this.ChartGUI = gui;
  }

  /**
   * This call back will be triggered at the end of each generation, after the new population has been evaluated and sorted.
   *
   * @see EndGenerationListener
   */
  @Override
  public void endGenerationAchieved(pt.zenvatra.jdeal.event.EndGenerationEvent e) {
    // The source must be a GeneticAlgorithm with a non-empty current population, since chromosome
    // 0 is read unconditionally.
    GeneticAlgorithm ea = (GeneticAlgorithm) e.getSource();
    int currentGen = ea.getStatistics().getCurrentGeneration();
    Population curpop = ea.getCurrentPopulation();
    Chromosome chrom = curpop.getChromosome(0);
    EvaluationInfo evalinfo = chrom.getEvaluationInfo();
    if (Setting != null && Setting.OutputMode >= EAsettings.VERBOSE) logger.info(curpop.toString());
    //setup destination of output; without settings nothing is written there
    File outfolder = new File(Setting != null ? Setting.OutputFolder : "./");
    // Falls back to the working directory when the configured path is an existing file, and
    // creates the folder when it is missing.
    if (outfolder.exists()) {
      if (outfolder.isFile()) {
        logger.warn("Specified output folder is an existing file. Logs will be stored in ./");
        outfolder = new File("./");
      }
    } else
      outfolder.mkdirs();
    //write the progress on the current step
    if ((Setting != null) && Setting.SaveProgress) {
      try {
        // Opened in append mode, so each generation adds one line: the generation number, the
        // index-0 chromosome and its evaluation info, then each statistics row as space-separated
        // values ended by a comma. The column count is taken from row 0.
        FileWriter fw = new FileWriter(outfolder.getAbsolutePath() + File.separator + Setting.ProgressFile, true);
        double[][] data = ((XPopulation) curpop).getPopStatistics();
        //append to the progress file
        fw.write(" " + currentGen + " : ");
        fw.write(chrom.toString() + " --> " + evalinfo.toString() + " :: ");
        for (int i = 0; i < data.length; i++) {
          for (int j = 0; j < data[0].length; j++)
            fw.write(" " + data[i][j]);
          fw.write(",");
        }
        fw.write("\n");
        fw.flush();
        fw.close();
      } catch (Exception ex) {
        logger.warn("Error saving progress file " + outfolder.getAbsolutePath() + File.separator + Setting.ProgressFile, ex);
      }
    }
    //if capture snapshots
    if ((Setting != null) && Setting.SaveSnapShots && ((currentGen % Setting.SnapShotsGap) == 0)) {
      try {
        FileWriter fw = new FileWriter(outfolder.getAbsolutePath() + File.separator + "Pop-" + currentGen + ".rec");
        fw.write(curpop.toString());
        fw.close();
      } catch (Exception ex) {
        logger.warn("Error saving snapshot file " + outfolder.getAbsolutePath() + File.separator + "Pop-" + currentGen + ".rec", ex);
      }
    }
    if ((Setting != null) && Setting.SaveOpStat) {
      try {
        // Both crossover and mutator must be IF_TunableOperator. Otherwise the cast fails, the
        // catch logs a warning, and no stats block is written for that generation.
        FileWriter fw = new FileWriter(outfolder.getAbsolutePath() + File.separator + Setting.OpStatFile, true);
        double avescore = ea.getStatistics().getAveScoreCurrentPop();
        double minscore = ea.getStatistics().getMinScoreCurrentPop();
        IF_TunableOperator xo = (IF_TunableOperator) ea.getCrossover();
        IF_TunableOperator mut = (IF_TunableOperator) ea.getMutator();
        //append to the operator stats file
        fw.write("[START Gen " + currentGen + "] ave_score = " + avescore + " min_score = " + minscore + ": \n" + "[XO] = \n" + xo.getOpStatString("    ", 0) + "[MUT] = \n" + mut.getOpStatString("    ", 0) + "[END Gen " + currentGen + "]\n");
        fw.write("\n");
        fw.flush();
        fw.close();
      } catch (Exception ex) {
        logger.warn("Error saving operator stats file " + outfolder.getAbsolutePath() + File.separator + Setting.OpStatFile, ex);
      }
    }
    //if capture pop stats
    if ((Setting != null) && Setting.SavePopStat) {
      try {
        // Writes one tab-separated line per statistics row, prefixed by the generation number and
        // row index; generation 4, row 1 starts "4 \t1".
        FileWriter fw = new FileWriter(outfolder.getAbsolutePath() + File.separator + Setting.PopStatFile, true);
        XPopulation pop = (XPopulation) curpop;
        double[][] data = pop.getPopStatistics();
        for (int i = 0; i < data.length; i++) {
          fw.write("" + currentGen + " \t" + i);
          for (int j = 0; j < data[0].length; j++)
            fw.write(" \t" + data[i][j]);
          fw.write("\n");
        }
        fw.flush();
        fw.close();
      } catch (Exception ex) {
        logger.warn(outfolder.getAbsolutePath() + File.separator + Setting.PopStatFile, ex);
      }
    }
    // Saves the workspace image first when auto-save is on, then hands the population and
    // generation to the chart.
    if (this.ChartGUI != null) {
      if (this.ChartGUI.getJEAConfig().isAutoSaveWorkspace()) this.ChartGUI.saveWorkspace(new File(this.ChartGUI.getJEAConfig().getWorkspaceImageFile()), true);
      this.ChartGUI.setNewPopulation((XPopulation) curpop, currentGen);
    }
  }

  @Override
  public void initializationPerformed(InitializationEvent e) {
    // Reuses the end-of-generation handling, so the evaluated initial population is logged, saved
    // and charted like any generation.
    endGenerationAchieved(new EndGenerationEvent((GeneticAlgorithm) e.getSource()));
  }

  /**
   * Call back triggered at the end of the optimisation, if specified by the Setting.
   *
   * @see EndEvolutionListener
   */
  @Override
  public void endEvolutionAchieved(EndEvolutionEvent e) {
    GeneticAlgorithm ea = (GeneticAlgorithm) e.getSource();
    int curGen = ea.getStatistics().getCurrentGeneration();
    Population curpop = ea.getCurrentPopulation();
    //notify chart GUI
    if (this.ChartGUI != null) this.ChartGUI.setOptimisationFinished(curGen);
    if (Setting != null && Setting.OutputMode >= EAsettings.VERBOSE) {
      logger.info("Optimisation terminated at generation " + curGen);
      logger.info("Final population contains " + curpop.toString());
    }
    //setup destination of output; without settings nothing is written there
    File outfolder = new File(Setting != null ? Setting.OutputFolder : "./");
    if (outfolder.exists()) {
      if (outfolder.isFile()) {
        logger.warn("Specified output folder is an existing file. Logs will be stored in ./");
        outfolder = new File("./");
      }
    } else
      outfolder.mkdirs();
    // The final snapshot Pop-final.rec is written whenever SaveSnapShots is set, whatever
    // SnapShotsGap is.
    if ((Setting != null) && Setting.SaveSnapShots) {
      try {
        FileWriter fw = new FileWriter(outfolder.getAbsolutePath() + File.separator + "Pop-final.rec");
        fw.write(curpop.toString());
        fw.close();
      } catch (Exception ex) {
        logger.warn("Error saving snapshot file " + outfolder.getAbsolutePath() + File.separator + "Pop-final.rec", ex);
      }
    }
  }

  /** Routines to be called when evolution process starts. */
  @Override
  public void startEvolutionAchieved(StartEvolutionEvent e) {
    if (this.ChartGUI != null) this.ChartGUI.setOptimisationStarted();
  }

  @Override
  public void evolutionPaused(EvolutionPausedEvent e) {
    // Any state other than PAUSED is treated as a resume.
    switch (e.getNewState()) {
    case PAUSED:
      if (this.ChartGUI != null) this.ChartGUI.setOptimisationPaused(e.getSource());
      logger.info(e.toString());
      break;
    default:
      if (this.ChartGUI != null) this.ChartGUI.setOptimisationResumed(e.getSource());
      logger.info(e.toString());
      break;
    }

  }

  /** Routines to be called at the start of each generation. */
  @Override
  public void startGenerationAchieved(StartGenerationEvent e) {
    if (this.ChartGUI != null) {
    }
  }

}
