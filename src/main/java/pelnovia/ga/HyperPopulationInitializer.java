/*
 * Runs member population initializers on one population according to the option. execute sums the
 * non-negative weights of the enabled members and draws a spot in [0, total), then walks the
 * enabled members in list order, subtracting each weight. CASCADED runs every enabled member,
 * COMPETING runs the first member at which the spot drops below zero, and any other option runs
 * the first enabled member only. The statistics string adds one deeper line for each enabled
 * member.
 */
package pelnovia.ga;

import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import pelnovia.util.RNG;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.ExternalInfo;
import pt.zenvatra.jdeal.Population;

/** A population initializer made of member initializers. By default (CASCADED) every enabled member
 *  runs in turn; COMPETING runs one member chosen by weight, PRIVILEGED the first enabled one.
 */
public class HyperPopulationInitializer extends XPopulationInitializer implements HyperOperator {
  /**
   * Every enabled member runs unless the option is changed.
   */
  protected int Option = CASCADED;
  protected Vector<MemberOp> Member = new Vector<>();

  public HyperPopulationInitializer() {
    Info = new OpInformation("HyperPopulationInitializer", "Population", "A collection of co-operating member population initializers.");
  }

  @Override
  public void execute(Population pop, ChromosomeInitializer initializer, ExternalInfo external_info) {
    Info.addCalled();
    double total = 0;
    // Negative weights count as zero.
    for (MemberOp m : Member) if (m.Enabled) total += Math.max(0, m.Weight);
    // Example: enabled weights 1 and 3 give total 4. A draw of 0.5 gives spot 2; the first member
    // leaves 1, which is not below zero, so it is skipped; the second leaves -2 and runs. With a
    // total of zero no member runs under COMPETING.
    double spot = RNG.randomDouble() * total;
    for (MemberOp m : Member) {
      if (!m.Enabled) continue;
      spot -= Math.max(0, m.Weight);
      if (Option == COMPETING && spot >= 0) continue;
      ((XPopulationInitializer) m.Op).execute(pop, initializer, external_info);
      // COMPETING and PRIVILEGED stop after the one member that ran.
      if (Option != CASCADED) break;
    }
    Info.addPerformed();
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
    // The operator must be an XPopulationInitializer, otherwise the cast throws.
    Member.add(new MemberOp(en, wt, (XPopulationInitializer) op));
  }

  @Override
  public boolean removeMemberOp(Object op) {
    // Matches by reference and removes every entry holding that operator.
    return Member.removeIf(m -> m.Op == op);
  }

  @Override
  public String getOpStatString(String indent, int level) {
    StringBuilder buf = new StringBuilder(super.getOpStatString(indent, level));
    for (MemberOp m : Member) {
      if (m.Enabled) buf.append(indent).append(((IF_TunableOperator) m.Op).getOpStatString(indent, level + 1));
    }
    return buf.toString();
  }

  @Override
  public JPanel getPanelView() {
    throw new UnsupportedOperationException("Method getPanelView() not yet implemented.");
  }

  @Override
  public DefaultMutableTreeNode getTreeView() {
    throw new UnsupportedOperationException("Method getTreeView() not yet implemented.");
  }

  @Override
  public boolean updateOp(JPanel panel) {
    throw new UnsupportedOperationException("Method updateOp() not yet implemented.");
  }
}
