package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;

/**
 * Mutates the real genes of a chromosome with a Gaussian random mutation of mean 0 and standard deviation 1, i.e. each one has a fixed probability to be mutated.
 * 
 */
public class GaussianRealMutator extends Mutator
{
	/**
	 * Calls <code>GaussianRealMutator(0.01)</code>
	 */
	public GaussianRealMutator()
	{
		this(0.01);
	}

	/**
	 * Selects the mutation probability <code>p_mut</code>
	 * 
	 * @param p_mut
	 *            the mutation probability (by default, 0.01)
	 */
	public GaussianRealMutator(double p_mut)
	{
		super(p_mut);
	}

	/**
	 * Copy constructor
	 * 
	 * @param mut
	 *            the mutator to copy
	 */
	public GaussianRealMutator(GaussianRealMutator mut)
	{
		super(mut);
	}

	/**
	 * Performs the actual mutation. Each gene has probability p_mut to receive an added Gaussian random value.
	 * 
	 * @param mutInfo
	 *            a {@link MutInfo} object
	 * @return null, krikey!
	 */
	@Override
	protected Object doMutation(MutInfo mutInfo)
	{
		RealChromosome mutant = (RealChromosome) mutInfo.chrom;

		// Reset first so nMut counts only this call's mutations.
		mutInfo.nMut = 0;
		for (int i = 0; i < mutant.getSize(); i++)
		{
			double value = mutant.getGene(i);
			if (RNG.flipCoin(pMut))
			{
				// Adds noise with standard deviation 1.0 to the current value; the result is not
				// clamped to the bounds.
				value += RNG.gaussianDouble(1.0);
				mutant.setGene(i, value);
				mutInfo.nMut++;
			}
		}
		return null;
	}
}
