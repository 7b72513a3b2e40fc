/*
 * Runs after every generation and writes per-generation outputs, each switched on by a flag in the
 * settings object. In turn it can print the whole population, append a progress line, write a
 * numbered snapshot, append operator statistics, and append a table of population statistics. The
 * progress and statistics steps cast the population to XPopulation to obtain getPopStatistics.
 * Each step catches its own exceptions, so one failing file does not stop the rest.
 */
package pelnovia.ga.event;

import pelnovia.ga.EAsettings;
import pelnovia.ga.IF_TunableOperator;
import pelnovia.ga.XPopulation;

import java.io.FileWriter;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.event.EndGenerationEvent;
import pt.zenvatra.jdeal.event.EndGenerationListener;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
* A simple event message handling class which performs savings of the population<br> 
* dumps (snapshots) 
*/
public class EndGenerationHandler implements EndGenerationListener{

	/**
	 * When null, every output step is skipped.
	 */
	EAsettings Setting = null;

	public EndGenerationHandler(){}
	public EndGenerationHandler(EAsettings set){ Setting = set; }

	public void endGenerationAchieved(EndGenerationEvent e) {

		GeneticAlgorithm ea = (GeneticAlgorithm) e.getSource();
		int currentGen = ea.getStatistics().getCurrentGeneration();

		Population curpop = ea.getCurrentPopulation();
		Chromosome chrom = curpop.getChromosome(0);
		EvaluationInfo evalinfo = chrom.getEvaluationInfo();

		// Printing requires both VERBOSE output mode and WriteStdOut.
		if(Setting != null && Setting.OutputMode >= EAsettings.VERBOSE && Setting.WriteStdOut)
			System.out.println("\n" + curpop.toString());

		// Save the progress line with population statistics
		if(Setting != null && Setting.SaveProgress){
			try{
				FileWriter fw = new FileWriter(Setting.ProgressFile, true);
				double[][] data = ((XPopulation)curpop).getPopStatistics();

				// Line layout: the generation, the first chromosome with its evaluation info, then
				// each statistics row's values separated by spaces and each row ended by a comma;
				// for example, rows {1,2} and {3,4} give " 1.0 2.0, 3.0 4.0,".
				fw.write(" "+currentGen+" : ");
				fw.write(chrom.toString() + " --> " + evalinfo.toString() + " :: ");	
				for(int i = 0; i < data.length; i++){
					// The column count comes from row 0, so every row must have at least as many
					// entries as the first.
					for(int j = 0; j < data[0].length; j++)
						fw.write(" "+data[i][j]);
					fw.write(",");
				}
				fw.write("\n");
				fw.flush();
				fw.close();
			}catch(Exception ex){ System.err.println("EndGenerationHandler.SaveProgressFile: "+ex.toString()); ex.printStackTrace();}			
		}

		// With a gap of 5, this writes Pop-5.rec, Pop-10.rec and so on, replacing any file of the
		// same name.
		if(Setting != null && Setting.SaveSnapShots)
			if(currentGen % Setting.SnapShotsGap == 0){
			try{
				FileWriter fw = new FileWriter("Pop-"+currentGen+".rec");
				fw.write(curpop.toString());
				fw.close();
			}catch(Exception ex){ System.err.println("EndGenerationHandler.SaveSnapShot: "+ex.toString()); }			
		}

		// Save Operator Statistics File
		if(Setting != null && Setting.SaveOpStat){
			try{
				// Appends the same START/END block layout that the end-of-evolution handler
				// writes.
				FileWriter fw = new FileWriter(Setting.OpStatFile, true);
				double avescore = ea.getStatistics().getAveScoreCurrentPop();
				double minscore = ea.getStatistics().getMinScoreCurrentPop();
				IF_TunableOperator xo = (IF_TunableOperator) ea.getCrossover();
				IF_TunableOperator mut = (IF_TunableOperator) ea.getMutator();

				fw.write("[START Gen "+currentGen+"] ave_score = "+avescore+" min_score = "+minscore+": \n"+
					"[XO] = \n"+xo.getOpStatString("    ",0)+
					"[MUT] = \n"+mut.getOpStatString("    ", 0)+
					"[END Gen "+currentGen+"]\n");
				fw.write("\n");
				fw.flush();
				fw.close();
			}catch(Exception ex){ System.err.println("EndGenerationHandler.SaveOpStatFile: "+ex.toString()); }			
		}

		// Save Population Statistics File
		if(Setting != null && Setting.SavePopStat){
			try{
				FileWriter fw = new FileWriter(Setting.PopStatFile, true);
				XPopulation pop = (XPopulation) curpop;
				double[][] data = pop.getPopStatistics();
			
				for(int i = 0; i < data.length; i++){
					// Writes one tab-separated line per statistics row, prefixed with the
					// generation and row index; for example, generation 3, row 0 with values 0.5
					// and 2 gives "3 \t0 \t0.5 \t2.0".
					fw.write(""+currentGen+" \t"+i);
					for(int j = 0; j < data[0].length; j++)
						fw.write(" \t"+data[i][j]);
					fw.write("\n");
				}
				fw.flush();
				fw.close();
			}catch(Exception ex){
				System.err.println("EndGenerationHandler.SavePopStatFile: "+ex.toString()); 
			}
		}
	}
	
}
