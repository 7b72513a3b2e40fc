package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * This class implements a single point crossover operator for
 * chromosomes which inherit from the <code>IntegerChromosome</code>
 * class.
 *
 */
public class OnePointIntegerCrossover extends GACrossover {

	protected int dadSite;
	protected int momSite;
	protected boolean randomSites;
	
	public OnePointIntegerCrossover() {
		this(0.9);
	}
	
	public OnePointIntegerCrossover(double p_cross) {
		super(p_cross);
		randomSites = true;
	}

	public OnePointIntegerCrossover(OnePointIntegerCrossover cross) {
		super(cross);
		dadSite = cross.dadSite;
		momSite = cross.momSite;
		randomSites = cross.randomSites;
	}
	
	/**
	 * Implementation of the <code>OnePointIntegerCrossover</code>.
	 */
	protected Object doCrossover(CrossInfo cross_info) {
		
		IntegerChromosome dad, mom, bro, sis;
		
		dad = (IntegerChromosome) cross_info.getParents().get(0);
		mom = (IntegerChromosome) cross_info.getParents().get(1);
		
		int dadSize=dad.getSize();
		int momSize=mom.getSize();
		
		int broSize=dadSize;
		int sisSize=momSize;

		/// se os pontos de corte nao foram pre-definidos
		if (randomSites){
			// With equal sizes, both parents are cut at the same point, so the children keep their
			// parents' sizes.
			dadSite= RNG.randomInt(0, dadSize);
			momSite= dadSite;

			if (dadSize!=momSize) {

				momSite= RNG.randomInt(1, momSize);
			}
		}
		else{//ser foram fixos teremos de assegurar que nao vai haver um ponto de corte > cromossoma
			
			// A fixed site past a parent's end is clamped to that end, so that parent contributes
			// no tail. The clamped value stays in the field for later calls.
			if (dadSite > dadSize)
				dadSite=dadSize;
			if (momSite > momSize)
				momSite=momSize;
		}
		

		int dadLen = dadSize - dadSite;
		int momLen = momSize - momSite;
		
		// Fixed sites may differ even on parents of equal size, and then the sizes change too.
		if (dadSize!=momSize || dadSite!=momSite) {
			
			// For example, dad size 8 cut at 3 and mom size 6 cut at 2 give bro 3+4=7 and sis
			// 2+5=7.
			broSize = dadSite + momLen;

			sisSize = momSite + dadLen;
		}

		bro = (IntegerChromosome) dad.clone();
		bro.setSize(broSize);
		// bro is dad's head followed by mom's tail, and sis is mom's head followed by dad's tail.
		bro.copy(dad, 0, 0, dadSite);
		bro.copy(mom, momSite, dadSite, momLen);
		cross_info.getChildren().set(0, bro);
		
		if(cross_info.getChildren().size() > 1) {

			sis = (IntegerChromosome) mom.clone();
			sis.setSize(sisSize);
			sis.copy(mom, 0, 0, momSite);
			sis.copy(dad, dadSite, momSite, dadLen);
			cross_info.getChildren().set(1, sis);
		}		
		return null;
	}

	/**
	 * Class of a <code>OnePointIntegerCrossover</code> that uses a
	 * single fixed crosspoint.
	 */
	public static class Fixed extends OnePointIntegerCrossover {
	
		public Fixed(int dad_site, int mom_site) {
			super(0.9);
			dadSite = dad_site;
			momSite = mom_site;
			randomSites = false;
		}
		
		public Fixed(double p_cross, int dad_site, int mom_site) {
			super(p_cross);
			dadSite = dad_site;
			momSite = mom_site;
			randomSites = false;
		}
	}
}
