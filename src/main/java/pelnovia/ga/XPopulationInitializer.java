/*
 * Gives each tunable population initializer its operator information, named after the runtime
 * class, so each subclass reports its own name.
 */
package pelnovia.ga;

import pt.zenvatra.jdeal.PopulationInitializer;

/** Base of the tunable population initializers. */
public abstract class XPopulationInitializer implements PopulationInitializer, IF_TunableOperator {
  protected OpInformation Info = new OpInformation(getClass().getSimpleName(), "Population", "Population initializer");

  @Override
  public OpInformation getOpInfo() {
    return Info;
  }
}
