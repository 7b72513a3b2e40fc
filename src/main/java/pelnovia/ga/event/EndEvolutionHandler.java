/*
 * Reacts to the end of a run by writing its final outputs, each enabled by a flag in the settings
 * object. It reads the generation count and current population from the GeneticAlgorithm that
 * fired the event. It then optionally prints the final population's first chromosome, saves a
 * final snapshot, dumps the GA's global family history, and appends operator statistics. Each file
 * step has its own try block, so a failure in one still lets the later ones run.
 */
package pelnovia.ga.event;

import pelnovia.ga.EAsettings;
import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XGenerationalGA;

import java.io.File;
import java.io.FileWriter;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.event.EndEvolutionEvent;
import pt.zenvatra.jdeal.event.EndEvolutionListener;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
* A simple event message handling class which performs savings of the population 
* dumps
*/
public class EndEvolutionHandler implements EndEvolutionListener{

	/**
	 * Gates every output below; when null, as after the no-argument constructor, the handler
	 * writes nothing.
	 */
	EAsettings Setting = null;

	public EndEvolutionHandler(){}
	public EndEvolutionHandler(EAsettings set){ Setting = set; }

	public void endEvolutionAchieved(EndEvolutionEvent e) {

		GeneticAlgorithm ea = (GeneticAlgorithm) e.getSource();
		int currentGen = ea.getStatistics().getCurrentGeneration();

		Population curpop = ea.getCurrentPopulation();
		Chromosome chrom = curpop.getChromosome(0);
		EvaluationInfo evalinfo = chrom.getEvaluationInfo();

		if(Setting != null && Setting.OutputMode >= EAsettings.VERBOSE){
			System.out.println("\nThe final generation:\n");
			System.out.println(ea.getStatistics().getCurrentGeneration() + " : " + 
				chrom.toString() + " --> " + evalinfo.toString());
		}

		// Runs only when the final generation number is a multiple of SnapShotsGap; for example, a
		// gap of 10 saves at generation 50 but not at 47. The fixed file name means each run
		// overwrites Pop-final.rec in the working directory.
		if(Setting != null && Setting.SaveSnapShots)
			if(currentGen % Setting.SnapShotsGap == 0){
			try{
				FileWriter fw = new FileWriter("Pop-final.rec");
				fw.write(curpop.toString());
				fw.close();
			}catch(Exception ex){ System.err.println("EndEvolutionHandler.SaveSnapShot: "+ex.toString()); }
		}

		// Save family history
		if(Setting != null && Setting.SaveFamilyStat){
			try{
				File dumpdir = new File(Setting.FamilyStatDumpDir);
				// mkdir creates only the last path level, so the parent of FamilyStatDumpDir must
				// already exist.
				if(!dumpdir.exists() || !dumpdir.isDirectory())
					dumpdir.mkdir();
				
				// The history is read from GlobalHistory, so the event source must be an
				// XGenerationalGA; otherwise the cast throws and only the error line is printed.
				FileWriter fw = new FileWriter(Setting.FamilyStatDumpDir+"\\TopoStat_All.lst");
				((XGenerationalGA)ea).GlobalHistory.outputToStream(fw);
				fw.close();
			}catch(Exception ex){ System.err.println("EndGenerationHandler.SaveTopoProductionFile: "+ex.toString()); }			
		}

		// Save Operator Statistics File
		if(Setting != null && Setting.SaveOpStat)
		try{
			// Opened in append mode, so each run adds a block after earlier ones.
			FileWriter fw = new FileWriter(Setting.OpStatFile, true);
			double avescore = ea.getStatistics().getAveScoreCurrentPop();
			double minscore = ea.getStatistics().getMinScoreCurrentPop();
			IF_TunableOperator xo = (IF_TunableOperator) ea.getCrossover();
			IF_TunableOperator mut = (IF_TunableOperator) ea.getMutator();

			// Block layout: a START header with the generation and the average and minimum scores,
			// the crossover and mutation statistics indented by four spaces, an END line, and a
			// trailing blank line.
			fw.write("[START Gen "+currentGen+"] ave_score = "+avescore+" min_score = "+minscore+": \n"+
				"[XO] = \n"+xo.getOpStatString("    ",0)+
				"[MUT] = \n"+mut.getOpStatString("    ", 0)+
				"[END Gen "+currentGen+"]\n");
			fw.write("\n");
			fw.flush();
			fw.close();
		}catch(Exception ex){ System.err.println("EndEvolutionHandler.SaveOpStatFile: "+ex.toString()); }			
	}
	
}
