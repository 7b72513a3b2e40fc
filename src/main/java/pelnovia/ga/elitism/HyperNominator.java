/*
 * Combines member nominators: each enabled member nominates from the same population, and their
 * elites are merged in member order without duplicates.
 */
package pelnovia.ga.elitism;

import java.util.Vector;
import pelnovia.ga.HyperOperator;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.Population;

/** Nominates the union of the elites of its enabled members. */
public class HyperNominator extends XNominator implements HyperOperator {
  protected int Option = CASCADED;
  protected Vector<MemberOp> Member = new Vector<>();

  public HyperNominator(boolean saveEliteList, String eliteListFile) {
    super(saveEliteList, eliteListFile);
  }

  @Override
  public Vector<Chromosome> doNomination(Population pop) {
    Vector<Chromosome> elites = new Vector<>();
    for (MemberOp m : Member) {
      if (!m.Enabled) continue;
      // contains uses equals, so a chromosome nominated by several members is kept once, where it
      // first appeared.
      for (Chromosome c : ((XNominator) m.Op).doNomination(pop)) if (!elites.contains(c)) elites.add(c);
    }
    return elites;
  }

  @Override
  public void setOption(int opt) {
    Option = opt;
  }

  @Override
  public int getOption() {
    return Option;
  }

  @Override
  public void addMemberOp(boolean en, double wt, Object op) {
    // The operator must be an XNominator, or the cast throws when it is added.
    Member.add(new MemberOp(en, wt, (XNominator) op));
  }

  @Override
  public boolean removeMemberOp(Object op) {
    return Member.removeIf(m -> m.Op == op);
  }
}
