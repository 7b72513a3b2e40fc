package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import gnu.trove.list.array.TIntArrayList;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * Implements a classic N-Point crossover. The crosspoints are either randomly generated for each crossover or fixed in advance. If the parents have
 * different sizes, each one gets its own crosspoints, and the segments of the parents between the crosspoints are alternated in the children.
 * 
 */
public class NPointRealCrossover extends GACrossover
{
	protected int numPoints;
	protected TIntArrayList dadSites;
	protected TIntArrayList momSites;
	protected boolean randomSites;

	/**
	 * Calls <code>NPointRealCrossover(0.9, n_point)</code>
	 * 
	 * @param n_point
	 *            number of cross-points
	 */
	public NPointRealCrossover(int n_point)
	{
		this(0.9, n_point);
	}

	/**
	 * Selects the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) <code>p_cross</code> and the number of cross-points <code>n_point</code>
	 * 
	 * @param p_cross
	 *            the crossover probability (by default, 0.9)
	 * @param n_point
	 *            number of cross-points
	 */
	public NPointRealCrossover(double p_cross, int n_point)
	{
		super(p_cross);
		numPoints = n_point;
		// Slot 0 always holds the start site 0, so numPoints crosspoints need numPoints + 1
		// entries.
		dadSites = new TIntArrayList(new int[numPoints + 1]);
		momSites = new TIntArrayList(new int[numPoints + 1]);
		randomSites = true;
	}

	/**
	 * Copy constructor
	 * 
	 * @param cross
	 *            the crossover to copy
	 */
	public NPointRealCrossover(NPointRealCrossover cross)
	{
		super(cross);
		numPoints = cross.numPoints;
		dadSites = new TIntArrayList(cross.dadSites);
		momSites = new TIntArrayList(cross.momSites);
		randomSites = cross.randomSites;
	}

	/**
	 * Performs the actual recombination. A for loop is used to alternate the segments containing the father and the mother.
	 * 
	 * @param crossInfo
	 *            a {@link CrossInfo} object, whose arguments are:
	 *            <ol>
	 *            <li>the parents ({@linkplain CrossInfo#getParents})</li>
	 *            </ol>
	 * @return null
	 */
	@Override
	protected Object doCrossover(CrossInfo crossInfo)
	{
		int i;
		int[] dadLen = new int[numPoints + 1];
		int[] momLen = new int[numPoints + 1];
		// Equal sizes point this at a copy of the father's sites, so the field keeps the mother's
		// fixed sites.
		TIntArrayList momSites = this.momSites;
		RealChromosome dad = (RealChromosome) crossInfo.getParents().get(0);
		RealChromosome mom = (RealChromosome) crossInfo.getParents().get(1);

		int dadSize = dad.getSize();
		int momSize = mom.getSize();
		int broSize = 0, sisSize = 0;
		int addSite = 0;

		// Generates the cross-points. The mother only gets her own ones
		// when the parents have different sizes
		if (randomSites)
		{
			// The first site is forced to 0 so the first segment starts at the chromosome's start.
			dadSites.set(0, 0);
			for (i = 1; i <= numPoints; i++)
				dadSites.set(i, RNG.randomInt(0, dadSize));
			// Parents of equal size share the father's sites, so the mother needs none of her own.
			if (dadSize != momSize)
			{
				momSites.set(0, 0);
				for (i = 1; i <= numPoints; i++)
					momSites.set(i, RNG.randomInt(1, momSize));
			}
		}

		// Segment lengths of the father ...
		dadSites.sort();
		// After sorting, only the last site needs checking against the size.
		if (dadSites.get(numPoints) > dadSize)
		{
			throw new IllegalArgumentException("Illegal crosspoints");
		}

		for (i = 0; i < numPoints; i++)
			dadLen[i] = dadSites.get(i + 1) - dadSites.get(i);
		// The last segment runs from the final site to the end, e.g. sites 0,2,5 in size 8 give
		// lengths 2,3,3.
		dadLen[numPoints] = dadSize - dadSites.get(numPoints);

		// ... and of the mother, which shares the father's crosspoints when both have the same size
		if (dadSize != momSize)
		{
			momSites.sort();
			if (momSites.get(numPoints) > momSize)
			{
				throw new IllegalArgumentException("Illegal crosspoints");
			}
			for (i = 0; i < numPoints; i++)
				momLen[i] = momSites.get(i + 1) - momSites.get(i);
			momLen[numPoints] = momSize - momSites.get(numPoints);
			// Children alternate segments: the first takes father segments at even indices and
			// mother segments at odd ones, e.g. one point gives dadLen[0] + momLen[1].
			for (i = 1; i <= numPoints; i = i + 2)
			{
				broSize += dadLen[i - 1] + momLen[i];
				sisSize += momLen[i - 1] + dadLen[i];
			}
			// With an even number of points the final segment is a father segment for the first
			// child and a mother segment for the second.
			if (numPoints % 2 == 0)
			{
				broSize += dadLen[numPoints];
				sisSize += momLen[numPoints];
			}
		}
		else
		{
			// Copies the father's sites so the mother uses the same cut positions.
			momSites = new TIntArrayList(dadSites);
			momLen = dadLen;
			broSize = dadSize;
			sisSize = momSize;
		}

		// ... and finally does the actual crossover
		RealChromosome bro = (RealChromosome) dad.clone();
		bro.setSize(broSize);
		// The write offset addSite advances by each segment copied, so segments sit end to end in
		// the child.
		for (i = 0; i < numPoints; i = i + 2)
		{
			bro.copy((RealChromosome) crossInfo.getParents().get(0), dadSites.get(i), addSite, dadLen[i]);
			addSite += dadLen[i];
			bro.copy((RealChromosome) crossInfo.getParents().get(1), momSites.get(i + 1), addSite, momLen[i + 1]);
			addSite += momLen[i + 1];
		}
		if (numPoints % 2 == 0)
			bro.copy((RealChromosome) crossInfo.getParents().get(0), dadSites.get(numPoints), addSite, dadLen[numPoints]);

		crossInfo.getChildren().set(0, bro);

		/* Do the same procedures for the other child */
		if (crossInfo.getChildren().size() > 1)
		{
			// Reset so the second child is written from its own start.
			addSite = 0;
			RealChromosome sis = (RealChromosome) mom.clone();
			sis.setSize(sisSize);
			for (i = 0; i < numPoints; i = i + 2)
			{
				sis.copy((RealChromosome) crossInfo.getParents().get(1), momSites.get(i), addSite, momLen[i]);
				addSite += momLen[i];
				sis.copy((RealChromosome) crossInfo.getParents().get(0), dadSites.get(i + 1), addSite, dadLen[i + 1]);
				addSite += dadLen[i + 1];
			}
			if (numPoints % 2 == 0)
				sis.copy((RealChromosome) crossInfo.getParents().get(1), momSites.get(numPoints), addSite, momLen[numPoints]);

			crossInfo.getChildren().set(1, sis);
		}
		return null;
	}

