/*
 * Takes the natural log of each score, then subtracts the smallest log only if it is below zero;
 * scores 0.5, 1 and 4 become about 0, 0.69 and 2.08.
 */
package pelnovia.ga.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.scale.LinearScaling;

public class ShiftLogarithmScaling extends	LinearScaling 
{
	  @Override
	  public double[] execute( Population p ) 
	  	{	    
		    int len = p.getSize();
	
	        double   minval = 0;
	        double[] fitness = new double[len];
	
	        for (int i = 0; i < len; i++)
	        {
	            fitness[i] = Math.log(p.getScore(i));	
	            
	            if( fitness[i] < minval )
	            	minval = fitness[i];	            
	        }
	        
	        for (int i = 0; i < len; i++) fitness[i] -= minval;
	  
			return fitness;
	    }		
}
