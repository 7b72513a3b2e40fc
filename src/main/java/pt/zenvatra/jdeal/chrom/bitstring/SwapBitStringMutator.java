/*
 * Mutates a bit-string chromosome in place: each position is, with probability pMut, swapped with
 * a randomly drawn position, and the number of swaps is left in the mutation info.
 */
package pt.zenvatra.jdeal.chrom.bitstring;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;

public class SwapBitStringMutator extends Mutator
{
 // -------------------------------------------------------------------

  public SwapBitStringMutator()
  {
  	// Default rate of 0.01 per position.
  	this(0.01);
  }

 // -------------------------------------------------------------------

  public SwapBitStringMutator(double p_mut)
  {
  	super(p_mut);
  }

 // -------------------------------------------------------------------

  public SwapBitStringMutator(SwapBitStringMutator mut)
  {
  	super(mut);
  }

 // -------------------------------------------------------------------

  protected Object doMutation(MutInfo mut_info)
  {
  	BitStringChromosome c = (BitStringChromosome)mut_info.chrom;

	// Reset first so nMut reports only the swaps made by this call.
	mut_info.nMut = 0;
  	for(int i = 0; i < c.getSize(); i++) 	
  		if(RNG.flipCoin(pMut)) {
  			c.swap(i, RNG.randomInt(0, c.getSize() - 1));
  			mut_info.nMut++;
  		}
 
  	return null;
  }

 // -------------------------------------------------------------------
}
