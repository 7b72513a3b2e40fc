package pelnovia.ga;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;

/** Base of the tunable mutators. A mutation counts as performed when the mutator raised
 *  <code>nMut</code> or set <code>XMutInfo.OpPerformed</code>.
 */
public abstract class XMutator extends Mutator implements IF_TunableOperator {
  protected OpInformation Info;

  public XMutator(double p_mut) {
    super(p_mut);
    Info = new OpInformation(getClass().getSimpleName(), "Chromosome", "Mutator");
  }

  /** Copy constructor; the copy shares the operator information of the original */
  public XMutator(XMutator mut) {
    super(mut);
    Info = mut.Info;
  }

  public abstract Object doMutation(XMutInfo mut_info);

  @Override
  public boolean execute(MutInfo mut_info) {
    // A plain MutInfo takes the base path without the performed flag.
    if (!(mut_info instanceof XMutInfo)) return super.execute(mut_info);
    ((XMutInfo) mut_info).OpPerformed = false;
    // Performed if the base execute reports it or the subclass set the flag.
    return super.execute(mut_info) | ((XMutInfo) mut_info).OpPerformed;
  }

  @Override
  public OpInformation getOpInfo() {
    return Info;
  }
}
