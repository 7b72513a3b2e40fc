package pt.zenvatra.jdeal.chrom.integer;

/**
 * This class implements a two point crossover operator for
 * chromosomes which inherit from the <code>IntegerChromosome</code>
 * class. It is based on the <code>NPointIntegerCrossover</code> class with
 * only two points inside.
 *
 */
public class TwoPointIntegerCrossover extends NPointIntegerCrossover {

	/**
	 * This is an N-point crossover fixed at two cut points. All cutting, sorting and size logic is
	 * inherited.
	 */
	public TwoPointIntegerCrossover() {
		super(2);
	}

	public TwoPointIntegerCrossover(double p_cross) {
		super(p_cross, 2);
	}
	
	public TwoPointIntegerCrossover(TwoPointIntegerCrossover cross) {
		super(cross);
	}

	/**
	 * Class of the <code>TwoPointIntegerCrossover</code> that
	 * uses fixed crosspoints (two in this case).
	 */
	public static class Fixed extends NPointIntegerCrossover.Fixed {
	
		/**
		 * The length check runs after the parent constructor. Null arrays or unequal lengths
		 * therefore fail there first, with the parent's message.
		 */
		public Fixed(int[] dad_site, int[] mom_site) {
			super(dad_site, mom_site);
			if ((dad_site.length != 2) || (mom_site.length != 2)) throw new IllegalArgumentException("Wrong number of crosspoints defined for a TwoPointIntegerCrossover");
		}

		public Fixed(double p_cross, int[] dad_site, int[] mom_site) {
			super(p_cross, dad_site, mom_site);
			if ((dad_site.length != 2) || (mom_site.length != 2)) throw new IllegalArgumentException("Wrong number of crosspoints defined for a TwoPointIntegerCrossover");
		}
	}
}
