package pelnovia.ga;

import pelnovia.ga.eval.CollectiveEvaluationInfo;

import java.util.ArrayList;

import pt.zenvatra.jdeal.Chromosome;

/** A <code>HyperChromosomeEvaluator</code> contain more than one member <code>XChromosomeEvaluator</code>.
 *<p>
 *
 */
public abstract class HyperChromosomeEvaluator extends XChromosomeEvaluator implements HyperOperator {
    protected int Option = CASCADED;
    protected ArrayList<MemberOp> FixedMember = new ArrayList<MemberOp>();
    protected ArrayList<MemberOp> AttachedMember = new ArrayList<MemberOp>();

  public HyperChromosomeEvaluator() {
    // Initialize operator information
    Info = null;
    Norm = null;
  }

  /** Evaluate the fitness of the chromosome.
   * @param  c the underlying <code>Chromosome</code> to be evaluated
   * @return <code>double</code> the goodness of this chromosome
   * @throws IncompatibleChromException
   */
  @Override
  public double doEvaluation(Chromosome c) throws IncompatibleChromException {
    // Fixed members always come before attached members, and that order sets the CASCADED priority
    // and the PRIVILEGED try order.
    int nFixed = FixedMember.size();
    int nAttached = AttachedMember.size();
    int nMember = nFixed + nAttached;
    double[] weights = new double[nMember];
    double[] values = new double[nMember];
    double sum = 0;
    double totalWeight = 0;

    switch (Option) {
    case COMPETING:
      // COMPETING: weighted average over all enabled members.
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          sum += member.Weight * ((XChromosomeEvaluator)member.Op).doEvaluation(c);
          totalWeight += member.Weight;
        }
      }
      for (int i = 0; i < nAttached; i++) {
        MemberOp member = AttachedMember.get(i);
        if (member.Enabled) {
          sum += member.Weight * ((XChromosomeEvaluator)member.Op).doEvaluation(c);
          totalWeight += member.Weight;
        }
      }
      // With no enabled member, or weights that add up to zero, this divides by zero and gives NaN
      // or infinity.
      sum /= totalWeight;
      break;
    case CASCADED:
      int idx=0;
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          weights[idx] = member.Weight;
          totalWeight += weights[idx];
          values[idx] = ((XChromosomeEvaluator)member.Op).doEvaluation(c);
          idx++;
        }
      }
      for (int i = 0; i < nAttached; i++) {
        MemberOp member = AttachedMember.get(i);
        if (member.Enabled) {
          weights[idx] = member.Weight;
          totalWeight += weights[idx];
          values[idx] = ((XChromosomeEvaluator)member.Op).doEvaluation(c);
          idx++;
        }
      }

      double[] scales = new double[idx];
      // Scales are cumulative from the end: scales[i] is the sum of the normalized weights of all
      // members after i. Three members weighted 1,1,2 (total 4) give normalized weights 0.25,
      // 0.25, 0.5 and scales 0.75, 0.5, 0. With no enabled member idx is 0 and this line throws
      // ArrayIndexOutOfBoundsException.
      scales[idx-1] = 0;
      for (int i=idx-2; i >= 0; i--) {
        weights[i+1] /= totalWeight;
        scales[i] = scales[i+1] + weights[i+1];
      }
      // weights[0] is normalized apart from the loop because the loop only normalizes entries 1 to
      // idx-1.
      weights[0] /= totalWeight;

      // sum up the results
      double maxsum=1;
      for (int i=0; i<idx; i++) {
        // A member adds the bonus of every later member only when its own value is positive, so
        // earlier members dominate. With the weights above and values 1,1,1 the sum is 1+1.25 =
        // 2.25 and maxsum is 1+1.25 = 2.25, giving 1.0.
        sum += values[i]*weights[i] + ((values[i] > 0)? scales[i]: 0);
        maxsum += scales[i];
      }
      // maxsum starts at 1 because the normalized weights add up to 1, so values in 0..1 map into
      // 0..1.
      sum /= maxsum;
      break;
    case PRIVILEGED:
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          // Each enabled member overwrites sum; the last value is kept when none is positive.
          sum = ((XChromosomeEvaluator)member.Op).doEvaluation(c);
          if (sum > 0) {
            break;
          }
        }
      }
      // Attached members are tried only when no fixed member gave a positive value.
      if (sum <= 0.0) {
        for (int i = 0; i < nAttached; i++) {
          MemberOp member = AttachedMember.get(i);
          if (member.Enabled) {
            sum = ((XChromosomeEvaluator)member.Op).doEvaluation(c);
            if (sum > 0) {
              break;
            }
          }
        }
      }
      break;
    default:
      // Any Option other than the three interface constants ends here.
      throw new RuntimeException("Invalid HyperChromosomeEvaluator option!");
    }

    return sum;
  }

  /** Evaluate the fitness of the phenotype.
   * @param  phen the underlying <code>IF_Phenotype</code> to be evaluated
   * @return <code>double</code> the goodness of this chromosome
   */
  @Override
  public double doEvaluation(IF_Phenotype phen, CollectiveEvaluationInfo evalInfo) {
    // Delegates so both entry points share one combination rule.
    return evaluate(phen,evalInfo);
  }

  @Override
  public double evaluate(IF_Phenotype phen, CollectiveEvaluationInfo evalInfo) {
    int nFixed = FixedMember.size();
    int nAttached = AttachedMember.size();
    int nMember = nFixed + nAttached;
    double[] weights = new double[nMember];
    double[] values = new double[nMember];
    double sum = 0;
    double totalWeight = 0;

    switch (Option) {
    case COMPETING:
      // COMPETING: weighted average over all enabled members.
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          sum += member.Weight * ((XChromosomeEvaluator)member.Op).doEvaluation(phen,evalInfo);
          totalWeight += member.Weight;
        }
      }
      for (int i = 0; i < nAttached; i++) {
        MemberOp member = AttachedMember.get(i);
        if (member.Enabled) {
          sum += member.Weight * ((XChromosomeEvaluator)member.Op).doEvaluation(phen,evalInfo);
          totalWeight += member.Weight;
        }
      }
      sum /= totalWeight;
      break;
    case CASCADED:
      int idx=0;
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          weights[idx] = member.Weight;
          totalWeight += weights[idx];
          values[idx] = ((XChromosomeEvaluator)member.Op).doEvaluation(phen,evalInfo);
          idx++;
        }
      }
      for (int i = 0; i < nAttached; i++) {
        MemberOp member = AttachedMember.get(i);
        if (member.Enabled) {
          weights[idx] = member.Weight;
          totalWeight += weights[idx];
          values[idx] = ((XChromosomeEvaluator)member.Op).doEvaluation(phen,evalInfo);
          idx++;
        }
      }

      double[] scales = new double[idx];
      // With no enabled member idx is 0 and this throws ArrayIndexOutOfBoundsException.
      scales[idx-1] = 0;
      for (int i=idx-2; i >= 0; i--) {
        weights[i+1] /= totalWeight;
        scales[i] = scales[i+1] + weights[i+1];
      }
      weights[0] /= totalWeight;

      // sum up the results
      double maxsum=1;
      for (int i=0; i<idx; i++) {
        // As in the Chromosome overload, a member adds the later members' bonus only when its
        // own value is positive.
        sum += values[i]*weights[i] + ((values[i] > 0)? scales[i]: 0);
        maxsum += scales[i];
      }
      sum /= maxsum;
      break;
    case PRIVILEGED:
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          sum = ((XChromosomeEvaluator)member.Op).doEvaluation(phen,evalInfo);
          if (sum > 0) {
            break;
          }
        }
      }
      if (sum <= 0.0) {
        for (int i = 0; i < nAttached; i++) {
          MemberOp member = AttachedMember.get(i);
          if (member.Enabled) {
            sum = ((XChromosomeEvaluator)member.Op).doEvaluation(phen,evalInfo);
            if (sum > 0) {
              break;
            }
          }
        }
      }
      break;
    default:
      throw new RuntimeException("Invalid HyperChromosomeEvaluator option!");
    }

    return sum;
  }
  /** Extract fitness measures from an existing CollectiveEvaluationInfo coming from previous generations.
   * @param info a previous CollectiveEvaluationInfo
   * @param catmask category bitwise mask for type/aspect of fitness measures to acquire
   * @return <code>double</code> the combined fitness index of the members.
   */
  @Override
  public double acquireFromInfo(CollectiveEvaluationInfo info, int catmask) {
    int nFixed = FixedMember.size();
    int nAttached = AttachedMember.size();
    int nMember = nFixed + nAttached;
    double[] weights = new double[nMember];
    double[] values = new double[nMember];
    double sum = 0;
    double totalWeight = 0;

    switch (Option) {
    case COMPETING:
      // COMPETING: weighted average over all enabled members.
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          sum += member.Weight * ((XChromosomeEvaluator)member.Op).acquireFromInfo(info, catmask);
          totalWeight += member.Weight;
        }
      }
      for (int i = 0; i < nAttached; i++) {
        MemberOp member = AttachedMember.get(i);
        if (member.Enabled) {
          sum += member.Weight * ((XChromosomeEvaluator)member.Op).acquireFromInfo(info, catmask);
          totalWeight += member.Weight;
        }
      }
      sum /= totalWeight;
      break;
    case CASCADED:
      int idx=0;
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          weights[idx] = member.Weight;
          totalWeight += weights[idx];
          values[idx] = ((XChromosomeEvaluator)member.Op).acquireFromInfo(info, catmask);
          idx++;
        }
      }
      for (int i = 0; i < nAttached; i++) {
        MemberOp member = AttachedMember.get(i);
        if (member.Enabled) {
          weights[idx] = member.Weight;
          totalWeight += weights[idx];
          values[idx] = ((XChromosomeEvaluator)member.Op).acquireFromInfo(info, catmask);
          idx++;
        }
      }

      double[] scales = new double[idx];
      // With no enabled member idx is 0 and this throws ArrayIndexOutOfBoundsException.
      scales[idx-1] = 0;
      for (int i=idx-2; i >= 0; i--) {
        weights[i+1] /= totalWeight;
        scales[i] = scales[i+1] + weights[i+1];
      }
      weights[0] /= totalWeight;

      // sum up the results
      double maxsum=1;
      for (int i=0; i<idx; i++) {
        // A member adds its bonus only when its value is positive, as in both evaluate overloads.
        sum += values[i]*weights[i] + ((values[i] > 0)? scales[i]: 0);
        maxsum += scales[i];
      }
      sum /= maxsum;
      break;
    case PRIVILEGED:
      for (int i = 0; i < nFixed; i++) {
        MemberOp member = FixedMember.get(i);
        if (member.Enabled) {
          sum = ((XChromosomeEvaluator)member.Op).acquireFromInfo(info, catmask);
          if (sum > 0) {
            break;
          }
        }
      }
      if (sum <= 0.0) {
        for (int i = 0; i < nAttached; i++) {
          MemberOp member = AttachedMember.get(i);
          if (member.Enabled) {
            sum = ((XChromosomeEvaluator)member.Op).acquireFromInfo(info, catmask);
            if (sum > 0) {
              break;
            }
          }
        }
      }
      break;
    default:
      throw new RuntimeException("Invalid HyperChromosomeEvaluator option!");
    }

    return sum;
  }

