/*
 * Shifts scores up by the minimum when it is negative, then maps each score to a*score+b so the
 * average is kept. The maximum becomes lsMult times the average, unless that would push the
 * minimum below zero; then the minimum maps to 0 instead. Negative results are clamped to 0.
 */
package pelnovia.ga.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.scale.LinearScaling;

public class ShiftLinearScaling extends LinearScaling 
{
	  @Override
	  public double[] execute( Population p )
	    {
		    int len = p.getSize();
		    double[] fitness = new double[len];
		  
		    double pmin = p.getMinScore();
		    double pmax = p.getMaxScore();
		    double pave = p.getAveScore();
		  
		    if( pmin < 0.0 )
		    {
	            for (int i=0; i<len; i++) fitness[i] = p.getScore(i) - pmin;
		  
			    pmax -= pmin;
			    pave -= pmin;
	            pmin = 0.0;
		    }
		    else
		    {
	            for (int i=0; i<len; i++) fitness[i] = p.getScore(i);
		    }
		    
		    double a , b;
	        if (pave == pmax)
	        {
	            a = 1.0;
	            b = 0.0;
	        }
	        else if (pmin > ((lsMult*pave - pmax) / (lsMult - 1.0)))
	        {
	            double   delta = pmax - pave;

	            a = ((lsMult - 1.0) * pave) / delta;
	            b = (pave * (pmax - lsMult * pave)) / delta;
	        }
	        else
	        {
	            double   delta = pave - pmin;

	            a =  pave / delta;
	            b = -pmin * pave / delta;
	        }
	  
		    for( int i = 0; i < p.getSize(); i++ )
		    {
	            fitness[i] = fitness[i] * a + b;		  
		        if( fitness[i] < 0 ) fitness[i] = 0;
		    }

		    return fitness;
	    }		
}
