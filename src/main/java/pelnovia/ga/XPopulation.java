package pelnovia.ga;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import pelnovia.ga.chrom.IF_SelfRegulatingChromosomes;
import pelnovia.ga.chrom.IF_SpeciationalChromosomes;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.chrom.bitstring.BitStringChromosome;
import pt.zenvatra.jdeal.chrom.integer.IntegerChromosome;
import pt.zenvatra.jdeal.chrom.real.RealChromosome;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/** A population that caps the number of members of one family (individuals with the same identity)
 *  when duplicates are allowed, reports statistics rows, and writes a snapshot of itself as its
 *  text form, which <code>loadFromSnapShot</code> reads back.
 */
public class XPopulation extends Population {
  /** First line of a snapshot */
  protected static final String SNAPSHOT_HEADER = "XPopulation size = ";

  /**
   * Not serialized; after deserialization it is null until setGAProcess is called.
   */
  protected transient GeneticAlgorithm GAProcess = null;
  /** Most members of one family; 0 for no limit */
  protected int FamilySize = 0;

  public XPopulation() {
    super();
  }

  public XPopulation(int capacity, GeneticAlgorithm ga) {
    super(capacity);
    GAProcess = ga;
  }

  public void setGAProcess(GeneticAlgorithm ga) {
    GAProcess = ga;
  }

  public GeneticAlgorithm getGAProcess() {
    return GAProcess;
  }

  public int getFamilySize() {
    return FamilySize;
  }

  public void setFamilySize(int size) {
    FamilySize = size;
  }

  /** The family identity of a chromosome */
  protected static String familyOf(Chromosome c) {
    // A speciational chromosome is identified in its own format; any other chromosome by its text.
    if (c instanceof IF_SpeciationalChromosomes) {
      IF_SpeciationalChromosomes g = (IF_SpeciationalChromosomes) c;
      return g.getIdentityString(g.getIdentityStringFormat());
    }
    return c.toString();
  }

  @Override
  protected int add(Chromosome c, double score, boolean eval) {
    // The cap applies only when duplicates are allowed and FamilySize is positive; each such add
    // scans all members.
    if (c != null && allowDuplicate && FamilySize > 0) {
      String family = familyOf(c);
      int n = 0;
      for (Chromosome m : chromosomes) if (familyOf(m).equals(family)) n++;
      // Returns 0 and adds nothing; for example, with FamilySize 2 a third member of one family is
      // refused.
      if (n >= FamilySize) return 0;
    }
    return super.add(c, score, eval);
  }

  /** Rows of [min, mean, max]: the scores, then each objective and each constraint of multi-objective
   *  evaluations, or the objective and the penalty of single-objective ones.
   */
  public double[][] getPopStatistics() {
    ArrayList<double[]> columns = new ArrayList<>();
    int n = getSize();
    double[] scores = new double[n];
    for (int i = 0; i < n; i++) scores[i] = getScore(i);
    // The score row always comes first, even for an empty population.
    columns.add(scores);
    // The first member's evaluation type decides the rows; every other member must have the same
    // type, or the casts below throw.
    EvaluationInfo first = (n > 0) ? getChromosome(0).getEvaluationInfo() : null;
    if (first instanceof MO_CollectiveEvaluationInfo) {
      MO_CollectiveEvaluationInfo mo = (MO_CollectiveEvaluationInfo) first;
      // Rows run objectives first, then constraints, so with 2 objectives k = 2 is constraint 0.
      for (int k = 0; k < mo.getNumOfObjectives() + mo.getNumOfConstraints(); k++) {
        double[] v = new double[n];
        for (int i = 0; i < n; i++) {
          MO_CollectiveEvaluationInfo info = (MO_CollectiveEvaluationInfo) getChromosome(i).getEvaluationInfo();
          v[i] = (k < mo.getNumOfObjectives()) ? info.getObjective(k) : info.getConstraint(k - mo.getNumOfObjectives());
        }
        columns.add(v);
      }
    } else if (first instanceof PFScoreEvaluationInfo) {
      double[] obj = new double[n], pen = new double[n];
      for (int i = 0; i < n; i++) {
        PFScoreEvaluationInfo info = (PFScoreEvaluationInfo) getChromosome(i).getEvaluationInfo();
        obj[i] = info.getObjective();
        pen[i] = info.getPenalty();
      }
      columns.add(obj);
      columns.add(pen);
    }
    double[][] stat = new double[columns.size()][3];
    for (int r = 0; r < stat.length; r++) {
      double[] v = columns.get(r);
      // Start values that any finite number replaces.
      double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
      for (double x : v) {
        min = Math.min(min, x);
        max = Math.max(max, x);
        sum += x;
      }
      // Example: scores 1, 2 and 6 give {1, 3, 6}; with no members the row is all zeros.
      stat[r] = (v.length > 0) ? new double[] {min, sum / v.length, max} : new double[3];
    }
    return stat;
  }

