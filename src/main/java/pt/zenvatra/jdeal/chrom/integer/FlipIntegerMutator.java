/*
 * Mutates an integer chromosome in place: each gene, with probability pMut, is redrawn between its
 * own lower and upper bounds, and the number of redrawn genes is stored in the mutation info.
 */
package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;

public class FlipIntegerMutator extends Mutator
{
 // -------------------------------------------------------------------

  public FlipIntegerMutator()
  {
  	this(0.01);
  }

 // -------------------------------------------------------------------

  public FlipIntegerMutator(double p_mut)
  {
  	super(p_mut);
  }

 // -------------------------------------------------------------------

  public FlipIntegerMutator(FlipIntegerMutator mut)
  {
  	super(mut);
  }

 // -------------------------------------------------------------------

  protected Object doMutation(MutInfo mut_info)
  {
  	IntegerChromosome mutant = (IntegerChromosome)mut_info.chrom;
  	
	// Reset first so nMut counts only this call's changes.
	mut_info.nMut = 0;
  	for(int i = 0; i < mutant.getSize(); i++)
  		if(RNG.flipCoin(pMut)) {
  			// A redraw that happens to match the old value still counts.
  			mutant.setGene(i, RNG.randomInt(mutant.getLowerBound(i), mutant.getUpperBound(i)));
  			mut_info.nMut++;
  		}
  	
  	return null;
  }

 // -------------------------------------------------------------------
}
