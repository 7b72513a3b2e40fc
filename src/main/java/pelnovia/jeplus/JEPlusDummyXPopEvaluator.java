/*
 * Stands in for a real simulation run by answering each job from results read once from a
 * comma-separated file, keyed by the job ID in the file's second column. The constructor loads
 * those rows into PreCalculatedResults, then turns each ID's rows into a reference solution with
 * metrics in the model's reference map. runSimulations builds its result set by looking up each
 * chromosome's job ID in that table instead of simulating. doEvaluation waits ArtificialDelay
 * milliseconds and then hands over to the parent evaluator.
 */
package pelnovia.jeplus;

import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.ga.eval.ranker.PopulationRanker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import jeplus.data.RVX;

import allavio.data.DataPopulationDetails;
import allavio.data.DataSimulationResultSet;
import allavio.data.DataSolutionDetails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.eval.EvaluationPolicy;
import pt.zenvatra.util.PopEvalFaultException;

/**
 * A dummy population evaluator that does not actually run the simulation. Instead it will pick pre-calculated
 * results according to their IDs.
 */
public class JEPlusDummyXPopEvaluator extends AbstractJEPlusXPopEvaluator {

    private final static Logger logger = LoggerFactory.getLogger(JEPlusDummyXPopEvaluator.class);
    
    /**
     * Storage of pre-calculated results, keyed by job ID. Each entry holds the result rows read for that ID.
     */
    protected HashMap<String, ArrayList<double[]>> PreCalculatedResults=null;
    /**
     * Additional header information for the pre-calculated results, but is not used.
     */
    protected ArrayList<String> PreCalculatedHeaders=null;
    /**
     * Global non-dominated solutions
     */
    protected HashMap<String, ArrayList<double[]>> GlobalFront=null;    // The global non-dominated solutions
    /**
     * Artificial delay (in milliseconds) before each evaluation
     */
    protected int ArtificialDelay = 3000;
    
    /**
     * SimModel is set before loading because the reference step at the end reads its RVX and
     * reference map. A read or number-format failure is only logged, so any rows read before it
     * still become references and the object is still built.
     */
    public JEPlusDummyXPopEvaluator(EvaluationPolicy policy, PopulationRanker cer, JEPlusOptimisationModel m, String resultfile) {
        super(policy, cer, m);
        SimModel = m;
        PreCalculatedResults = new HashMap<>();
        PreCalculatedHeaders = new ArrayList<>();
        // Load pre-calculated results from file
        try (
            BufferedReader fr=new BufferedReader(new FileReader(resultfile));
            ) {
            // The header row gives one name per value column; the first three columns hold no
            // values.
            String line=fr.readLine();
            if (line != null) {
                // Skip the first 3 columns, put the headers in PreCalculatedHeaders
                String[] items=line.split("\\s*,\\s*");
                for (int i=3; i<items.length; i++) {
                    PreCalculatedHeaders.add(items[i]);
                }
            }
            line=fr.readLine();
            // Each later row, e.g. "r1, job7, x, 1.5, 2.0", adds [1.5, 2.0] under key "job7";
            // blank lines are skipped, and the separator regex also drops spaces around commas.
            while (line != null) {
                if (line.trim().length()>0) {
                    // Parse line if it is not empty; skip the first 3 columns
                    String[] items=line.split("\\s*,\\s*");
                    // The array holds exactly the columns after the third, so its length follows
                    // each row rather than the header.
                    double[] data = new double[items.length-3];
                    for (int i=3; i<items.length; i++) {
                        data[i-3] = Double.parseDouble(items[i]);
                    }
                    // Rows that share an ID are kept in file order in one list, which
                    // calculateMetrics later receives together.
                    if (PreCalculatedResults.containsKey(items[1])) {
                        ArrayList<double[]> list = PreCalculatedResults.get(items[1]);
                        list.add(data);
                    } else {
                        ArrayList<double[]> list = new ArrayList<>();
                        list.add(data);
                        PreCalculatedResults.put(items[1], list);
                    }
                }
                line=fr.readLine();
            }
        } catch (IOException | NumberFormatException ex) {
            logger.error("Error reading pre-calculated result file "+resultfile, ex);
        }
        
        // Now, calculate the metrics of the pre-calculated solutions as the references
        RVX rvx = SimModel.getRvx();
        // One evaluation info, sized by the RVX objective and constraint counts, is shared across
        // all IDs.
        MO_CollectiveEvaluationInfo evalInfo = new MO_CollectiveEvaluationInfo(rvx.getObjectives().length, rvx.getConstraints().length);
        ArrayList<ArrayList<double[]>> result = new ArrayList<>();
        for (String key : PreCalculatedResults.keySet()) {
            // The outer list is reused: it is cleared and refilled so that each call sees only
            // this ID's rows, as a single entry.
            result.clear();
            result.add(PreCalculatedResults.get(key));
            HashMap<String, Double> metrics=new HashMap<>();
            JEPlusEvaluator.calculateMetrics(rvx, result, evalInfo, metrics);
            // The solution, named by the ID, replaces any reference already stored under that key.
            DataSolutionDetails sol = new DataSolutionDetails(key, false, null);
            sol.setMetrics(metrics);
            SimModel.getReferences().put(key, sol);
        }
    }

