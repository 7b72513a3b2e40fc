package pelnovia.ga;

import pelnovia.util.RNG;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import pt.zenvatra.jdeal.CrossInfo;

/** A Crossover for performing member Crossovers. Each Crossover can be allocated a weighting.
 *  A <code>HyperCrossover</code> operates according to <code>Option</code>:
 *  <UL>
 *  <LI> <code>COMPETING</code>: (this is the default option) one enabled member is chosen by a
 *       weighted roulette wheel and performed.
 *  <LI> <code>PRIVILEGED</code>: enabled members are tried in turn until the first one performs.
 *  <LI> any other option: all enabled members are performed in turn, each performed result
 *       becoming the parents of the next crossover operation.
 *  </UL>
 */
public class HyperCrossover extends XCrossover implements HyperOperator {
  protected int Option=COMPETING;
  protected Vector Member = new Vector(); // list of MemberOp entries wrapping member XCrossovers

public HyperCrossover() {
  super(1.0);
  Info = new OpInformation("HyperCrossover","AggregatedChromosomes",
                                  "Contains a number of member crossovers that are working together to get the offsprings.");
}

public HyperCrossover(double pcross) {
  super(pcross);
  Info = new OpInformation("HyperCrossover","AggregatedChromosomes",
                                  "Contains a number of member crossovers that are working together to get the offsprings.");
}

/** Getting the IF_TunableOperator's option parameter.
 * @return option parameter (integer).
 */
@Override
public int getOption() {
  return Option;
}

/** Setting the IF_TunableOperator's option parameter.
 * @param opt the option parameter.
 */
@Override
public void setOption(int opt) {
  Option = opt;
}

/** Call the member Crossovers according to <code>Option</code>.
 *  @param  cross_info an opaque object containing information about population, chosen parents
 *      and other data required for crossover
 *  @return the OpInformation of this operator
 */
@Override
public Object doCrossover(CrossInfo cross_info) {
  return doCrossover((XCrossInfo)cross_info);
}

/** Call the member Crossovers according to <code>Option</code>.
 *  @param cross_info <code>XCrossInfo</code>
 *  @return the OpInformation of this operator
 */
@Override
public Object doCrossover(XCrossInfo cross_info) {
  Info.addCalled();

  boolean thisOpPerformed=false;

  if (Member.size() > 0) {
    switch (Option) {
    // Any option other than COMPETING and PRIVILEGED, CASCADED included, runs every enabled member
    // in turn.
    default:
      // Using all co-operating in turn...
      for (int i=0; i<Member.size(); i++) {
        if (((MemberOp)Member.elementAt(i)).Enabled) {
          boolean performed = ((XCrossover)((MemberOp)Member.elementAt(i)).Op).execute(cross_info);
          if (performed) {
            thisOpPerformed = true;
            // Feeds the offspring back in as parents, so each later member crosses the previous
            // member's result.
            cross_info.setParents(cross_info.getBoy(),cross_info.getGirl());
          }
        }
      }
      break;
    case COMPETING:
      // With no member enabled, or every weight zero, the wheel draws none and nothing is performed.
      XCrossover drawn = rouletteWheel(Member);
      thisOpPerformed = drawn != null && drawn.execute(cross_info);
      break;
    case PRIVILEGED:
      // PRIVILEGED: stop at the first member that performs.
      for (int i=0; i<Member.size(); i++) {
        if (((MemberOp)Member.elementAt(i)).Enabled) {
          boolean performed = ((XCrossover)((MemberOp)Member.elementAt(i)).Op).execute(cross_info);
          if (performed) {
            thisOpPerformed = true;
            break;
          }
        }
      }
      break;
    }
  }

  if (thisOpPerformed) {
    cross_info.OpPerformed = true;
    Info.addPerformed();
  }

  return Info;
}

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// Start: Implements HyperOperator interface

/** Adding a member XCrossover to the member list.
 * @param en 'true' for enabling this op
 * @param wt weighting coefficient associated with this op
 * @param op the XCrossover to be added
 */
@Override
public void addMemberOp(boolean en, double wt, Object op) {
  try {
    // A non-XCrossover argument is printed and dropped instead of thrown, so the member list stays
    // unchanged.
    Member.add(new MemberOp(en,wt,(XCrossover)op));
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
    if (((MemberOp)Member.elementAt(i)).Enabled) {
      buf.append(indent).append(((IF_TunableOperator)((MemberOp)Member.elementAt(i)).Op).getOpStatString(indent,level+1));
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

private XCrossover rouletteWheel(Vector ops) {
  int nOps=ops.size();
  double[] weight = new double[nOps];
  double total = 0;
  for (int i=0; i<nOps; i++) {
    HyperOperator.MemberOp member = (HyperOperator.MemberOp)ops.elementAt(i);
    weight[i] = member.Weight;
    // Disabled members and negative weights get a zero slot and so cannot be drawn.
    if (weight[i] < 0 || !member.Enabled) {
      weight[i] = 0;
    }
    total += weight[i];
  }
  if (total == 0) return null;
  double spot = RNG.randomDouble();
  // Weights become a cumulative distribution as the loop advances. Weights 1,3 (total 4) give
  // boundaries 0.25 and 1.0, so a spot below 0.25 picks the first member.
  weight[0] = weight[0]/total;
  for (int i=1; i<nOps; i++) {
    if (spot < weight[i-1]) {
      return (XCrossover)((HyperOperator.MemberOp)ops.elementAt(i-1)).Op;
    }
    // The last boundary is never tested; any spot past the earlier ones selects the last member.
    weight[i] = weight[i]/total + weight[i-1];
  }
  return (XCrossover)((HyperOperator.MemberOp)ops.elementAt(nOps-1)).Op;
}
}
