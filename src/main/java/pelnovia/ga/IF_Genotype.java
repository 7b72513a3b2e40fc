package pelnovia.ga;

import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.Mutator;

/** A genotype supplies its own operators. Each may return null, in which case the defaults are used. */
public interface IF_Genotype {

  /**
   * The initializer that creates chromosomes of this genotype; null for the default.
   */
  public ChromosomeInitializer getChromInitializer();

  public Mutator getMutator();

  public Crossover getCrossover();
}
