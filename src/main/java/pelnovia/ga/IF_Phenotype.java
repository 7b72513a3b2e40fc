package pelnovia.ga;

import pt.zenvatra.jdeal.Chromosome;

/** A phenotype expresses a chromosome (the genotype) as a model and provides the evaluator of it. */
public interface IF_Phenotype {

  /** The evaluator of this phenotype, configured with the given settings */
  public XChromosomeEvaluator getEvaluator(EAsettings eas);

  /** The chromosome currently expressed */
  public Chromosome getChromosome();

  /**
   * Takes the chromosome to be expressed; expressGenotype then builds the model from it.
   */
  public boolean setChromosome(Chromosome chrom);

  /** Expresses the current chromosome into the phenotype */
  public boolean expressGenotype();
}
