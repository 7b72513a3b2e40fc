package pelnovia.ga;

import pt.zenvatra.jdeal.ga.GACrossover;

/** Base of the tunable crossovers. Each subclass bridges <code>doCrossover(CrossInfo)</code> to
 *  <code>doCrossover(XCrossInfo)</code> and may set its own <code>Info</code>; otherwise the class name is used.
 */
public abstract class XCrossover extends GACrossover implements IF_TunableOperator {
  protected OpInformation Info;

  public XCrossover(double p_cross) {
    super(p_cross);
    // getClass gives the subclass, so the default name is that of the concrete crossover.
    Info = new OpInformation(getClass().getSimpleName(), "Chromosome", "Crossover");
  }

  /** Copy constructor; the copy shares the operator information of the original */
  public XCrossover(XCrossover cross) {
    super(cross);
    // Because the information is shared, the calls of a copy are counted in the original's
    // counters.
    Info = cross.Info;
  }

  public abstract Object doCrossover(XCrossInfo cross_info);

  @Override
  public OpInformation getOpInfo() {
    return Info;
  }
}
