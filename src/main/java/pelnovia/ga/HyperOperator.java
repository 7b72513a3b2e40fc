package pelnovia.ga;

import java.io.Serializable;

/** A interface for aggregated operators, a set of operators among which each plays a certain aspect of the entire evolution.
 * Typically, this is about a particular member operator cooperating with others members to generate offsprings, each with
 * their own weighting coefficient and a flag variable controlling their participation.
 *<p>
 *<p> This Operator type attempts to exploit features of different members to be combined together to improve the searching power
 * <p>
 */

public interface HyperOperator {
  /**
   * Values for setOption. COMPETING makes members share one result by weight, CASCADED combines
   * them in order, and PRIVILEGED uses the first member that succeeds.
   */
  public static final int COMPETING=0;
  public static final int CASCADED=1;
  public static final int PRIVILEGED=2;

  /** Setting the operator's option parameter.
   * @param opt the option parameter.
   */
  public void setOption(int opt);

  /** Getting the operator's option parameter.
   * @return option parameter (integer).
   */
  public int getOption();

  /** Adding a member IF_TunableOperator
   * @param en 'true' for enabling this op
   * @param wt weighting coefficient associated with this op
   * @param op the IF_TunableOperator to be added
   */
  public void addMemberOp(boolean en, double wt, Object op);

  /** Removing an embedded member IF_TunableOperator by specifying its reference (an Object).
   * @param op the IF_TunableOperator to be removed
   * @return <code>true</code> for success, else return <code>false</code>
   */
  public boolean removeMemberOp(Object op);

  /** The class holding a reference to a member operator.
   *  A single member IF_TunableOperator can be switched on or off based on the <code>Enabled</code> flag.
   *  Also each IF_TunableOperator is installed with a weighting coefficient.
   */
  public class MemberOp implements Serializable {
    /** set enabled when this is being activated
     */
    public boolean Enabled=true;

    /** the weighting coefficient for this member operator
     */
    public double Weight=1.0;

    /** an reference to IF_TunableOperator
     */
    public Object Op=null;

    /**
     * A disabled member is kept in the list but skipped by every mode; the weight is used only by
     * weighted modes.
     */
    public MemberOp(boolean en, double wt, Object op) {
      Enabled = en;
      Weight = wt;
      Op = op;
    }
  }

}
