package pelnovia.ga;

import pelnovia.util.RNG;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.MutInfo;

/** A Mutator for performing member Mutations. Each Mutation can be allocated a weighting.
 *  <p>
 *
 */

public class HyperMutator extends XMutator implements HyperOperator {
  protected int Option = COMPETING;
  protected Vector Member = new Vector(); // list of MemberOp entries wrapping member XMutators

public HyperMutator() {
  super(1.0);
  Info = new OpInformation("HyperMutator","AggregatedChromosomes",
                                  "A collection of co-operating member mutators.");
}

public HyperMutator(double pmut) {
  super(pmut);
  Info = new OpInformation("HyperMutator","AggregatedChromosomes",
                                  "A collection of co-operating member mutators.");
}

/** Setting the IF_TunableOperator's option parameter.
 * @param opt the option parameter.
 */
@Override
public void setOption(int opt) {
  Option = opt;
}

/** Getting the IF_TunableOperator's option parameter.
 * @return option parameter (integer).
 */
@Override
public int getOption() {
  return Option;
}

/** Call the member Mutators according to <code>Option</code>.
 *  @param  mut_info an opaque object containing information about the chromosome
 *      and other data required for mutation
 *  @return the OpInformation of this operator
 */
@Override
public Object doMutation(MutInfo mut_info) {
  return doMutation((XMutInfo)mut_info);
}

/** Call the member Mutators according to <code>Option</code>, with probability <code>pMut</code>.
 *  @param  mut_info an opaque object containing information about the chromosome
 *      and other data required for mutation
 *  @return the OpInformation of this operator
 */
@Override
public Object doMutation(XMutInfo mut_info) {
  Info.addCalled();

  // The member operators are skipped entirely when the coin flip fails or there is no chromosome,
  // though the call is still counted.
  if (RNG.flipCoin(pMut) && mut_info.chrom != null) {
    boolean thisOpPerformed=false;

    switch (Option) {
    default:
      // all enabled members in turn
      for (int i=0; i<Member.size(); i++) {
        MemberOp member = (MemberOp)Member.elementAt(i);
        if (member.Enabled) {
          // Uses |= so every enabled member runs, and the combined result is true if any member
          // performed.
          thisOpPerformed |= ((XMutator)member.Op).execute(mut_info);
        }
      }
      break;
    case COMPETING:
      // With no member enabled, or every weight zero, the wheel draws none and nothing is performed.
      XMutator drawn = rouletteWheel(Member);
      thisOpPerformed = drawn != null && drawn.execute(mut_info);
      break;
    case PRIVILEGED:
      for (int i=0; i<Member.size(); i++) {
        MemberOp member = (MemberOp)Member.elementAt(i);
        if (member.Enabled) {
          boolean result = ((XMutator)member.Op).execute(mut_info);
          if (result) {
            thisOpPerformed = true;
            break;
          }
        }
      }
      break;
    }
    if (thisOpPerformed) {
      mut_info.OpPerformed=true;
      Info.addPerformed();
    }
  }

  return Info;
}

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// Start: Implements HyperOperator interface

/** Adding a member XMutator to the member list.
 * @param en 'true' for enabling this op
 * @param wt weighting coefficient associated with this op
 * @param op the XMutator to be added
 */
@Override
public void addMemberOp(boolean en, double wt, Object op) {
  try {
    // A non-XMutator argument is printed and dropped instead of thrown.
    Member.add(new HyperOperator.MemberOp(en,wt,(XMutator)op));
  }
  catch (ClassCastException cce) {
    cce.printStackTrace();
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}

/** Removing an embedded member IF_TunableOperator by specifying its reference (an Object).
 * @param op the IF_TunableOperator to be removed
 * @return <code>true</code> for success, else return <code>false</code>
 */
@Override
public boolean removeMemberOp(Object op) {
  for (int i=0; i<Member.size(); i++) {
    if (((MemberOp)Member.elementAt(i)).Op == op) {
      Member.removeElementAt(i);
      return true;
    }
  }
  return false;
}

/** Return a OpInformation block containing invoking statistics and other info.
 * @return OpInformation
 */
@Override
public OpInformation getOpInfo() {
  return Info;
}

/** Getting a multi-line statistical string representing this Operator and its contained sub-operator statistics.
 * @param indent a string indicating the indentation
 * @param level indicating the indentation level
 * @return <code>String</code> the multi-line string
 */
@Override
public String getOpStatString(String indent,int level) {
  StringBuffer buf= new StringBuffer();
  for (int i=0; i<level; i++) {
    buf.append(indent);
  }
  buf.append(Info.toStatString()).append("\n");
  for (int i=0; i<Member.size(); i++) {
    MemberOp member = (MemberOp)Member.elementAt(i);
    if (member.Enabled) {
      buf.append(indent).append(((IF_TunableOperator)member.Op).getOpStatString(indent,level+1));
    }
  }
  return buf.toString();
}

/////////////////////////////////////////////////////////////////////////////////////////
// GUI views (not implemented)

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

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// Misc

private void normalizeWeight(Vector ops) {
  int nOps=ops.size();
  double[] weight = new double[nOps];
  double max = 0;
  for (int i=0; i<nOps; i++) {
    weight[i] = ((HyperOperator.MemberOp)ops.elementAt(i)).Weight;
    if (weight[i] < 0)
      weight[i] = 0;
    if (weight[i] > max) {
      max = weight[i];
    }
  }
  for (int i=0; i<nOps; i++) {
    if (!((HyperOperator.MemberOp)ops.elementAt(i)).Enabled)
      ((HyperOperator.MemberOp)ops.elementAt(i)).Weight = 0;
    else
      ((HyperOperator.MemberOp)ops.elementAt(i)).Weight = weight[i]/max;
  }
}

private XMutator rouletteWheel(Vector ops) {
  int nOps=ops.size();
  double[] weight = new double[nOps];
  double total = 0;
  for (int i=0; i<nOps; i++) {
    weight[i] = ((HyperOperator.MemberOp)ops.elementAt(i)).Weight;
    if (weight[i] < 0 || !((HyperOperator.MemberOp)ops.elementAt(i)).Enabled) {
      weight[i] = 0;
    }
    total += weight[i];
  }
  if (total == 0) return null;
  double spot = RNG.randomDouble();
  // Builds cumulative boundaries in place. Weights 2,2 (total 4) give boundaries 0.5 and 1.0.
  weight[0] = weight[0]/total;
  for (int i=1; i<nOps; i++) {
    if (spot < weight[i-1]) {
      return (XMutator)((HyperOperator.MemberOp)ops.elementAt(i-1)).Op;
    }
    weight[i] = weight[i]/total + weight[i-1];
  }
  return (XMutator)((HyperOperator.MemberOp)ops.elementAt(nOps-1)).Op;

}

  public static void main(String[] args) {
  }

}
