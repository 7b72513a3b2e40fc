/*
 * Builds integer chromosomes and their crossover and mutation operators from a Properties object,
 * looking up each key with the factory's prefix prepended. Each make method reads only the keys it
 * needs (probability, bounds, crosspoints, point count or mask), parses comma-separated integer
 * lists with StringTokenizer, prints what it is creating to standard error and returns a new
 * instance. The methods keep no state between calls, so they can be called in any order and any
 * number of times.
 */
package pt.zenvatra.jdeal.chrom.integer;

import gnu.trove.list.array.TIntArrayList;

import java.util.Properties;
import java.util.StringTokenizer;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeFactory;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.Mutator;

/**
 * This class implements a ChromosomeFactory that produces IntegerChromosomes.
 * It also sets the operators for this class of chromosomes.
 */
public class IntegerChromosomeFactory extends ChromosomeFactory {
	
	/**
	 * Every later lookup uses prefix plus the key name, so settings for different factories can
	 * share one Properties object under different prefixes.
	 */
	public IntegerChromosomeFactory(Properties p, String prefix) {
		super(p, prefix);
		chromosomeName = "IntegerChromosome";
	}
	
	/**
	 * Parses the two comma-separated bound lists and decides the gene count from them: with a
	 * single lower bound the count comes from a separate length key; otherwise it is the length of
	 * the bound arrays.
	 */
	public Chromosome makeChromosome() {
		String lboundStr, uboundStr;
		TIntArrayList lowerBounds, upperBounds;
		StringTokenizer st;

		lboundStr = p.getProperty(prefix+ "jdeal.chromosome.lowerBounds");
		uboundStr = p.getProperty(prefix+ "jdeal.chromosome.upperBounds");
		lowerBounds = new TIntArrayList();
		upperBounds = new TIntArrayList();
		// StringTokenizer skips empty tokens, so "0,,5" yields two values, but it does not trim
		// spaces, and Integer.parseInt(" 5") throws NumberFormatException.
		st = new StringTokenizer(lboundStr, ",");
		while (st.hasMoreElements()) {
			lowerBounds.add(Integer.parseInt(st.nextToken()));
		}
		st = new StringTokenizer(uboundStr, ",");
		while (st.hasMoreElements()) {
			upperBounds.add(Integer.parseInt(st.nextToken()));
		}
		// Only the first entry of each list is used here, so lowerBounds "0", upperBounds "9" and
		// length "5" give IntegerChromosome(5, 0, 9), with one bound pair for all five genes.
		if (lowerBounds.size() == 1) { /// se so ha um limite inferior e um limite superior,
			/// entao o comprimento do array de genes tem de ser indicado explicitamente
			int length = Integer.parseInt(p.getProperty(prefix+ "jdeal.chromosome.length"));

			System.err.print("Creating IntegerChromosome(" + length);
			System.err.print("," + lowerBounds.get(0));
			System.err.println("," + upperBounds.get(0) + ")........done");
			return new IntegerChromosome(length, lowerBounds.get(0), upperBounds.get(0));
		} else { /// inicializacao do cromossoma usando comprimento do array de limites inferiores
			System.err.println("Creating IntegerChromosome");
			System.err.print("boundaries=");
			for (int i = 0; i< lowerBounds.size(); i++)
				System.err.print(lowerBounds.get(i) + " ");
			System.err.print("| ");
			for (int i = 0; i< upperBounds.size(); i++)
				System.err.print(upperBounds.get(i) + " ");
			System.err.println("........done");
			// Per-gene bounds: lowerBounds "0,0,1" and upperBounds "5,5,3" give a three-gene
			// chromosome in which gene 2 ranges from 1 to 3.
			return new IntegerChromosome(lowerBounds.toArray(), upperBounds.toArray());
		}
	}
	
	/**
	 * Every crossover maker reads the same jdeal.crossover.prob key, so one value applies to
	 * whichever crossover is built.
	 */
	public Crossover makeOnePointCrossover() {
		double pCross;
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		System.err.println("Creating OnePointIntegerCrossover(" + pCross + ")........done");
		return new OnePointIntegerCrossover(pCross);
	}
	
	/**
	 * Both site lists are parsed in full, but only their first entries reach the operator, so
	 * dadSites "3,7" and momSites "2" give Fixed(p, 3, 2).
	 */
	public Crossover makeFixedOnePointCrossover() {
		double pCross;
		String string1, string2;
		TIntArrayList dadSites, momSites;
		StringTokenizer st;
		
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		string1 = p.getProperty(prefix+ "jdeal.crossover.ga.dadSites");
		string2 = p.getProperty(prefix+ "jdeal.crossover.ga.momSites");
		dadSites = new TIntArrayList();
		momSites = new TIntArrayList();
		st = new StringTokenizer(string1, ",");
		while (st.hasMoreElements()) {
			dadSites.add(Integer.parseInt(st.nextToken()));
		}
		st = new StringTokenizer(string2, ",");
		while (st.hasMoreElements()) {
			momSites.add(Integer.parseInt(st.nextToken()));
		}
		System.err.print("Creating OnePointIntegerCrossover.Fixed(" + pCross);
		System.err.print("," + dadSites.get(0));
		System.err.println("," + momSites.get(0) + ")........done");
		return new OnePointIntegerCrossover.Fixed(pCross, dadSites.get(0), momSites.get(0));
	}
	
	public Crossover makeTwoPointCrossover() {
		double pCross;
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		System.err.println("Creating TwoPointIntegerCrossover(" + pCross + ")........done");
		return new TwoPointIntegerCrossover(pCross);
	}
	
