/*
 * Narrows the N-point bit-string crossover to exactly two cut points, either left to the parent
 * class to choose or, in the nested Fixed class, given as fixed sites for each parent.
 */
package pt.zenvatra.jdeal.chrom.bitstring;

public class TwoPointBitStringCrossover extends NPointBitStringCrossover 
{
  // -------------------------------------------------------------------

  public TwoPointBitStringCrossover()
  {
  	// Only the cut count is set here; the rate comes from the N-point class defaults.
  	super(2);
  }

  // -------------------------------------------------------------------
 
  public TwoPointBitStringCrossover(double p_cross)
  {
  	super(p_cross, 2);
  }

  // -------------------------------------------------------------------

  public TwoPointBitStringCrossover(TwoPointBitStringCrossover cross)
  {
  	super(cross);		
  }

  // -------------------------------------------------------------------

  public static class Fixed extends NPointBitStringCrossover.Fixed 
  {
  	public Fixed(int[] dad_site, int[] mom_site)
  	{
   		super(dad_site, mom_site);
   		// Java requires the super call first, so the length check runs after it; any site array
   		// without exactly two entries throws.
   		if(dad_site.length != 2 || mom_site.length != 2)
   			throw new IllegalArgumentException(
   					"Wrong number of crosspoints defined for a TwoPointBitStringCrossover");
  	}

  	// -------------------------------------------------------------------
  	
  	public Fixed(double p_cross, int[] dad_site, int[] mom_site)
  	{
  		super(p_cross, dad_site, mom_site);
  		if(dad_site.length != 2 || mom_site.length != 2)
  			throw new IllegalArgumentException(
  					"Wrong number of crosspoints defined for a TwoPointBitStringCrossover");
  	}
 }
}
