/*
 * A test problem that serves at once as evaluator, genotype and phenotype for the GA tests. genes
 * flattens a genome's members into one gene list, doEvaluation scores that list and stores the
 * result on the chromosome, and the operator getters build hyper-operators that apply real-valued
 * member operators.
 */
package pelnovia.ga;

import java.util.ArrayList;
import pelnovia.ga.chrom.xreal.BlendXRealCrossover;
import pelnovia.ga.chrom.xreal.NPointXRealCrossover;
import pelnovia.ga.chrom.xreal.RandomXRealMutator;
import pelnovia.ga.chrom.xreal.ShiftXRealMutator;
import pelnovia.ga.chrom.xreal.XRealChromosome;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.Mutator;

/** Test problem: minimise the sum of squares of the genes; each gene above 4 adds its excess to the penalty. */
class SquareProblem extends XChromosomeEvaluator implements IF_Phenotype, IF_Genotype {
  /**
   * Set by setChromosome and read by evaluate through the phenotype.
   */
  Chromosome Chrom;

  /**
   * Goes through a genome's members in order; any other chromosome is cast to XRealChromosome, so
   * other types would throw.
   */
  static ArrayList<Double> genes(Chromosome c) {
    ArrayList<Double> g = new ArrayList<>();
    if (c instanceof XGenome) {
      for (int m = 0; m < ((XGenome) c).getNumOfMembers(); m++) g.addAll(genes(((XGenome) c).getMemberAt(m)));
    } else {
      for (int i = 0; i < c.getSize(); i++) g.add(((XRealChromosome) c).getGene(i));
    }
    return g;
  }

  /** A genome of two real members of three genes in [-10, 10] */
  static XGenome genome() {
    XGenome g = new XGenome();
    g.setMemberAt(0, new XRealChromosome(3, -10, 10));
    g.setMemberAt(1, new XRealChromosome(3, -10, 10));
    // Randomizing after both members are set draws every gene within its bounds.
    g.randomize();
    return g;
  }

  @Override
  public double doEvaluation(Chromosome c) {
    // For genes 5 and -1 the objective is 25 + 1 = 26 and the penalty is 5 - 4 = 1, giving 27.
    double obj = 0, pen = 0;
    for (double x : genes(c)) {
      obj += x * x;
      pen += Math.max(0, x - 4);
    }
    // The info holds objective, penalty and their sum, and the same sum is returned.
    c.setEvaluationInfo(new PFScoreEvaluationInfo(obj, pen, obj + pen));
    return obj + pen;
  }

  @Override
  public double evaluate(IF_Phenotype phen, CollectiveEvaluationInfo evalInfo) {
    // Uses whatever chromosome was last given to the phenotype, so setChromosome must come first.
    return doEvaluation(phen.getChromosome());
  }

  @Override
  public XChromosomeEvaluator getEvaluator(EAsettings eas) {
    return this;
  }

  @Override
  public Chromosome getChromosome() {
    return Chrom;
  }

  @Override
  public boolean setChromosome(Chromosome chrom) {
    Chrom = chrom;
    return true;
  }

  @Override
  public boolean expressGenotype() {
    return true;
  }

  @Override
  public ChromosomeInitializer getChromInitializer() {
    return null;
  }

  @Override
  public Mutator getMutator() {
    HyperMutator mut = new HyperMutator();
    // CASCADED option with two member mutators, each added with the same true, 1 arguments.
    mut.setOption(HyperOperator.CASCADED);
    mut.addMemberOp(true, 1, new RandomXRealMutator(0.2));
    mut.addMemberOp(true, 1, new ShiftXRealMutator(0.2));
    return mut;
  }

  @Override
  public Crossover getCrossover() {
    // The crossover keeps its default option and holds blend and n-point member crossovers.
    HyperCrossover xo = new HyperCrossover();
    xo.addMemberOp(true, 1, new BlendXRealCrossover());
    xo.addMemberOp(true, 1, new NPointXRealCrossover());
    return xo;
  }
}
