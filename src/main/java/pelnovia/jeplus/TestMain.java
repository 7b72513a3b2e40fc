/*
 * Loads a saved population snapshot, decodes it with a chromosome built from a jEPlus project
 * file, and prints the result.
 */
package pelnovia.jeplus;

import pelnovia.ga.XPopulation;

import jeplus.JEPlusProject;

import org.apache.log4j.PropertyConfigurator;

public class TestMain {
    
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Makes Arrays and Collections sorts use the older merge sort, which does not throw when a
        // comparator breaks the general compare contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        
        PropertyConfigurator.configure("log4j.cfg");
        
        try{
        	XPopulation pop = new XPopulation();
        	pop.loadFromSnapShot("Pop-final.rec", new JEPlusOptimisationModel(new JEPlusProject("ET_opt/project.jep")).createIntegerChromosome());
            System.out.println("This is what I've read:");
            System.out.println(pop.toString());
        }
        catch(Exception ex){
            JEPlusMOXGenerationalGA.logger.error("Exception in configuring next population. ", ex);
        }
        
    }
    
}
