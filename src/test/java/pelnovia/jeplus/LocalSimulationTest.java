/*
 * Runs the demo project through batch validation, population evaluation and a job list on the
 * local machine. setUp copies the demo into a temporary folder, writes a jeplus.cfg naming an
 * energyplus executable under stubs/bin, points the jeplus.cfg system property at it and then
 * loads the project into the model each test uses. chrom clones the model's chromosome and sets
 * its three genes.
 */
package pelnovia.jeplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import jeplus.EPlusBatch;
import jeplus.EPlusBatchInfo;
import jeplus.JEPlusProject;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pelnovia.ga.XPopulation;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.ga.eval.ranker.MO_NSGA2X_Ranker;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;

/** The demo project (src/test/resources/demo) run on this machine with the engine stand-in. */
class LocalSimulationTest {
  @TempDir
  Path dir;
  JEPlusOptimisationModel model;

  @BeforeEach
  void setUp() throws Exception {
    // Working on a copy keeps the simulation outputs out of the test resources.
    FileUtils.copyDirectory(new File(getClass().getResource("/demo").toURI()), dir.resolve("prj").toFile());
    Path cfg = dir.resolve("jeplus.cfg");
    // The basedir property falls back to "../.." when it is not set, and the path is made
    // absolute.
    Files.writeString(cfg, "EPlusEXE=" + Path.of(System.getProperty("basedir", "../.."), "stubs", "bin", "energyplus").toAbsolutePath() + "\n");
    // The property is set before the project and model are built in this method.
    System.setProperty("jeplus.cfg", cfg.toString());
    model = new JEPlusOptimisationModel(new JEPlusProject(dir.resolve("prj/project.jep").toString()));
  }

  /** The genes of the 6 jobs: template 0, width index, height index */
  static EPlusModelXIntegerChromosome chrom(JEPlusOptimisationModel model, int w, int h) {
    // Cloning leaves the model's own chromosome unchanged.
    EPlusModelXIntegerChromosome c = (EPlusModelXIntegerChromosome) model.getChromosome().clone();
    c.setGene(0, 0);
    c.setGene(1, w);
    c.setGene(2, h);
    return c;
  }

  @Test
  void projectValidatesToItsJobCount() {
    EPlusBatchInfo info = new EPlusBatch(null, model).validateProject();
    assertTrue(info.isValidationSuccessful(), info.getValidationErrorsText());
    assertEquals(6, info.getTotalNumberOfJobs());
    assertEquals(4, model.getNumberOfMetrics());
  }

  @Test
  void populationIsSimulatedScoredAndRecorded() throws Exception {
    XPopulation pop = new XPopulation(6, null);
    // Width runs in the outer loop, so the members are (0,0), (0,1), (1,0) … and member 5 is
    // (2,1).
    for (int w = 0; w < 3; w++) for (int h = 0; h < 2; h++) pop.add(chrom(model, w, h));
    // Evaluation is followed by feasibility-first NSGA-II ranking; the evaluator comes from the
    // model, called with null.
    new JEPlusLocalXPopEvaluator(new OnlyNewEvaluationPolicy(), new MO_NSGA2X_Ranker(MO_NSGA2X_Ranker.ConstraintOption.FEASIBILITY_FIRST), model)
        .execute(pop, model.getEvaluator(null));

    assertEquals(6, model.getSolutions().size());
    EPlusModelXIntegerChromosome first = (EPlusModelXIntegerChromosome) pop.getChromosome(0);
    assertEquals("demo-0_0_0", first.getJobID());
    assertTrue(new File(dir.toFile(), "output/demo-0_0_0/eplusout.csv").exists());
    // width 2, height 1: heating = 9.1^2 + 2^2 + 1^2, cooling = 10 * (9.1 + 2 + 1)
    HashMap<String, Double> metrics = model.getSolutions().get("demo-0_0_0").getMetrics();
    // 9.1² + 2² + 1² = 82.81 + 4 + 1 = 87.81; 10 × 12.1 = 121; and 87.81 + 121 = 208.81.
    assertEquals(87.81, metrics.get("heat"), 1e-6);
    assertEquals(121.0, metrics.get("cool"), 1e-6);
    assertEquals(208.81, metrics.get("total"), 1e-6);
    MO_CollectiveEvaluationInfo info = (MO_CollectiveEvaluationInfo) first.getEvaluationInfo();
    assertEquals(-3.0, info.getObjective(1), 1e-6);
    assertEquals(0.0, info.sumOfConstraints());
    // width 4, height 5: cooling 181 breaks the 150 limit, so it ranks last
    MO_CollectiveEvaluationInfo worst = (MO_CollectiveEvaluationInfo) pop.getChromosome(5).getEvaluationInfo();
    // 181 - 150 = 31; the member breaks the limit, so it takes the last place, 5 of 0 to 5.
    assertEquals(31.0, worst.sumOfConstraints(), 1e-6);
    assertEquals(5.0, pop.getScore(5));
    assertEquals(1, model.getPopulations().size());
  }

  @Test
  void jobListRunsThroughTheLocalAgent() throws Exception {
    EPlusBatch batch = new EPlusBatch(null, model);
    // Both jobs listed in jobs.txt run, and the call returns 2.
    assertEquals(2, batch.runJobs(batch.buildJobs(dir.resolve("prj/jobs.txt").toString())));
    // Results are gathered from the agent's collectors and keyed by job ID; the first result row
    // of demo-b has 4 values, starting with 12.381 and 18.1.
    var results = EPlusBatch.getSimulationResults(batch.getAgent().getResultCollectors(), batch.getResolvedEnv().getParentDir(), model.getRvx(), null);
    assertEquals(2, results.size());
    assertEquals(4, results.get("demo-b").get(0).size());
    assertArrayEquals(new double[] {12.381, 18.1}, results.get("demo-b").get(0).get(0), 1e-6);
  }
}
