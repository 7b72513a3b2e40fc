package pelnovia.ga;

import pelnovia.ga.chrom.IF_SpeciationalChromosomes;
import pelnovia.ga.stat.ExplorationHistory;
import pelnovia.ga.stat.FamilyStat;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/** A population that keeps a census of the species (families) of the speciational individuals added to it. */
public class SpeciesXPopulation extends XPopulation {
  public ExplorationHistory SpeciesCensus = new ExplorationHistory();
  /** Serial number given to the next individual added */
  protected long NextSerial = 0;

  public SpeciesXPopulation() {
    super();
  }

  public SpeciesXPopulation(int capacity, GeneticAlgorithm ga) {
    super(capacity, ga);
  }

  @Override
  protected int add(Chromosome c, double score, boolean eval) {
    int added = super.add(c, score, eval);
    // Only individuals the population accepted are counted, so those refused by the family cap
    // never reach the census. Serials keep rising and are never reset.
    if (added > 0 && c instanceof IF_SpeciationalChromosomes) SpeciesCensus.add(c, NextSerial++);
    return added;
  }

  /** Rebuilds the census from the current members */
  public void updateFamilyRecord() {
    // The rebuilt census uses each member's index as its serial, not NextSerial.
    SpeciesCensus = new ExplorationHistory();
    for (int i = 0; i < getSize(); i++) if (getChromosome(i) instanceof IF_SpeciationalChromosomes) SpeciesCensus.add(getChromosome(i), i);
  }

  /** Number of individuals of a species in the census */
  public long getSizeOfFamily(String idString) {
    FamilyStat s = SpeciesCensus.getEntry(idString);
    // An unknown species counts 0.
    return (s == null) ? 0 : s.getCount();
  }
}
