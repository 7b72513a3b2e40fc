package pelnovia.ga;

import java.io.Serializable;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/** An operator that describes itself and counts how often it has been called and how often it performed.
 *  The counts are dumped each generation into the operator statistics file as an indented tree.
 */
public interface IF_TunableOperator {

  /** Returns the information block of this operator */
  public OpInformation getOpInfo();

  /** Getting a multi-line statistical string representing this operator and its members; by default
   * the one line of its information, indented by level.
   * @param indent a string indicating the indentation
   * @param level indicating the indentation level
   * @return the multi-line string, each line ended by "\n"
   */
  public default String getOpStatString(String indent, int level) {
    // The indent string is repeated level times: indent "  " at level 2 gives four spaces, and
    // level 0 gives none.
    return indent.repeat(level) + getOpInfo().toStatString() + "\n";
  }

  public JPanel getPanelView();

  public DefaultMutableTreeNode getTreeView();

  public boolean updateOp(JPanel panel);

  /** Name, target chromosome type, description and call counts of an operator */
  public static class OpInformation implements Serializable {
    /**
     * Public fields, changed directly through the counters below; the counts are longs.
     */
    public String Name;
    public String Target;
    public String Description;
    /** Number of times the operator was called */
    public long NCalled = 0;
    /** Number of times the operator performed its operation */
    public long NPerformed = 0;

    public OpInformation(String name, String target, String description) {
      Name = name;
      Target = target;
      Description = description;
    }

    public void addCalled() {
      NCalled++;
    }

    public void addPerformed() {
      NPerformed++;
    }

    /** One line with no trailing newline */
    public String toStatString() {
      // For example "Crossover [Chromosome] called = 12 performed = 9".
      return Name + " [" + Target + "] called = " + NCalled + " performed = " + NPerformed;
    }
  }
}
