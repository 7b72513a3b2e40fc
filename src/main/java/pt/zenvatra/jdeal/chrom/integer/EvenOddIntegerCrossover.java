/*
 * Integer crossover whose mask alternates true, false, true and so on, so genes are taken from the
 * parents in turn; the mask is rebuilt each call and then handed to the uniform integer crossover
 * this class extends.
 */
package pt.zenvatra.jdeal.chrom.integer;

import pt.zenvatra.jdeal.CrossInfo;

public class EvenOddIntegerCrossover extends UniformIntegerCrossover
{
  // -------------------------------------------------------------------

  public EvenOddIntegerCrossover()
  {
  	this(0.9);
  }

  // -------------------------------------------------------------------

  public EvenOddIntegerCrossover(double p_cross)
  {
	// Fields are set directly here, after the implicit no-argument super constructor.
	pCross = p_cross;
	randomMask = false;
  }

  // -------------------------------------------------------------------

  public EvenOddIntegerCrossover(EvenOddIntegerCrossover cross)
  {
  	super(cross);		
  }

  // -------------------------------------------------------------------

  protected Object doCrossover(CrossInfo cross_info)
  {
	boolean dadFlag = true;
  	
  	// Create mask vector
  	int maskSize = Math.min(((IntegerChromosome)cross_info.getParents().get(0)).getSize(),
  			                ((IntegerChromosome)cross_info.getParents().get(1)).getSize());
  	// Sized to the shorter parent; for five genes the mask is true, false, true, false, true.
  	mask = new boolean[maskSize];
  	
  	for(int i = 0; i < maskSize; i++) {
  		mask[i] = dadFlag;
  		dadFlag = !dadFlag;
  	}
  	
	super.doCrossover(cross_info);
  	return null;
  }
 
 // -------------------------------------------------------------------
}
