/*
 * End-to-end tests of the GA drivers, configured by an ea.cfg written into a fresh temporary
 * folder, with SquareProblem as both genotype and phenotype. settings writes the file and loads
 * it, and best reads the objective of member 0, which the tests take to be the best member. The
 * tests cover how settings map to operators, whether steady-state and generational runs improve,
 * the progress, statistics and snapshot files, a failing first evaluation, the history records,
 * and the family-size cap.
 */
package pelnovia.ga;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pelnovia.ga.chrom.xreal.XRealChromosome;
import pelnovia.ga.elitism.HyperNominator;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.ga.stat.FamilyStat;
import pelnovia.jeplus.JEPlusXGenerationalGA;
import pelnovia.util.RNG;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;
import pt.zenvatra.jdeal.select.TournamentSelector;
import pt.zenvatra.util.PopEvalFaultException;

class XGATest {
  @TempDir
  Path dir;

  /** An ea.cfg naming the given ranking, with the handlers' files in the temporary folder */
  EAsettings settings(int ranking) throws IOException {
    // 12 members, 15 generations and a snapshot every 5; the ranking option is the only thing that
    // varies, and the progress, op-stat and pop-stat files go into the temporary folder.
    File cfg = dir.resolve("ea.cfg").toFile();
    try (FileWriter fw = new FileWriter(cfg)) {
      fw.write("GAengine.PopSize=12\nGAengine.MaxPops=15\nGAengine.PMutation=0.3\nGAengine.PCrossover=0.9\n"
          + "GAengine.PPopReplace=0.5\nGAengine.PopAllowDuplication=false\nGAengine.PopRanking=" + ranking + "\n"
          + "GAengine.PreferredSelector=2\nGAengine.PreferredScaling=0\nGAengine.FamilyIdentityLevel=2\n"
          + "GAengine.SaveProgress=true\nGAengine.ProgressFile=" + dir.resolve("GA_Progress.sco") + "\n"
          + "GAengine.SaveOpStat=true\nGAengine.OpStatFile=" + dir.resolve("GA_OpStat.lst") + "\n"
          + "GAengine.SavePopStat=true\nGAengine.PopStatFile=" + dir.resolve("GA_PopStat.sta") + "\n"
          + "GAengine.SaveSnapShots=true\nGAengine.SnapShotsGap=5\nGAengine.FamilyStatDumpDir=\n");
    }
    // The file does not name the problem, so genotype and phenotype are set after loading.
    EAsettings set = new EAsettings(cfg.getPath());
    SquareProblem problem = new SquareProblem();
    set.Genotype = problem;
    set.Phenotype = problem;
    return set;
  }

  static double best(pt.zenvatra.jdeal.Population pop) {
    return ((PFScoreEvaluationInfo) pop.getChromosome(0).getEvaluationInfo()).getObjective();
  }

  @Test
  void settingsFileNamesTheOperators() throws Exception {
    EAsettings set = settings(4);
    assertEquals(12, set.PopSize);
    // FamilyIdentityLevel=2 sets the static XGenome.IdentityStringFormat, which is shared by all
    // genomes.
    assertEquals(2, XGenome.IdentityStringFormat);
    assertTrue(set.getDefPopEvaluator() instanceof XPopulationEvaluator);
    assertTrue(set.getDefSelector() instanceof TournamentSelector);
    assertTrue(set.getDefMutator() instanceof HyperMutator);
    assertEquals(0.9, set.getDefCrossover().getProb());
    assertTrue(set.getElitism() instanceof HyperNominator);
    // a file without FamilyStatDumpDir, here none at all, gives the default
    assertEquals("", new EAsettings(dir.resolve("none.cfg").toString()).FamilyStatDumpDir);
    // the stochastic and sort-and-order rankings also rank when the GA is known: scores are places
    for (int ranking : new int[] {6, 7}) {
      SpeciesXPopulation pop = new SpeciesXPopulation(3, null);
      for (int i = 0; i < 3; i++) pop.add(SquareProblem.genome());
      // These evaluators are obtained with the GA passed in, and every score ends up below 1.
      settings(ranking).getDefPopEvaluator(new XGenerationalGA()).execute(pop, new SquareProblem());
      for (int i = 0; i < 3; i++) assertTrue(pop.getScore(i) < 1, "ranking " + ranking + " score " + pop.getScore(i));
    }
  }

  @Test
  void steadyStateGAImprovesTheBest() throws IOException {
    EAsettings set = settings(4);
    XSteadyStateGA ga = new XSteadyStateGA();
    XRealChromosome c = new XRealChromosome(6, -10, 10);
    assertTrue(ga.initialize(c, set));
    double[] initial = new double[1];
    // The listener records the best objective after the initial evaluation, before any breeding.
    ga.addInitializationListener(e -> initial[0] = best(ga.getCurrentPopulation()));
    // A fixed seed, set after initialize and before evolve, makes the run repeatable.
    RNG.setRandomSeed(7);
    ga.evolve(true);
    assertEquals(12, ga.getCurrentPopulation().getSize());
    assertTrue(best(ga.getCurrentPopulation()) < initial[0], "best objective " + best(ga.getCurrentPopulation()) + " from " + initial[0]);
    String opstat = Files.readString(dir.resolve("GA_OpStat.lst"));
    // The op-stat file lists the hyper crossover and, indented, the members of the hyper mutator.
    assertTrue(opstat.contains("[XO] = \nHyperCrossover"), opstat);
    assertTrue(opstat.contains("    ShiftXRealMutator"), opstat);
  }

