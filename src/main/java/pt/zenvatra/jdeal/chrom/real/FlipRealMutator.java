package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;

/**
 * Mutates randomly the genes of a real chromosome, i.e. each one has a fixed probability to be replaced by a random value within its bounds.
 * 
 */
public class FlipRealMutator extends Mutator
{

    /**
     * Calls <code>FlipRealMutator(0.01)</code>
     */
    public FlipRealMutator()
    {
	this(0.01);
    }

    /**
     * Selects the mutation probability <code>p_mut</code>
     * 
     * @param p_mut
     *            the mutation probability (by default, 0.01)
     */
    public FlipRealMutator(double p_mut)
    {
	super(p_mut);
    }

    /**
     * Copy constructor
     * 
     * @param mut
     *            the mutator to copy
     */
    public FlipRealMutator(FlipRealMutator mut)
    {
	super(mut);
    }

    /**
     * Performs the actual mutation. Each gene has probability p_mut to be replaced by a uniformly distributed random value between its lower and upper bounds.
     * 
     * @param mutInfo
     *            a {@link MutInfo} object
     * @return null, krikey!
     */
    @Override
    protected Object doMutation(MutInfo mutInfo)
    {
	// The chromosome is changed in place; nMut counts the genes replaced.
	RealChromosome mutant = (RealChromosome) mutInfo.chrom;

	mutInfo.nMut = 0;
	for (int i = 0; i < mutant.getSize(); i++)
	    if (RNG.flipCoin(pMut))
	    {
		// The new value ignores the old gene and lies within that gene's bounds.
		mutant.setGene(i, RNG.randomDouble(mutant.getLowerBound(i),
			mutant.getUpperBound(i)));
		mutInfo.nMut++;
	    }
	return null;
    }
}
