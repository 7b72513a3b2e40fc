package pelnovia.ga.stat;

import java.io.Serializable;
import java.util.Comparator;
import pelnovia.ga.chrom.IF_SpeciationalChromosomes;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pt.zenvatra.jdeal.Chromosome;

/** The record of one species (family): how many individuals of it were produced, when it first
 *  appeared, and the best objective and feasibility (lowest penalty) seen among them.
 */
public class FamilyStat implements Serializable {
  public String IDstring = "";
  /** Order of first appearance */
  public int Index = 0;
  /** Serial number of the first individual */
  public long SerialNo = 0;
  /** Number of individuals produced */
  public long Count = 0;
  /**
   * Both best values start at the largest double, so the first individual's values always replace
   * them.
   */
  public double BestObjective = Double.MAX_VALUE;
  public double BestPenalty = Double.MAX_VALUE;
  public int EntryTag = 0;

  public FamilyStat() {
  }

  /** The record of a new species, counting its first individual */
  public FamilyStat(IF_SpeciationalChromosomes g, int index, long serialNo) {
    IDstring = g.getIdentityString(g.getIdentityStringFormat());
    Index = index;
    SerialNo = serialNo;
    // Count starts at 0 because addIndividual counts the first individual. Without a
    // PFScoreEvaluationInfo, the first individual is counted directly and the best values stay
    // unset.
    Count = 0;
    if (g instanceof Chromosome && ((Chromosome) g).getEvaluationInfo() instanceof PFScoreEvaluationInfo)
      addIndividual((PFScoreEvaluationInfo) ((Chromosome) g).getEvaluationInfo());
    else Count = 1;
  }

  /** Counts one more individual and keeps the best objective and penalty */
  public void addIndividual(PFScoreEvaluationInfo info) {
    Count++;
    // A null info is still counted but leaves the best values unchanged.
    if (info != null) {
      BestObjective = Math.min(BestObjective, info.getObjective());
      BestPenalty = Math.min(BestPenalty, info.getPenalty());
    }
  }

  /** Adds the record of the same species from another history */
  public void mergeRecord(FamilyStat other) {
    Count += other.Count;
    // Keeps the earliest serial number. Index, IDstring and EntryTag stay as this record's own.
    SerialNo = Math.min(SerialNo, other.SerialNo);
    BestObjective = Math.min(BestObjective, other.BestObjective);
    BestPenalty = Math.min(BestPenalty, other.BestPenalty);
  }

  /** Times this species was produced */
  public long getProdNumber() {
    // Returns the same value as getCount.
    return Count;
  }

  /** Individuals of this species generated */
  public long getCount() {
    return Count;
  }

  public void setEntryTag(int tag) {
    EntryTag = tag;
  }

  /** The record as tab-separated fields, starting with a tab so that it can follow an index */
  public String toRowString() {
    // The leading tab means a row read back has the index or an empty field first, so the record's
    // fields start at 1.
    return "\t" + IDstring + "\t" + Index + "\t" + SerialNo + "\t" + Count + "\t" + BestObjective + "\t" + BestPenalty + "\t" + EntryTag;
  }

  /** Reads a row written as an index followed by <code>toRowString()</code> */
  public void fromRowString(String row) {
    // Expects at least eight tab-separated fields. Fewer throw ArrayIndexOutOfBoundsException, and
    // malformed numbers throw NumberFormatException.
    String[] f = row.split("\t");
    // The ID is taken as it stands, while the numeric fields are trimmed.
    IDstring = f[1];
    Index = Integer.parseInt(f[2].trim());
    SerialNo = Long.parseLong(f[3].trim());
    Count = Long.parseLong(f[4].trim());
    BestObjective = Double.parseDouble(f[5].trim());
    BestPenalty = Double.parseDouble(f[6].trim());
    EntryTag = Integer.parseInt(f[7].trim());
  }

  /** Most produced first */
  public static class CompareCount implements Comparator<FamilyStat>, Serializable {
    @Override
    public int compare(FamilyStat a, FamilyStat b) {
      // Comparing b before a gives descending counts.
      return Long.compare(b.Count, a.Count);
    }
  }

  /** Best (lowest) objective first */
  public static class CompareObjective implements Comparator<FamilyStat>, Serializable {
    @Override
    public int compare(FamilyStat a, FamilyStat b) {
      // Double.compare puts NaN last and treats -0.0 as less than 0.0.
      return Double.compare(a.BestObjective, b.BestObjective);
    }
  }

  /** Most feasible (lowest penalty) first */
  public static class CompareFeasibility implements Comparator<FamilyStat>, Serializable {
    @Override
    public int compare(FamilyStat a, FamilyStat b) {
      return Double.compare(a.BestPenalty, b.BestPenalty);
    }
  }
}