	/**
	 * A NPointRealCrossover which uses fixed cross-points.
	 */
	public static class Fixed extends NPointRealCrossover
	{
		/**
		 * Uses 0.9 as the crossover probability. Both arrays of sites must have the same numbers of elements.
		 * 
		 * @param dad_site
		 *            the array containing the dad's crosspoints
		 * @param mom_site
		 *            the array containing the mom's crosspoints
		 */
		public Fixed(int[] dad_site, int[] mom_site)
		{
			// Passes 0 points for now; numPoints and both site lists are rebuilt below from the
			// arrays.
			super(0.9, 0);
			if (dad_site == null || mom_site == null)
			{
				throw new IllegalArgumentException("Arrays of crosspoints cannot be empty");

			}
			// Both parents must have the same number of segments for the alternation to line up.
			if (dad_site.length != mom_site.length)
			{
				throw new IllegalArgumentException("Attempt to define different number of crosspoints for each chromosome");
			}
			numPoints = dad_site.length;
			dadSites = new TIntArrayList(new int[numPoints + 1]);
			momSites = new TIntArrayList(new int[numPoints + 1]);
			// The start site 0 is prepended, so caller sites go in slots 1 to numPoints.
			dadSites.set(0, 0);
			momSites.set(0, 0);

			for (int i = 1; i <= numPoints; i++)
			{
				dadSites.set(i, dad_site[i - 1]);
				momSites.set(i, mom_site[i - 1]);
			}
			randomSites = false;
		}

		/**
		 * Selects the probability (i.e., {@linkplain pt.zenvatra.jdeal.Recombinator#getProbability}) <code>p_cross</code> as the probability.
		 * 
		 * @param p_cross
		 *            the crossover probability
		 * @param dad_site
		 *            the array containing the dad's crosspoints
		 * @param mom_site
		 *            the array containing the mom's crosspoints
		 */
		public Fixed(double p_cross, int[] dad_site, int[] mom_site)
		{
			super(p_cross, 0);
			if (dad_site == null || mom_site == null)
			{
				throw new IllegalArgumentException("Arrays of crosspoints cannot be empty");

			}
			if (dad_site.length != mom_site.length)
			{
				throw new IllegalArgumentException("Attempt to define different number of crosspoints for each chromosome");
			}
			numPoints = dad_site.length;
			dadSites = new TIntArrayList(new int[numPoints + 1]);
			momSites = new TIntArrayList(new int[numPoints + 1]);
			dadSites.set(0, 0);
			momSites.set(0, 0);

			for (int i = 1; i <= numPoints; i++)
			{
				dadSites.set(i, dad_site[i - 1]);
				momSites.set(i, mom_site[i - 1]);
			}
			randomSites = false;
		}
	}
}
