package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

/**
 * This class implements a PMX crossover operator for
 * chromosomes which inherit from the <code>IntegerChromosome</code>
 * class.
 *
 */
public class PartialMatchIntegerCrossover extends GACrossover {

	public PartialMatchIntegerCrossover() {
		this(0.9);
	}
	
	public PartialMatchIntegerCrossover(double p_cross) {
		super(p_cross);
	}

	public PartialMatchIntegerCrossover(PartialMatchIntegerCrossover cross) {
		super(cross);
	}
	
	/**
	 * Implementation of the <code>PartialMatchIntegerCrossover</code>.
	 */
	protected Object doCrossover(CrossInfo cross_info) {
		IntegerChromosome dad, mom, sis, bro;
		int a, b, i, index, tmp, j, dadSize, momSize;

		dadSize = ((IntegerChromosome) cross_info.getParents().get(0)).getSize();
		momSize = ((IntegerChromosome) cross_info.getParents().get(1)).getSize();
		
		dad = (IntegerChromosome) cross_info.getParents().get(0);
		mom = (IntegerChromosome) cross_info.getParents().get(1);

		// Positions are matched one to one, so the parents must have equal sizes.
		if (dadSize!=momSize)
			throw new IllegalArgumentException("Attempt to cross chromosomes with different sizes");

		//gera subarray em que evoluiremos
		a = RNG.randomInt(0, dad.getSize()-1);
		b = RNG.randomInt(0, dad.getSize()-1);
		if (a > b) {
			tmp = b;
			b = a;
			a = tmp;
		}		

		bro = (IntegerChromosome) dad.clone(); ///preserva caracteristicas iniciais do dad
		
		//faz tdas as trocas para o intervalo do subarray gerado em cima entre o dad e o mom
		for (i = a, index = a; i < b; i++, index++) {	
			
			// The search stops at the last position even without a match, so j never passes
			// size-1.
			for (j=0; j<bro.getSize()-1 && bro.getGene(j)!=mom.getGene(index); j++){ //procura pos. mom.gene(index) no pai
			}			
			
			// Exchanging positions, not overwriting them, keeps the same set of gene values in the
			// child.
			bro.swap(i, j);
		}
		cross_info.getChildren().set(0, bro);

		if (cross_info.getChildren().size() > 1) {
			
			sis = (IntegerChromosome) mom.clone(); ///preserva caracteristicas iniciais do mom
			for (i = a, index = a; i < b; i++, index++) {//faz tdas as trocas para o intervalo do subarray gerado em cima entre o dad e o mom para o mom

				for (j=0; j<sis.getSize()-1 && sis.getGene(j)!=dad.getGene(index); j++){ //procura pos. dad.gene(index) no mom
				}

				sis.swap(i, j);
				
			}

			cross_info.getChildren().set(1, sis);
		}
		
		return null;
	}
}
