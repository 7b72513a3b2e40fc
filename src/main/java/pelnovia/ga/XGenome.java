/*
 * Aggregates member chromosomes into one genome, and its size, randomisation and text form are
 * worked member by member in order. The text form joins the members' texts with spaces. fromString
 * reads it back by matching one bracketed group per member. Species are judged by how many member
 * positions differ in text, and the identity string is that text, with the evaluation info
 * appended in format 2. No operators of its own are supplied.
 */
package pelnovia.ga;

import java.util.Vector;
import pelnovia.ga.chrom.IF_AggregatedChromosomes;
import pelnovia.ga.chrom.IF_SpeciationalChromosomes;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.Mutator;

/** A genome made of member chromosomes. Its identity string, by which individuals are grouped into
 *  families, is its genotype (format 0 and 1) or its genotype and evaluation (format 2).
 */
public class XGenome extends Chromosome implements IF_AggregatedChromosomes, IF_SpeciationalChromosomes {
  /** Family identity level used by the populations: see EAsettings.FamilyIdentityLevel */
  public static int IdentityStringFormat = 1;

  protected Vector<Chromosome> Members = new Vector<>();
  /**
   * Set by the populations through setSerialNumber and carried into copies.
   */
  protected long SerialNumber = 0;

  public XGenome() {
  }

  public XGenome(XGenome g) {
    super(g);
    // Each member is cloned, so a copy does not share member objects with the original.
    for (Chromosome m : g.Members) Members.add((Chromosome) m.clone());
    SerialNumber = g.SerialNumber;
  }

  @Override
  public Object clone() {
    return new XGenome(this);
  }

  @Override
  public void randomize() {
    for (Chromosome m : Members) m.randomize();
  }

  @Override
  public int getSize() {
    int size = 0;
    // For example, members of 4 and 6 genes give a size of 10.
    for (Chromosome m : Members) size += m.getSize();
    return size;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    // A space goes before every member but the first, e.g. "[1 2] [0 1]".
    for (Chromosome m : Members) buf.append(buf.length() > 0 ? " " : "").append(m);
    return buf.toString();
  }

  @Override
  public int getNumOfMembers() {
    return Members.size();
  }

  @Override
  public Chromosome getMemberAt(int index) {
    return Members.get(index);
  }

  /** Replaces member <code>index</code>, or appends it when index is the number of members */
  @Override
  public void setMemberAt(int index, Chromosome member) {
    // Any index above the member count makes Vector.set throw.
    if (index == Members.size()) Members.add(member);
    else Members.set(index, member);
  }

  /** Reads the genes of each member back from <code>toString()</code> */
  @Override
  public boolean fromString(String str) {
    // Each match runs from an opening paren or bracket to the first closing one, so member texts
    // must not nest brackets. For example "(1 2) [3 4]" yields "(1 2)" then "[3 4]". Fewer groups
    // than members returns false, and extra groups are ignored.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[(\\[][^)\\]]*[)\\]]").matcher(str);
    for (Chromosome member : Members) {
      if (!m.find() || !XPopulation.setGenes(member, m.group())) return false;
    }
    return true;
  }

  @Override
  public boolean selfCheck(CollectiveEvaluationInfo cei) {
    return true;
  }

  @Override
  public boolean organize(boolean trust) {
    return true;
  }

  @Override
  public ChromosomeInitializer getChromInitializer() {
    return null;
  }

  @Override
  public Mutator getMutator() {
    return null;
  }

  @Override
  public Crossover getCrossover() {
    return null;
  }

  /** The number of members whose genes differ */
  @Override
  public double getDistance(IF_SpeciationalChromosomes other) {
    XGenome g = (XGenome) other;
    // Positions missing on one side count as different. For example, three shared positions with
    // one differing, plus one extra member in the other genome, give 2.
    int n = Math.max(Members.size(), g.Members.size()), d = 0;
    for (int i = 0; i < n; i++) {
      if (i >= Members.size() || i >= g.Members.size() || !Members.get(i).toString().equals(g.Members.get(i).toString())) d++;
    }
    return d;
  }

  @Override
  public boolean isSameSpecies(IF_SpeciationalChromosomes other, int threshold) {
    return getDistance(other) <= threshold;
  }

  @Override
  public double[] getIdentitySet() {
    double[] set = new double[Members.size()];
    // Each member's text hash becomes a double, so members with equal texts get equal values.
    for (int i = 0; i < set.length; i++) set[i] = Members.get(i).toString().hashCode();
    return set;
  }

  @Override
  public String getIdentityString(int format) {
    // Format 2 appends " --> " and the evaluation info; any other format gives the member text
    // only.
    return (format == 2) ? toString() + " --> " + getEvaluationInfo() : toString();
  }

  @Override
  public int getIdentityStringFormat() {
    // The format is a static field, so it is shared by every genome.
    return IdentityStringFormat;
  }

  @Override
  public long getSerialNumber() {
    return SerialNumber;
  }

  @Override
  public void setSerialNumber(long serialnumber) {
    SerialNumber = serialnumber;
  }
}
