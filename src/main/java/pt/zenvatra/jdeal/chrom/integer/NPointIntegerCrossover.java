/*
 * Performs N-point crossover on two integer chromosomes, which may differ in size. Cut sites live
 * in per-instance lists of numPoints+1 entries whose entry 0 is always 0. doCrossover draws new
 * sites on each call in random mode, or uses the sites set by Fixed. It sorts them, turns them
 * into segment lengths and builds each child by alternating segments from the two parents. Because
 * random sites are written into the instance fields, each call overwrites the sites left by the
 * previous one.
 */
package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import gnu.trove.list.array.TIntArrayList;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * This class implements an N point crossover operator for chromosomes
 * which inherit from the <code>IntegerChromosome</code> class.
 *
 */
public class NPointIntegerCrossover extends GACrossover {

	/**
	 * dadSites and momSites each hold numPoints+1 entries, with entry 0 marking the chromosome
	 * start, and randomSites decides whether they are redrawn on every call.
	 */
	protected int numPoints;
	protected TIntArrayList dadSites;
	protected TIntArrayList momSites;
	protected boolean randomSites;
	
	public NPointIntegerCrossover(int n_points) {
		this(0.9, n_points);
	}
	
	public NPointIntegerCrossover(double p_cross, int n_points) {
		super(p_cross);
		numPoints = n_points;
		dadSites = new TIntArrayList(new int[numPoints+1]);
		momSites = new TIntArrayList(new int[numPoints+1]);
		randomSites = true;
	}

	public NPointIntegerCrossover(NPointIntegerCrossover cross) {
		super(cross);
		numPoints = cross.numPoints;
		dadSites = new TIntArrayList(cross.dadSites);
		momSites = new TIntArrayList(cross.momSites);
		randomSites = cross.randomSites;
	}
	
