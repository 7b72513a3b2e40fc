/*
 * Integer-valued chromosome that keeps, for every position, a gene plus its own lower and upper
 * bound in three parallel lists of equal length. setGene clamps each written value into its
 * position's range, and setLowerBound and setUpperBound reclamp the current gene, while swap and
 * setSize move or resize all three lists together. copyFrom and setGenes write raw values without
 * clamping.
 */
package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import gnu.trove.list.array.TIntArrayList;

import pt.zenvatra.jdeal.Chromosome;

public class IntegerChromosome extends Chromosome 
{
  // -------------------------------------------------------------------

  public IntegerChromosome()
  {
  }

  // -------------------------------------------------------------------

  public IntegerChromosome(int length, int lower_bound, int upper_bound)
  {
	if(length < 0)
		throw new IllegalArgumentException("Attempt to create an IntegerChromosome with a negative size");

	// Genes start at the lower bound, which keeps each one inside its range.
	genes = new TIntArrayList(length);
	genes.fill(0, length, lower_bound);

	lowerBounds = new TIntArrayList(length);
	lowerBounds.fill(0, length, lower_bound);

	upperBounds = new TIntArrayList(length);
	upperBounds.fill(0, length, upper_bound);
  }

  // -------------------------------------------------------------------

  public IntegerChromosome(int[] lower_bounds, int[] upper_bounds)
  {
    if(lower_bounds.length != upper_bounds.length)
        throw new IllegalArgumentException("IntegerChromosome: " +
                                         "the lower bound and upper bound arrays must have the same size");

    // Genes start as a copy of the lower bounds.
    genes = new TIntArrayList(lower_bounds);
    lowerBounds = new TIntArrayList(lower_bounds);
    upperBounds = new TIntArrayList(upper_bounds);
  }

  // -------------------------------------------------------------------

  public IntegerChromosome(IntegerChromosome i)
  {
    super(i);
    // New lists, so the copy and the source can change independently.
    genes = new TIntArrayList(i.genes);
    lowerBounds = new TIntArrayList(i.lowerBounds);
    upperBounds = new TIntArrayList(i.upperBounds);
  }

 // -------------------------------------------------------------------

  @Override
  public void copy(Chromosome source) 
  {
      super.copy(source);
      IntegerChromosome i = (IntegerChromosome)source;
      genes = new TIntArrayList(i.genes);
      lowerBounds = new TIntArrayList(i.lowerBounds);
      upperBounds = new TIntArrayList(i.upperBounds);
  }

 // -------------------------------------------------------------------

  public void copy(IntegerChromosome source, int x_src, int x_dest, int length) 
  {
    if (length == 0) return;
    // Genes and bounds are copied together so each moved gene keeps its range; toArray builds a
    // full array of the source on each call.
    genes.set(x_dest, source.genes.toArray(), x_src, length);
    lowerBounds.set(x_dest, source.lowerBounds.toArray(), x_src, length);
    upperBounds.set(x_dest, source.upperBounds.toArray(), x_src, length);
  }

 // -------------------------------------------------------------------

  public void copyFrom(int[] src_array, int x_src, int x_dest, int length) 
  {
    if (length == 0) return;
    // Only the genes change; bounds are not consulted, so values outside them can be stored.
    genes.set(x_dest, src_array, x_src, length);
  }

 // -------------------------------------------------------------------

  public void copyTo(int[] dest_array, int x_src, int x_dest, int length) 
  {
    if (length == 0) return;
    int[] src_array = genes.toArray();
    System.arraycopy(src_array, x_src, dest_array, x_dest, length);
  }

 // -------------------------------------------------------------------

  @Override
  public Object clone()
  {
  	return new IntegerChromosome(this);
  }
  
 // -------------------------------------------------------------------

  public boolean equals(IntegerChromosome i)
  {
  	// Compares genes only, ignoring bounds; as an overload it is picked only when the argument's
  	// static type is IntegerChromosome.
  	return genes.equals(i.genes);
  }

 // -------------------------------------------------------------------

  public String toString()
  {
	// Genes 3, 1, 4 print as (3 1 4) and an empty chromosome as ().
	String string = "(";
	for(int i = 0; i < getSize() - 1; i++)
		string += getGene(i) + " ";
	if (getSize() > 0) string += getGene(getSize() - 1);
	string += ")";
	return string;
  }

 // -------------------------------------------------------------------

  public void setGene(int i, int value)
  {
  	// Clamps into [lower, upper]: with bounds 0 and 5, 9 becomes 5 and -2 becomes 0; if lower
  	// exceeds upper, the lower bound wins.
  	genes.set(i, Math.max(Math.min(value, getUpperBound(i)), getLowerBound(i)));
  }

 // -------------------------------------------------------------------

  public void setGenes(int i, int length, int value)
  {
	// Fills positions i to i + length - 1 without clamping.
	genes.fill(i, i + length, value);
  }

 // -------------------------------------------------------------------

  public int getGene(int i)
  {
  	return genes.get(i);
  }

 // -------------------------------------------------------------------

  public void swap(int i, int j)
  {
  	// bounds swap too!
  	int tmp_gene = genes.replace(i, genes.get(j));
  	genes.set(j, tmp_gene);
  	// replace returns the old value at i, which is then written at j; moving bounds with genes
  	// keeps every gene inside the range it was set against.
  	int tmp_lb = lowerBounds.replace(i, lowerBounds.get(j));
  	lowerBounds.set(j, tmp_lb);
  	int tmp_ub = upperBounds.replace(i, upperBounds.get(j));
  	upperBounds.set(j, tmp_ub);
  }
  
 // -------------------------------------------------------------------

  public int getSize()
  {
  	return genes.size();
  }

 // -------------------------------------------------------------------

  public void setLowerBound(final int i, final int lower_bound)
  {
  	lowerBounds.set(i, lower_bound);
  	// Re-applies the new floor; setGene also clamps to the upper bound.
  	setGene(i, Math.max(lower_bound, getGene(i)));
  }

 // -------------------------------------------------------------------

  public int getLowerBound(final int i)
  {
  	return lowerBounds.get(i);
  }

 // -------------------------------------------------------------------

  public void setUpperBound(final int i, final int upper_bound)
  {
  	upperBounds.set(i, upper_bound);
  	// Lowers the gene if it now exceeds the new ceiling.
  	setGene(i, Math.min(upper_bound, getGene(i)));
  }

 // -------------------------------------------------------------------

  public int getUpperBound(final int i)
  {
  	return upperBounds.get(i);
  }

 // -------------------------------------------------------------------

  public void setSize(int new_size)
  {
	// Growing appends genes of 0 with bounds [0, 0]; shrinking drops the tail from all three
	// lists.
	if(new_size > genes.size())
		for(int i = genes.size(); i < new_size; i++) {
  			genes.add(0);
  			lowerBounds.add(0);
  			upperBounds.add(0);
  		}
  	else
		if(new_size < genes.size()) {
		genes.remove(new_size, genes.size() - new_size);
  		lowerBounds.remove(new_size, lowerBounds.size() - new_size);
  		upperBounds.remove(new_size, upperBounds.size() - new_size);
  		}	
  }

 // -------------------------------------------------------------------
 
  @Override
  public void randomize()
  {
   	// Each gene is redrawn within its own bounds.
   	for(int i = 0; i < getSize(); i++)
   		setGene(i, RNG.randomInt(getLowerBound(i), getUpperBound(i)));
  }

 // -------------------------------------------------------------------

  protected TIntArrayList genes;
  /**
   * Indexed like genes: entry i holds the range for gene i.
   */
  protected TIntArrayList lowerBounds, upperBounds;
}
