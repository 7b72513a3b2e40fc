/*
 * Uniform crossover for bit strings: a boolean mask decides, per gene, whether the first child
 * takes the dad's or the mom's bit, and a second child, made only when the children list holds
 * more than one slot, takes the opposite choice. The mask is redrawn at random on every call
 * unless randomMask is false, as in the nested Fixed class, which supplies one mask and reuses it.
 * Children are cut to the shortest of the two parents and the mask.
 */
package pt.zenvatra.jdeal.chrom.bitstring;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

public class UniformBitStringCrossover extends GACrossover
{
 // -------------------------------------------------------------------

  public UniformBitStringCrossover()
  {
  	this(0.9);
  }

 // -------------------------------------------------------------------

  public UniformBitStringCrossover(double p_cross)
  {
  	super(p_cross);
  	randomMask = true;
  }

 // -------------------------------------------------------------------

  public UniformBitStringCrossover(UniformBitStringCrossover cross)
  {
  	super(cross);
  	// a random-mask crossover may not have built a mask yet
  	if(cross.mask != null) {
  		// A fresh array, so changing one crossover's mask leaves the other's untouched.
  		mask = new boolean[cross.mask.length];
		System.arraycopy(cross.mask, 0, mask, 0, cross.mask.length);
  	}
  	randomMask = cross.randomMask;		
  }

 // -------------------------------------------------------------------

  protected Object doCrossover(CrossInfo cross_info)
  {
	int dadSize = ((BitStringChromosome)cross_info.getParents().get(0)).getSize();
  	int momSize = ((BitStringChromosome)cross_info.getParents().get(1)).getSize();
  	int childrenSize = Math.min(dadSize, momSize);

	BitStringChromosome dad = (BitStringChromosome)cross_info.getParents().get(0);
	BitStringChromosome mom = (BitStringChromosome)cross_info.getParents().get(1);
	  		
  	// Create the mask
  	if(randomMask) {
  		// A new mask per call, exactly as long as the shorter parent.
  		mask = new boolean[childrenSize];
  		for(int i = 0; i < childrenSize; i++)
  			mask[i] = RNG.randomBoolean();
  	}
  	
  	// A fixed mask shorter than the parents trims the children: parents of 10 and 8 genes with a
  	// 6-entry mask give children of 6 genes.
  	childrenSize = Math.min(childrenSize, mask.length);
  	
  	// Produce the child
  	BitStringChromosome bro = (BitStringChromosome)dad.clone();
	// The clone keeps the dad's length, which can exceed the child length, so it is cut before the
	// genes are overwritten.
	bro.setSize(childrenSize);

  	for(int i = 0; i < childrenSize; i++)
  		bro.setGene(i, mask[i] ? dad.getGene(i) : mom.getGene(i));
  	cross_info.getChildren().set(0, bro);

  	// Child 1 - opposite mask
  	if(cross_info.getChildren().size() > 1) {
  		BitStringChromosome sis = (BitStringChromosome)mom.clone();
   	    sis.setSize(childrenSize);
  		
	  	for(int i = 0; i < childrenSize; i++)
	  		sis.setGene(i, mask[i] ? mom.getGene(i) : dad.getGene(i));
	  	cross_info.getChildren().set(1, sis);  		
  	}
  	
  	return null;
  }

 // -------------------------------------------------------------------

  protected boolean[] mask;

 // -------------------------------------------------------------------
  
  protected boolean randomMask;	// if true, the mask is created randomly each time
  
  // -------------------------------------------------------------------
  
  public static class Fixed extends UniformBitStringCrossover
  {
  	// -------------------------------------------------------------------

  	public Fixed(boolean[] mask)
  	{
  		// A fixed mask defaults to a crossover rate of 0.9.
  		super(0.9);
  		this.mask = new boolean[mask.length];
  		System.arraycopy(mask, 0, this.mask, 0, mask.length);
  		this.randomMask = false;
  	}

  	// -------------------------------------------------------------------

  	public Fixed(double p_cross, boolean[] mask)
  	{
  		super(p_cross);
  		this.mask = new boolean[mask.length];
  		System.arraycopy(mask, 0, this.mask, 0, mask.length);
  		this.randomMask = false;
  	}

  	// -------------------------------------------------------------------  	
  }  
 
 // -------------------------------------------------------------------
}