    public HashMap<String, ArrayList<double[]>> getPreCalculatedResults() {
        return PreCalculatedResults;
    }
    
    /**
     * Returns a 2×N array, N being the number of IDs: row 0 holds the first value and row 1 the
     * second value of each ID's first result row. Column order follows the map's iteration order,
     * not the file order.
     */
    public double[][] getResultsAsXYArray() {
        double[][] res = new double[2][PreCalculatedResults.size()];
        int i=0;
        for (ArrayList<double[]> row : PreCalculatedResults.values()) {
            double[] d = row.get(0);
            res[0][i]=d[0];
            res[1][i]=d[1];
            i++;
        }
        return res;
    }
    
    /**
     * Nothing is simulated: the population is marked local with no batch job or result folder, and
     * results come only from the loaded table.
     */
    @Override
    public DataSimulationResultSet runSimulations(ArrayList<EPlusModelXIntegerChromosome> individuals, DataPopulationDetails PopDetails) {
        PopDetails.setIsRemote(false);
        PopDetails.setBatchJobID(null);
        PopDetails.setLocalResultFolder(null);
        HashMap<String, ArrayList<ArrayList<double[]>>> Results = new HashMap<>();

        // Prepare list of requests
        if (individuals.size()>0) {
            // Create array
            String[][] jobs = new String[individuals.size()][individuals.get(0).getSize()+2];
            for (int i=0; i<individuals.size(); i++) {
                EPlusModelXIntegerChromosome chrom = individuals.get(i);
                // Element 0 of the job string is the job ID, which is written to the chromosome
                // and used as the lookup key; the row allocated above is replaced by this array.
                jobs[i] = SimModel.getJobString(chrom);
                chrom.setJobID(jobs[i][0]);
                ArrayList<ArrayList<double[]>> temp = new ArrayList<>();
                // Each ID maps to a one-item list of that ID's rows, the same shape the
                // constructor passes to calculateMetrics. An ID absent from the file gives a list
                // holding null, and a repeated ID overwrites the earlier entry.
                temp.add(PreCalculatedResults.get(jobs[i][0]));
                Results.put(jobs[i][0], temp);
            }
        }
        
        // Return results
        DataSimulationResultSet resultset = new DataSimulationResultSet();
        resultset.setSimResultMap(Results);
        return resultset;
    }

    @Override
    protected PopulationEvaluator.Result doEvaluation(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException {
        try {
            // The wait runs before every evaluation; with the default of 3000 it adds three
            // seconds per call.
            Thread.sleep(ArtificialDelay);
        } catch (InterruptedException ex) {
            // An interrupted wait is only logged, and evaluation still goes ahead.
            java.util.logging.Logger.getLogger(JEPlusMO_EventHandler.class.getName()).log(Level.INFO, null, ex);
        }
        
        return super.doEvaluation(pop, evaluator);
    }
    
    
}