  @Test
  void generationalGAKeepsTheEliteAndWritesItsFiles() throws IOException {
    EAsettings set = settings(3);
    SpeciesXPopulation first = new SpeciesXPopulation(12, null);
    first.add(new XRealChromosome(6, -10, 10));
    JEPlusXGenerationalGA ga = new JEPlusXGenerationalGA(first);
    assertTrue(ga.initialize(set));
    // The handlers from the settings are registered before evolve so that they write the progress,
    // pop-stat and snapshot files.
    ga.addInitializationListener(set.getEndInitHandler());
    ga.addEndGenerationListener(set.getEndGenHandler());
    ga.addEndEvolutionListener(set.getEndEvolHandler());
    double[] initial = new double[1];
    ga.addInitializationListener(e -> initial[0] = best(ga.getCurrentPopulation()));
    RNG.setRandomSeed(7);
    ga.evolve(true);
    XPopulation pop = (XPopulation) ga.getCurrentPopulation();
    assertEquals(12, pop.getSize());
    assertTrue(best(pop) < initial[0], "best objective " + best(pop) + " from " + initial[0]);
    // The progress file has 16 lines for 15 generations, and the pop-stat file 3 lines per
    // generation.
    assertEquals(16, Files.readAllLines(dir.resolve("GA_Progress.sco")).size());
    assertEquals(15 * 3, Files.readAllLines(dir.resolve("GA_PopStat.sta")).size());
    // Snapshots use relative names, so they land in the working directory, not in the temporary
    // folder: initial, every fifth generation up to 15, and final.
    assertTrue(new File("Pop-Init.rec").exists() && new File("Pop-15.rec").exists() && new File("Pop-final.rec").exists());

    XPopulation loaded = new XPopulation();
    // Reloaded with a template chromosome, the snapshot gives back every member's string and score
    // in the same order.
    loaded.loadFromSnapShot("Pop-final.rec", new XRealChromosome(6, -10, 10));
    assertEquals(pop.getSize(), loaded.getSize());
    for (int i = 0; i < pop.getSize(); i++) {
      assertEquals(pop.getChromosome(i).toString(), loaded.getChromosome(i).toString());
      assertEquals(pop.getScore(i), loaded.getScore(i));
    }
  }

  @Test
  void generationalGABreedsNothingWhenTheFirstEvaluationFails() throws IOException {
    SpeciesXPopulation first = new SpeciesXPopulation(12, null);
    first.add(new XRealChromosome(6, -10, 10));
    JEPlusXGenerationalGA ga = new JEPlusXGenerationalGA(first);
    assertTrue(ga.initialize(settings(3)));
    // Every evaluation throws, so the run stops before a generation ends and the listener never
    // counts one.
    ga.setPopulationEvaluator(new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), null) {
      @Override
      protected Result doEvaluation(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException {
        throw new PopEvalFaultException("no simulation service");
      }
    });
    int[] generations = {0};
    ga.addEndGenerationListener(e -> generations[0]++);
    ga.evolve(true);
    assertEquals(0, generations[0]);
  }

  @Test
  void speciesRecordsHoldTheirMembersOwnObjectives() throws IOException {
    EAsettings set = settings(3);
    SpeciesXPopulation first = new SpeciesXPopulation(12, null);
    first.add(SquareProblem.genome());
    JEPlusXGenerationalGA ga = new JEPlusXGenerationalGA(first);
    assertTrue(ga.initialize(set));
    // the offspring are the parents with their first member drawn anew
    ga.setCrossover(null);
    ga.setMutator(new Mutator(1.0) {
      @Override
      protected Object doMutation(MutInfo info) {
        ((XGenome) info.chrom).getMemberAt(0).randomize();
        info.nMut = 1;
        return null;
      }
    });
    RNG.setRandomSeed(7);
    ga.evolve(true);
    assertTrue(ga.GlobalHistory.getSize() > 12);
    for (Object o : ga.GlobalHistory.getAllEntries()) {
      FamilyStat species = (FamilyStat) o;
      // the identity string starts with the genes: "(a b c) (d e f) --> ..."
      double objective = 0;
      // The genes come before " --> "; stripping the parentheses leaves numbers whose sum of
      // squares is the objective without the penalty.
      for (String x : species.IDstring.split(" --> ")[0].replaceAll("[()]", "").trim().split("\\s+")) objective += Double.parseDouble(x) * Double.parseDouble(x);
      // The tolerance grows with the size of the objective.
      assertEquals(objective, species.BestObjective, 1e-9 * (1 + objective), species.toRowString());
    }
  }

  @Test
  void familySizeCapsDuplicates() {
    XPopulation pop = new XPopulation(5, null);
    // With a family size of 2, two copies are accepted (add returns 1) and a third is refused (0).
    pop.setFamilySize(2);
    XRealChromosome c = new XRealChromosome(2, 0, 1);
    assertEquals(1, pop.add(c));
    assertEquals(1, pop.add((XRealChromosome) c.clone()));
    assertEquals(0, pop.add((XRealChromosome) c.clone()));
    pop.setAllowDuplicate(false);
    // With duplicates barred, a copy is still refused even when the family size is 0.
    pop.setFamilySize(0);
    assertEquals(0, pop.add((XRealChromosome) c.clone()));
  }
}