  /** The snapshot: a header line, then one line per member of index, score, evaluated flag, genes
   *  and evaluation, separated by tabs.
   */
  @Override
  public String toString() {
    // The header reads, for example, "XPopulation size = 3 capacity = 10".
    StringBuilder buf = new StringBuilder(SNAPSHOT_HEADER).append(getSize()).append(" capacity = ").append(getCapacity()).append('\n');
    for (int i = 0; i < getSize(); i++) {
      // Tabs separate the fields and loadFromSnapShot takes the genes from field 3, so gene text
      // must hold no tab. The evaluation is written but never read back.
      buf.append(i).append('\t').append(getScore(i)).append('\t').append(isEvaluated(i)).append('\t')
         .append(getChromosome(i)).append("\t--> ").append(getChromosome(i).getEvaluationInfo()).append('\n');
    }
    return buf.toString();
  }

  /** Replaces the members with those of a snapshot file; each is a clone of the template with the
   *  snapshot's genes, score and evaluated flag.
   */
  public void loadFromSnapShot(String file, Chromosome template) throws IOException {
    while (getSize() > 0) remove(getSize() - 1);
    try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
      String line = rd.readLine();
      // A file that does not start with the header is refused.
      if (line == null || !line.startsWith(SNAPSHOT_HEADER)) throw new IOException(file + " is not a population snapshot");
      setCapacity(Integer.parseInt(line.substring(SNAPSHOT_HEADER.length()).split(" ")[0]));
      while ((line = rd.readLine()) != null) {
        // Blank lines are skipped.
        if (line.trim().isEmpty()) continue;
        String[] f = line.split("\t");
        // Every member is a clone of the template, so the template must match the snapshot's
        // chromosome type and size.
        Chromosome c = (Chromosome) template.clone();
        if (!setGenes(c, f[3])) throw new IOException("Cannot read the genes of line: " + line);
        // The base add is used, so the family cap does not apply when loading.
        super.add(c, Double.parseDouble(f[1]), Boolean.parseBoolean(f[2]));
      }
    }
  }

  /** Sets the genes of a chromosome from its text form */
  static boolean setGenes(Chromosome c, String text) {
    // Self-regulating chromosomes parse their own text.
    if (c instanceof IF_SelfRegulatingChromosomes) return ((IF_SelfRegulatingChromosomes) c).fromString(text);
    // Strips one opening and one closing bracket: "[1 0 2]" becomes "1 0 2".
    String body = text.trim().replaceAll("^[(\\[]|[)\\]]$", "").trim();
    if (c instanceof BitStringChromosome) {
      // Bit strings are read one character per gene with no separators, so "1011" holds four
      // genes; the length must equal the size.
      if (body.length() != c.getSize()) return false;
      for (int i = 0; i < body.length(); i++) ((BitStringChromosome) c).setGene(i, body.charAt(i) - '0');
      return true;
    }
    // Other genes are separated by whitespace and their count must equal the size; a bad number
    // throws NumberFormatException.
    String[] v = body.split("\\s+");
    if (v.length != c.getSize()) return false;
    for (int i = 0; i < v.length; i++) {
      // Only integer and real chromosomes are filled; any other type fails.
      if (c instanceof IntegerChromosome) ((IntegerChromosome) c).setGene(i, Integer.parseInt(v[i]));
      else if (c instanceof RealChromosome) ((RealChromosome) c).setGene(i, Double.parseDouble(v[i]));
      else return false;
    }
    return true;
  }
}
