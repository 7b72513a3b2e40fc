package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

public class PartialMatchRealCrossover extends GACrossover {

	public PartialMatchRealCrossover() {
		this(.9);
	}

	public PartialMatchRealCrossover(double p_cross) {
		super(p_cross);
	}

	public PartialMatchRealCrossover(PartialMatchRealCrossover cross) {
		super(cross);
	}

	@Override
	protected Object doCrossover(CrossInfo crossInfo) {
		int dadSize = ((RealChromosome) crossInfo.getParents().get(0)).getSize();
		int momSize = ((RealChromosome) crossInfo.getParents().get(1)).getSize();
		RealChromosome dad = (RealChromosome) crossInfo.getParents().get(0);
		RealChromosome mom = (RealChromosome) crossInfo.getParents().get(1);
		int i, j;
		int t;

		// Only equal-size parents are accepted.
		if (dadSize != momSize)
			throw new IllegalArgumentException("Attempt to cross chromosomes with different sizes");

		// Selects at random two crosspoints, ordered so that a <= b
		int a, b;
		a = RNG.randomInt(0, dad.getSize() - 1);
		b = RNG.randomInt(0, dad.getSize() - 1);
		// Swapped so that a is the smaller point and the loops run from a up to b.
		if (a > b) {
			t = b;
			b = a;
			a = t;
		}

		// Child 1 starts as a copy of Parent 1; each position from a up to b is swapped with the first
		// position where Child 1 and Parent 2 hold the same gene
		RealChromosome bro = (RealChromosome) dad.clone();
		for (i = a, t = a; i < b; i++, t++) {
			// The search stops before the last index, so j is the last position when no match is
			// found.
			for (j = 0; j < bro.getSize() - 1; j++)
				if (bro.getGene(j) == mom.getGene(t))
					break;
			bro.swap(i, j);
		}

		crossInfo.getChildren().set(0, bro); // Child 1 constructed

		if (crossInfo.getChildren().size() > 1) {
			// Child 2 is built similarly to Child 1, but roles of Parent 2 and Parent 1 are interchanged
			RealChromosome sis = (RealChromosome) mom.clone();

			for (i = a, t = a; i < b; i++, t++) {
				for (j = 0; j < sis.getSize() - 1; j++)
					if (sis.getGene(j) == dad.getGene(t))
						break;
				sis.swap(i, j);
			}

			crossInfo.getChildren().set(1, sis); // Child 2 constructed
		}
		return null;
	}
}