/////////////////////////////////////////////////////////////////////////////////////////
// HyperOperator interface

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

  /** Adding a member XChromosomeEvaluator to the attached member list (AttachedMember).
   * @param en 'true' for enabling this op
   * @param wt weighting coefficient associated with this op
   * @param op the XChromosomeEvaluator to be added
   */
  @Override
  public void addMemberOp(boolean en, double wt, Object op) {
    // Only XChromosomeEvaluator members are accepted, because evaluation casts every member to
    // that type.
    if (op instanceof XChromosomeEvaluator) {
      AttachedMember.add(new MemberOp(en,wt,op));
    } else {
      throw new RuntimeException("Not an XChromosomeEvaluator to be added to the collection.");
    }
  }

  /** Removing an attached member IF_TunableOperator by specifying its reference (an Object).
   * @param op the IF_TunableOperator to be removed
   * @return <code>true</code> for success, else return <code>false</code>
   */
  @Override
  public boolean removeMemberOp(Object op) {
    for (int i = 0; i < AttachedMember.size(); i++) {
      // Matches by reference identity; only the first match is removed, and fixed members are
      // never removed.
      if (AttachedMember.get(i).Op == op) {
        AttachedMember.remove(i);
        return true;
      }
    }
    return false;
  }

  /** Getting a multi-line statistical string representing this Operator and its sub-operator invoking statistics.
   * @param indent a string indicating the indentation
   * @param level indicating the indentation level
   * @return <code>String</code> the multi-line string
   */
  @Override
  public String getOpStatString(String indent, int level) {
    StringBuilder buf = new StringBuilder();
    for (int i=0; i<level; i++) {
      buf.append(indent);
    }
    // Info is set to null in the constructor, so subclasses must assign it before this is called.
    buf.append(Info.toStatString()).append("\n");
    for (int i = 0; i < FixedMember.size(); i++) {
      MemberOp member = FixedMember.get(i);
      if (member.Enabled) {
        buf.append(indent).append(((IF_TunableOperator)member.Op).getOpStatString(indent, level+1));
      }
    }
    for (int i = 0; i < AttachedMember.size(); i++) {
      MemberOp member = AttachedMember.get(i);
      if (member.Enabled) {
        buf.append(indent).append(((IF_TunableOperator)member.Op).getOpStatString(indent, level+1));
      }
    }
    return buf.toString();
  }

}
