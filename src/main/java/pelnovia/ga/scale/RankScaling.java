/*
 * Gives each individual a fitness of index divided by size, ignoring scores; for four individuals:
 * 0, 0.25, 0.5, 0.75.
 */
package pelnovia.ga.scale;

import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.Scaling;

public class RankScaling implements Scaling
    {	    
	    @Override
	    public double[] execute(Population p){
	    		
	    	int len = p.getSize();
	    	double[] fitness = new double[len];
	      
	    	for(int i=0; i<len; ++i)
	    		fitness[i] =  i / (double)len;
	    	
	    	return fitness;
	    }
    }