	/**
	 * Implementation for <code>NPointIntegerCrossover</code>.
	 */
	protected Object doCrossover(CrossInfo cross_info) {
		
		int i;
		int addSite=0;
		int[] dadLen = new int[numPoints+1];
		int[] momLen = new int[numPoints+1];
		IntegerChromosome dad, mom, bro, sis;
		// Equal sizes point this at a copy of dad's sites, so the field keeps mom's fixed sites.
		TIntArrayList momSites = this.momSites;
		
		dad = (IntegerChromosome) cross_info.getParents().get(0);
		mom = (IntegerChromosome) cross_info.getParents().get(1);
		int dadSize=dad.getSize();
		int momSize=mom.getSize();
		
		int broSize=0;
		int sisSize=0;
		
		/// cria os pontos de corte ou escolha-os como estabelecido em crosspoints
		if (randomSites) {
			// Pinning entry 0 to 0 makes the first segment start at gene 0, even after sorting.
			dadSites.set(0,0);

			for(i=1; i<=numPoints; i++) {

				dadSites.set(i,RNG.randomInt(0, dadSize));
			}
			// Mom gets her own sites only when the sizes differ; otherwise she later reuses dad's.
			if (dadSize!=momSize){
				momSites.set(0,0);

				for(i=1; i <= numPoints; i++) {

					momSites.set(i,RNG.randomInt(1, momSize));
				}

			}	

		}
		// Sorting keeps every segment length non-negative, and duplicate sites simply give
		// zero-length segments. Only the largest site needs checking against the size.
		dadSites.sort();
		if (dadSites.get(numPoints) > dadSize) { /// excepcao que ocorre se um ponto de corte estiver fora do cromossoma
			throw new IllegalArgumentException("Illegal crosspoints");
		}
		for (i=0; i<numPoints; i++) {
			// dadSize 10 with sites {0,3,7} gives dadLen {3,4,3}.
			dadLen[i] = dadSites.get(i+1) - dadSites.get(i);
		}
		dadLen[numPoints] = dadSize - dadSites.get(numPoints);
		
		/*** se tiverem tamanhos diferentes ***/
		
		if (dadSize!=momSize){

			momSites.sort();
			if (momSites.get(numPoints) > momSize) {
				throw new IllegalArgumentException("Illegal crosspoints");
			}
			for (i=0; i<numPoints; i++) {
				momLen[i] = momSites.get(i+1) - momSites.get(i);
			}
			momLen[numPoints] = momSize - momSites.get(numPoints);
	
			// Bro takes dad's even segments and mom's odd ones, and sis takes the reverse. With
			// dadLen {3,4,3} and momLen {2,5,1}, the loop gives bro 8 and sis 6, and the
			// even-count tail brings them to 11 and 7, which together still equal 10+8.
			for(i=1; i<=numPoints; i+=2) {
				broSize += dadLen[i-1] + momLen[i];
				sisSize += momLen[i-1] + dadLen[i];
			}

			if(numPoints % 2 == 0) {
				broSize += dadLen[numPoints];
				sisSize += momLen[numPoints];
			}
			
		}else{

			// Equal sizes share dad's cut points, so both children keep their parents' sizes.
			momSites=new TIntArrayList(dadSites);
			momLen=dadLen;
			broSize=dadSize;
			sisSize=momSize;
		}
		/// cria o(s) "filho(s)" efectuando as trocas com os "pais"
		bro = (IntegerChromosome) dad.clone();
		bro.setSize(broSize);
	
		// Each pass appends dad segment i and then mom segment i+1, advancing addSite by both
		// lengths. With an odd point count, the last pass already appends mom's tail.
		for(i=0; i<numPoints; i+=2) {

			bro.copy(dad, dadSites.get(i), addSite, dadLen[i]);
			addSite += dadLen[i];
			bro.copy(mom, momSites.get(i+1), addSite, momLen[i+1]);
			addSite += momLen[i+1];
		}
		if (numPoints%2 == 0) {
			bro.copy((IntegerChromosome)cross_info.getParents().get(0), dadSites.get(numPoints), addSite, dadLen[numPoints]);
		}
		cross_info.getChildren().set(0,bro);
		if(cross_info.getChildren().size() > 1) {

			addSite=0;
			sis = (IntegerChromosome) mom.clone();
			sis.setSize(sisSize);
			for (i=0; i<numPoints; i+=2) {
				sis.copy(mom, momSites.get(i), addSite, momLen[i]);
				addSite += momLen[i];
				sis.copy(dad, dadSites.get(i+1), addSite, dadLen[i+1]);
				addSite += dadLen[i+1];
			}
			if (numPoints%2 == 0) {
				sis.copy(mom, momSites.get(numPoints), addSite, momLen[numPoints]);
			}
			cross_info.getChildren().set(1,sis);
		}
		return null;
	}

	/**
	 * Class for a <code>NPointIntegerCrossover</code> that uses fixed
	 * crosspoints
	 */
	public static class Fixed extends NPointIntegerCrossover {
		
		public Fixed(int[] dad_site, int[] mom_site) {
			super(0.9, 0);
			if ((dad_site == null) || (mom_site == null)) throw new IllegalArgumentException("Arrays of crosspoints cannot be empty");
			if (dad_site.length != mom_site.length) throw new IllegalArgumentException("Attempt to define different number of crosspoints for each chromosome");
			numPoints = dad_site.length;
			dadSites = new TIntArrayList(new int[numPoints+1]);
			momSites = new TIntArrayList(new int[numPoints+1]);
			dadSites.set(0,0);
			// Trove's set(offset, array) writes the given sites after the leading 0, so dad_site
			// {2,6} becomes {0,2,6}.
			dadSites.set(1, dad_site);
			momSites.set(0,0);
			momSites.set(1, mom_site);
			randomSites = false;
		}
		
		public Fixed(double p_cross, int[] dad_site, int[] mom_site) {
			super(p_cross, 0);
			if ((dad_site == null) || (mom_site == null)) throw new IllegalArgumentException("Arrays of crosspoints cannot be empty");
			if (dad_site.length != mom_site.length) throw new IllegalArgumentException("Attempt to define different number of crosspoints for each chromosome");	      
			numPoints = dad_site.length;
			dadSites = new TIntArrayList(new int[numPoints+1]);
			momSites = new TIntArrayList(new int[numPoints+1]);
			dadSites.set(0,0);
			dadSites.set(1, dad_site);
			momSites.set(0,0);
			momSites.set(1, mom_site);
			randomSites = false;
		}
	}
}
