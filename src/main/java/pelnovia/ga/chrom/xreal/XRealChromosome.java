package pelnovia.ga.chrom.xreal;

import pt.zenvatra.jdeal.chrom.real.RealChromosome;

/** A real-coded chromosome for the X operators. A stabilized chromosome keeps its genes when a
 *  population initializer fills genes in.
 */
public class XRealChromosome extends RealChromosome {
  protected boolean Stablized = false;

  public XRealChromosome(int length, double lower_bound, double upper_bound) {
    super(length, lower_bound, upper_bound);
  }

  public XRealChromosome(XRealChromosome r) {
    super(r);
    // The copy keeps the stabilized flag, so a clone also keeps its genes when an initializer
    // fills genes in.
    Stablized = r.Stablized;
  }

  @Override
  public Object clone() {
    return new XRealChromosome(this);
  }

  public boolean isStablized() {
    return Stablized;
  }
}
