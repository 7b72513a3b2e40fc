/*
 * Tests the population initializers, the hyper-initializer picked by EAsettings, the operators'
 * main methods and ExplorationHistory's counting, merging, text round-trip, tag sorting and
 * command-line summary. The helper withTemplate gives each initializer a population holding one
 * SquareProblem genome, and distinct counts members by their string form, so copies collapse into
 * one. The history tests first evaluate their genomes, because the history reads objectives from
 * the evaluation info.
 */
package pelnovia.ga;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pelnovia.ga.chrom.xreal.XRealChromosome;
import pelnovia.ga.init.RandomFilledPopInitializer;
import pelnovia.ga.init.RandomizePopInitializer;
import pelnovia.ga.init.SeedingPopInitializer;
import pelnovia.ga.init.ZeroFillingPopInitializer;
import pelnovia.ga.stat.ExplorationHistory;
import pelnovia.ga.stat.FamilyStat;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.Population;

class InitAndHistoryTest {

  /**
   * The capacity sets how many members the initializers fill; the one genome added here is the
   * template they copy from.
   */
  static Population withTemplate(int capacity) {
    Population pop = new Population(capacity);
    pop.add(SquareProblem.genome());
    return pop;
  }

  /**
   * Members with equal strings count once, so five members that all differ give 5.
   */
  static int distinct(Population pop) {
    HashSet<String> s = new HashSet<>();
    for (int i = 0; i < pop.getSize(); i++) s.add(pop.getChromosome(i).toString());
    return s.size();
  }

  @Test
  void initializersFillThePopulation() {
    Population pop = withTemplate(5);
    String first = pop.getChromosome(0).toString();
    // The filler leaves member 0 as it was (checked below) and fills the rest; the other two
    // arguments are null here.
    new RandomFilledPopInitializer().execute(pop, null, null);
    assertEquals(5, distinct(pop));
    assertEquals(first, pop.getChromosome(0).toString());

    // Unlike the filler, this initializer also redraws member 0, so its string changes.
    new RandomizePopInitializer().execute(pop, null, null);
    assertEquals(5, distinct(pop));
    assertNotEquals(first, pop.getChromosome(0).toString());

    XGenome seed = SquareProblem.genome();
    new SeedingPopInitializer(List.of(seed)).execute(pop, null, null);
    // assertSame shows the seed object itself goes into the last slot, not a copy of it.
    assertSame(seed, pop.getChromosome(4));

    new ZeroFillingPopInitializer(1.0, 0.0).execute(pop, null, null);
    // With these arguments every gene of member 2 becomes exactly zero.
    for (double g : SquareProblem.genes(pop.getChromosome(2))) assertEquals(0.0, g);

    EAsettings set = new EAsettings();
    // The value 1 selects HyperPopulationInitializer, as the class check below confirms.
    set.PopInitialization = 1;
    Population hyper = withTemplate(4);
    set.getDefPopInitializer().execute(hyper, null, null);
    assertEquals(4, hyper.getSize());
    assertTrue(set.getDefPopInitializer().getClass() == HyperPopulationInitializer.class);
  }

  @Test
  void operatorMainsRun() {
    String[] none = new String[0];
    // Each main gets an empty argument array; the test passes if none of them throws.
    RandomFilledPopInitializer.main(none);
    RandomizePopInitializer.main(none);
    SeedingPopInitializer.main(none);
    ZeroFillingPopInitializer.main(none);
    HyperMutator.main(none);
  }

  static XGenome evaluated(XGenome g) {
    new SquareProblem().doEvaluation(g);
    return g;
  }

  @Test
  void historyRecordsMergesWritesAndReads() throws Exception {
    XGenome a = evaluated(SquareProblem.genome()), b = evaluated(SquareProblem.genome());
    ExplorationHistory h1 = new ExplorationHistory();
    h1.add(a, 1);
    // A clone of a falls in a's family, so h1 counts that family twice and h2 adds a third; after
    // the merge there are 2 entries, counted 3 and 1.
    h1.add(evaluated((XGenome) a.clone()), 2);
    ExplorationHistory h2 = new ExplorationHistory();
    h2.add(evaluated((XGenome) a.clone()), 3);
    h2.add(b, 4);
    h1.merge(h2);
    assertEquals(2, h1.getSize());
    assertEquals(3, h1.getCount(a));
    assertEquals(1, h1.getCount(b));

    StringWriter out = new StringWriter();
    h1.outputToStream(out);
    ExplorationHistory read = new ExplorationHistory();
    // Writing to text and reading it back keeps the counts and each family's best objective.
    read.getFromStream(new BufferedReader(new StringReader(out.toString())));
    assertEquals(3, read.getCount(a));
    // Entries are keyed by the identity string in the genome's current format.
    FamilyStat fa = read.getEntry(a.getIdentityString(a.getIdentityStringFormat()));
    assertEquals(((pelnovia.ga.eval.PFScoreEvaluationInfo) a.getEvaluationInfo()).getObjective(), fa.BestObjective);

    // With argument 1, the entry of a gets tag 2.
    read.sortEntryTags(1);
    assertEquals(2, fa.EntryTag);
  }

  @Test
  void historyMainSummarisesTheDumpFiles(@TempDir Path dir) throws Exception {
    StringBuilder rows = new StringBuilder();
    long[] counts = {5, 50, 500, 5000, 50000, 500000};
    // Each row holds tab-separated fields: index, family name, index, 0, count, 1.0, 0.0, 0; the
    // counts grow tenfold from 5 to 500000.
    for (int i = 0; i < counts.length; i++) rows.append(i).append("\tfamily").append(i).append("\t").append(i).append("\t0\t").append(counts[i]).append("\t1.0\t0.0\t0\n");
    Files.writeString(dir.resolve("M:\\RP1049\\StochRank_3\\1\\dump\\TopoStat_all.lst"), rows);
    // The main method runs in a separate JVM on the same classpath, with the temporary folder as
    // its working directory, so it reads the file written above.
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        System.getProperty("java.class.path"), ExplorationHistory.class.getName()).directory(dir.toFile()).start();
    List<String> lines = new String(p.getInputStream().readAllBytes()).lines().toList();
    // The run must exit with 0 and print 25 lines, the first being "5  4  3  2  1".
    assertEquals(0, p.waitFor());
    assertEquals("5  4  3  2  1", lines.get(0));
    assertEquals(25, lines.size());
  }
}
