/*
 * Handles the event fired once the initial population exists, and writes the starting-point
 * outputs selected in the settings object. It can print the population, save a snapshot as
 * Pop-Init.rec, append a progress line tagged as generation 0, and dump the population's species
 * census. Each step is skipped when the settings are null. Each step catches its own exceptions,
 * so one failing file does not block the others.
 */
package pelnovia.ga.event;

import pelnovia.ga.EAsettings;
import pelnovia.ga.SpeciesXPopulation;
import pelnovia.ga.XPopulation;

import java.io.File;
import java.io.FileWriter;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.event.InitializationEvent;
import pt.zenvatra.jdeal.event.InitializationListener;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

public class EndInitializationHandler implements InitializationListener{

	EAsettings Setting = null;

	public EndInitializationHandler(){}
	public EndInitializationHandler(EAsettings set){ Setting = set; }

	public void initializationPerformed(InitializationEvent e) {

		GeneticAlgorithm ea = (GeneticAlgorithm) e.getSource();
		// No generation has run yet, so the progress line is tagged with 0.
		int currentGen = 0;

		Population curpop = ea.getCurrentPopulation();
		Chromosome chrom = curpop.getChromosome(0);
		EvaluationInfo evalinfo = chrom.getEvaluationInfo();

		if(Setting != null && Setting.OutputMode >= EAsettings.VERBOSE)
			System.out.println(curpop.toString());

		// No SnapShotsGap check applies here; the initial snapshot is always saved when snapshots
		// are enabled.
		if(Setting != null && Setting.SaveSnapShots){
			try{
				FileWriter fw = new FileWriter("Pop-"+"Init"+".rec");
				fw.write(curpop.toString());
				fw.close();
			}catch(Exception ex){ System.err.println("EndInitializationHandler.SaveSnapShot: "+ex.toString()); }
		}

		// Save the progress line with population statistics
		if(Setting != null && Setting.SaveProgress){
			try{
				FileWriter fw = new FileWriter(Setting.ProgressFile, true);
				double[][] data = ((XPopulation)curpop).getPopStatistics();

				// Same layout as the per-generation progress line, so the initial population
				// becomes the first entry of the progress file.
				fw.write(" "+currentGen+" : ");
				fw.write(chrom.toString() + " --> " + evalinfo.toString() + " :: ");	
				for(int i = 0; i < data.length; i++){
					for(int j = 0; j < data[0].length; j++)
						fw.write(" "+data[i][j]);
					fw.write(",");
				}
				fw.write("\n");
				fw.flush();
				fw.close();
			}catch(Exception ex){ System.err.println("EndInitializationHandler.SaveProgressFile: "+ex.toString()); ex.printStackTrace();}			
		}

		// Save family history
		if(Setting != null && Setting.SaveFamilyStat){
			try{
				File dumpdir = new File(Setting.FamilyStatDumpDir);
				// mkdir creates only the last path level, so the parent directory must already
				// exist.
				if(!dumpdir.exists() || !dumpdir.isDirectory())
					dumpdir.mkdir();
				
				// The census is read from the population rather than the GA, so the population
				// must be a SpeciesXPopulation; a failed cast is reported by the catch.
				FileWriter fw = new FileWriter(Setting.FamilyStatDumpDir+"\\TopoStat_Init.lst");
				((SpeciesXPopulation)curpop).SpeciesCensus.outputToStream(fw);
				fw.flush();
				fw.close();
			}catch(Exception ex){ System.err.println("EndInitializationHandler.SaveTopoProductionFile: "+ex.toString()); }			
		}
	}
}