	/**
	 * The whole lists are passed on, and TwoPointIntegerCrossover.Fixed throws
	 * IllegalArgumentException unless each holds exactly two sites.
	 */
	public Crossover makeFixedTwoPointCrossover() {
		double pCross;
		String string1, string2;
		TIntArrayList dadSites, momSites;
		StringTokenizer st;
		
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		string1 = p.getProperty(prefix+ "jdeal.crossover.ga.dadSites");
		string2 = p.getProperty(prefix+ "jdeal.crossover.ga.momSites");
		dadSites = new TIntArrayList();
		momSites = new TIntArrayList();
		st = new StringTokenizer(string1, ",");
		while (st.hasMoreElements()) {
			dadSites.add(Integer.parseInt(st.nextToken()));
		}
		st = new StringTokenizer(string2, ",");
		while (st.hasMoreElements()) {
			momSites.add(Integer.parseInt(st.nextToken()));
		}
		
		System.err.println("Creating TwoPointIntegerCrossover.Fixed(" + pCross + ")");
		System.err.print("sites=");
		
		for (int i = 0; i< dadSites.size(); i++)
			System.err.print(dadSites.get(i) + " ");
		System.err.print("| ");
		for (int i = 0; i< momSites.size(); i++)
			System.err.print(momSites.get(i) + " ");
		System.err.println("........done");
		return new TwoPointIntegerCrossover.Fixed(pCross, dadSites.toArray(), momSites.toArray());
	}
	
	/**
	 * The point count comes from its own key, jdeal.crossover.ga.nPoints, rather than from a list
	 * of sites.
	 */
	public Crossover makeNPointCrossover() {
		double pCross;
		int nPoints;
		
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		nPoints = Integer.parseInt(p.getProperty(prefix+ "jdeal.crossover.ga.nPoints"));
		System.err.println("Creating NPointIntegerCrossover(" + pCross + "," + nPoints + ")........done");
		return new NPointIntegerCrossover(pCross, nPoints);
	}
	
	/**
	 * Lists of different lengths make NPointIntegerCrossover.Fixed throw IllegalArgumentException.
	 */
	public Crossover makeFixedNPointCrossover() {
		double pCross;
		String string1, string2;
		TIntArrayList dadSites, momSites;
		StringTokenizer st;
		
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		string1 = p.getProperty(prefix+ "jdeal.crossover.ga.dadSites");
		string2 = p.getProperty(prefix+ "jdeal.crossover.ga.momSites");
		dadSites = new TIntArrayList();
		momSites = new TIntArrayList();
		st = new StringTokenizer(string1, ",");
		while (st.hasMoreElements()) {
			dadSites.add(Integer.parseInt(st.nextToken()));
		}
		st = new StringTokenizer(string2, ",");
		while (st.hasMoreElements()) {
			momSites.add(Integer.parseInt(st.nextToken()));
		}
		
		System.err.println("Creating NPointIntegerCrossover.Fixed");
		System.err.print("sites=");
		
		for (int i = 0; i< dadSites.size(); i++)
			System.err.print(dadSites.get(i) + " ");
		System.err.print("| ");
		for (int i = 0; i< momSites.size(); i++)
			System.err.print(momSites.get(i) + " ");
		System.err.println("........done");
		return new NPointIntegerCrossover.Fixed(pCross, dadSites.toArray(), momSites.toArray());
	}
	
	public Crossover makeUniformCrossover() {
		double pCross;
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		System.err.println("Creating UniformIntegerCrossover(" + pCross + ")........done");
		return new UniformIntegerCrossover(pCross);
	}

	public Crossover makeFixedUniformCrossover() {
		double pCross;
		String maskStr;
		boolean[] mask;
		
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		maskStr = p.getProperty(prefix+ "jdeal.crossover.ga.fixed.uniform.mask");
		// The mask has one entry per character, true only for '1', so "1100" gives {true, true,
		// false, false} and any other character counts as false.
		mask = new boolean[maskStr.length()];
		for (int i = 0; i < maskStr.length(); i++) {
			mask[i] = (maskStr.charAt(i) == '1');
		}
		
		System.err.println("Creating UniformIntegerCrossover.Fixed(" + pCross + ")");
		System.err.println("sites=" + maskStr + "........done");
		return new UniformIntegerCrossover.Fixed(pCross, mask);
	}
	
	public Crossover makeEvenOddCrossover() {
		double pCross;
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		System.err.println("Creating EvenOddIntegerCrossover(" + pCross + ")........done");
		return new EvenOddIntegerCrossover(pCross);
	}
	
	public Crossover makePartialMatchCrossover() {
		double pCross;
		pCross = Double.valueOf(p.getProperty(prefix+ "jdeal.crossover.prob"));
		System.err.println("Creating PartialMatchIntegerCrossover(" + pCross + ")........done");
		return new PartialMatchIntegerCrossover(pCross);
	}
	
	/**
	 * Both mutator makers read jdeal.mutator.prob, a key separate from the crossover probability.
	 */
	public Mutator makeFlipMutator() {
		double pMut;
		pMut = Double.valueOf(p.getProperty(prefix+ "jdeal.mutator.prob"));
		System.err.println("Creating FlipIntegerMutator(" + pMut + ")........done");
		return new FlipIntegerMutator(pMut);
	}
	
	public Mutator makeSwapMutator() {
		double pMut;
		pMut = Double.valueOf(p.getProperty(prefix+ "jdeal.mutator.prob"));
		System.err.println("Creating SwapIntegerMutator(" + pMut + ")........done");
		return new SwapIntegerMutator(pMut);
	}
}
