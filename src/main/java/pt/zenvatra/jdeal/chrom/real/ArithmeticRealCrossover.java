package pt.zenvatra.jdeal.chrom.real;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * Creates offspring in the following way: Child1[k] = [ 2*Parent1[k] + Parent2[k] ] / 3 Child2[k] = [ 2*Parent2[k] + Parent1[k] ] / 3
 * 
 */

public class ArithmeticRealCrossover extends GACrossover
{
	/**
	 * Calls <code>ArithmeticRealCrossover(0.9)</code>
	 */
	public ArithmeticRealCrossover()
	{
		this(0.9);
	}

	/**
	 * Selects the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) <code>p_cross</code>
	 * 
	 * @param p_cross
	 *            the crossover probability (by default, 0.9)
	 */
	public ArithmeticRealCrossover(double p_cross)
	{
		super(p_cross);
	}

	/**
	 * Copy constructor
	 * 
	 * @param cross
	 *            the crossover to copy
	 */
	public ArithmeticRealCrossover(ArithmeticRealCrossover cross)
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
		// Only the common prefix is blended; the rest of each child comes unchanged from its own
		// parent.
		int minSize = Math.min(dadSize, momSize);
		RealChromosome dad = (RealChromosome) crossInfo.getParents().get(0);
		RealChromosome mom = (RealChromosome) crossInfo.getParents().get(1);
		RealChromosome bro = (RealChromosome) dad.clone();

		for (int i = 0; i < minSize; i++)
		{
			bro.setLowerBound(i, dad.getLowerBound(i));
			bro.setUpperBound(i, dad.getUpperBound(i));
			// Weighted 2:1 towards the father, e.g. dad 3.0 and mom 6.0 give 4.0; the result can
			// fall outside the bounds copied just before.
			double value = (2 * dad.getGene(i) + mom.getGene(i)) / 3;
			bro.setGene(i, value);
		}
		// The clone already holds the father's genes, so this copies the father's tail onto
		// itself.
		if (minSize != dadSize)
			bro.copy(dad, minSize, minSize, (dadSize - minSize));
		crossInfo.getChildren().set(0, bro);
		if (crossInfo.getChildren().size() > 1)
		{
			RealChromosome sis = (RealChromosome) mom.clone();
			for (int i = 0; i < minSize; i++)
			{
				sis.setLowerBound(i, mom.getLowerBound(i));
				sis.setUpperBound(i, mom.getUpperBound(i));
				// Weighted 2:1 towards the mother, e.g. mom 3.0 and dad 6.0 give 4.0.
				double value = (2 * mom.getGene(i) + dad.getGene(i)) / 3;
				sis.setGene(i, value);
			}
			if (minSize != momSize)
				sis.copy(mom, minSize, minSize, (momSize - minSize));

			crossInfo.getChildren().set(1, sis);
		}
		return null;
	}
}
