/*
 * Nominates the population's first individual as its only elite and logs it.
 */
package pelnovia.ga.elitism;

import java.util.Vector;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.Population;

/** Nominates the best individual, the first of the sorted population. */
public class SingleEliteNominator extends XNominator {

  public SingleEliteNominator(boolean saveEliteList, String eliteListFile) {
    super(saveEliteList, eliteListFile);
  }

  @Override
  public Vector<Chromosome> doNomination(Population pop) {
    Vector<Chromosome> elites = new Vector<>();
    // An empty population yields an empty list, which is still passed to saveElites.
    if (pop.getSize() > 0) elites.add(pop.getChromosome(0));
    saveElites(elites);
    return elites;
  }
}
