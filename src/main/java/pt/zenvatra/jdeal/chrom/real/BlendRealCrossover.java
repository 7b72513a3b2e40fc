package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * BLX-alpha real crossover, where alpha = 0.5. For every pair of corresponding genes x and y of the parents: <br>
 * <ul>
 * <li>Calculate the distance d = |x - y|</li>
 * <li>Each child gene is a uniformly distributed random number in [min(x, y) - 0.5 * d, max(x, y) + 0.5 * d]</li>
 * </ul>
 * 
 */
public class BlendRealCrossover extends GACrossover
{
	/**
	 * Calls <code>BlendRealCrossover(0.9)</code>
	 */
	public BlendRealCrossover()
	{
		this(0.9);
	}

	/**
	 * Selects the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) <code>p_cross</code>
	 * 
	 * @param p_cross
	 *            the crossover probability (by default, 0.9)
	 */
	public BlendRealCrossover(double p_cross)
	{
		super(p_cross);
	}

	/**
	 * Copy constructor
	 * 
	 * @param cross
	 *            the crossover to copy
	 */
	public BlendRealCrossover(BlendRealCrossover cross)
	{
		super(cross);
	}

	/**
	 * Performs the actual recombination. The calculations are made for every corresponding gene (i.e., first gene of the father and first of the mother, second gene of the father and second of the
	 * mother, etc.)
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
		int dadSize = ((RealChromosome) crossInfo.getParents().get(0)).getSize();
		int momSize = ((RealChromosome) crossInfo.getParents().get(1)).getSize();
		int minSize = Math.min(dadSize, momSize);

		RealChromosome dad = (RealChromosome) crossInfo.getParents().get(0);
		RealChromosome mom = (RealChromosome) crossInfo.getParents().get(1);
		RealChromosome bro = (RealChromosome) dad.clone();

		for (int i = 0; i < minSize; i++)
		{
			double dist;
			// Absolute difference of the two genes, written without Math.abs.
			if (dad.getGene(i) >= mom.getGene(i))
				dist = dad.getGene(i) - mom.getGene(i);
			else
				dist = mom.getGene(i) - dad.getGene(i);

			bro.setLowerBound(i, dad.getLowerBound(i));
			bro.setUpperBound(i, dad.getUpperBound(i));
			// The interval extends half the distance beyond each parent, e.g. genes 2 and 4 give
			// [1, 5]; equal genes give a zero-width interval.
			double lo = Math.min(dad.getGene(i), mom.getGene(i)) - 0.5 * dist;
			double hi = Math.max(dad.getGene(i), mom.getGene(i)) + 0.5 * dist;
			// The drawn value is not clamped to the bounds set above.
			double value = RNG.randomDouble(lo, hi);
			bro.setGene(i, value);
		}
		// Positions beyond the shorter parent keep the father's genes unchanged.
		if (minSize != dadSize)
			bro.copy(dad, minSize, minSize, (dadSize - minSize));
		crossInfo.getChildren().set(0, bro);

		if (crossInfo.getChildren().size() > 1)
		{
			RealChromosome sis = (RealChromosome) mom.clone();
			for (int i = 0; i < minSize; i++)
			{
				double dist;
				if (mom.getGene(i) >= dad.getGene(i))
					dist = mom.getGene(i) - dad.getGene(i);
				else
					dist = dad.getGene(i) - mom.getGene(i);

				sis.setLowerBound(i, mom.getLowerBound(i));
				sis.setUpperBound(i, mom.getUpperBound(i));
				// Same interval as the first child, drawn independently, so the two children
				// differ.
				double lo = Math.min(mom.getGene(i), dad.getGene(i)) - 0.5 * dist;
				double hi = Math.max(mom.getGene(i), dad.getGene(i)) + 0.5 * dist;
				double value = RNG.randomDouble(lo, hi);
				sis.setGene(i, value);
			}
			if (minSize != momSize)
				sis.copy(mom, minSize, minSize, (momSize - minSize));
			crossInfo.getChildren().set(1, sis);
		}
		return null;
	}
}
