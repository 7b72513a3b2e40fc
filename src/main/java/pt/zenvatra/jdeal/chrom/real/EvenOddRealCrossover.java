package pt.zenvatra.jdeal.chrom.real;

import pt.zenvatra.jdeal.CrossInfo;

/**
 * Implements a uniform crossover for vectors in which the maskVector is determined by the following rule: maskVector[i] = (i % 2 == 0).
 * 
 */

public class EvenOddRealCrossover extends UniformRealCrossover
{
	/**
	 * Calls <code>EvenOddRealCrossover(0.9)</code>
	 */
	public EvenOddRealCrossover()
	{
		this(0.9);
	}

	/**
	 * Selects the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) <code>p_cross</code>
	 * 
	 * @param p_cross
	 *            the crossover probability (by default, 0.9)
	 */
	public EvenOddRealCrossover(double p_cross)
	{
		// Sets pCross directly instead of calling a superclass constructor.
		pCross = p_cross;
		// Cleared so the superclass uses the alternating mask built in doCrossover.
		randomMask = false;
	}

	/**
	 * Copy constructor
	 * 
	 * @param cross
	 *            the crossover to copy
	 */
	public EvenOddRealCrossover(EvenOddRealCrossover cross)
	{
		super(cross);
	}

	/**
	 * Performs the actual recombination. The maskVector vector is determined in the following way: maskVector[i] = (i % 2 == 0), and it is as long as the smallest parent.
	 * 
	 * @param crossInfo
	 *            a {@link CrossInfo} object, whose arguments are:
	 *            <ol>
	 *            <li>the parents ({@linkplain CrossInfo#getParents})</li>
	 *            </ol>
	 */
	@Override
	protected Object doCrossover(CrossInfo crossInfo)
	{
		boolean dadFlag = true;
		int maskSize = Math.min(((RealChromosome) crossInfo.getParents().get(0)).getSize(),
				((RealChromosome) crossInfo.getParents().get(1)).getSize());
		// Rebuilt every call to fit the shorter parent, e.g. size 5 gives
		// true,false,true,false,true.
		mask = new boolean[maskSize];
		for (int i = 0; i < maskSize; i++)
		{
			mask[i] = dadFlag;
			dadFlag = !dadFlag;
		}
		// The superclass reads the mask set above; the children come from it.
		super.doCrossover(crossInfo);
		return null;
	}
}
