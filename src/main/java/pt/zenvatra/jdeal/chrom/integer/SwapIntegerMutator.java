package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;

/**
 * This class implements a swap mutation operator for chromosomes which
 * inherit from the <code>IntegerChromosome</code> class.
 *
 */
public class SwapIntegerMutator extends Mutator {

	public SwapIntegerMutator() {
		this(0.01);
	}
	
	public SwapIntegerMutator(double p_mut) {
		super(p_mut);
	}

	public SwapIntegerMutator(SwapIntegerMutator mut) {
		super(mut);
	}
	
	/**
	 * Implementation of the <code>SwapIntegerMutator</code>
	 */
	protected Object doMutation(MutInfo mut_info) {
		IntegerChromosome c = (IntegerChromosome) mut_info.chrom;
		mut_info.nMut = 0;
		// Each position is picked independently with probability pMut. The partner can be the same
		// position, which changes nothing but still counts in nMut.
		for(int i=0; i<c.getSize(); i++) {
			if(RNG.flipCoin(pMut)) {
				c.swap(i, RNG.randomInt(0, c.getSize()-1));
				mut_info.nMut++;
			}
		}
		return null;
	}
}
