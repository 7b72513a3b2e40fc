/*
 * Evaluates a population by running its jobs on this machine. runSimulations builds a fresh batch
 * of the model, stores the batch's local agent in the model, runs one job per distinct job ID and
 * reads the results from the batch's folder.
 */
package pelnovia.jeplus;

import allavio.data.DataPopulationDetails;
import allavio.data.DataSimulationResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import jeplus.EPlusBatch;
import jeplus.EPlusTask;
import jeplus.agent.EPlusAgentLocal;
import pelnovia.ga.eval.ranker.PopulationRanker;
import pt.zenvatra.jdeal.eval.EvaluationPolicy;

/**
 * Evaluates a population by running its jobs on this machine, through a batch of the model with its
 * local agent, and reading their results from the job folders.
 */
public class JEPlusLocalXPopEvaluator extends AbstractJEPlusXPopEvaluator {

    public JEPlusLocalXPopEvaluator(EvaluationPolicy policy, PopulationRanker ranker, JEPlusOptimisationModel model) {
        super(policy, ranker, model);
    }

    @Override
    public DataSimulationResultSet runSimulations(ArrayList<EPlusModelXIntegerChromosome> individuals, DataPopulationDetails popDetails) {
        EPlusBatch batch = new EPlusBatch(null, SimModel);
        // The agent is kept on the model, and its result collectors are read once the jobs have
        // run.
        SimModel.LocalAgent = (EPlusAgentLocal) batch.getAgent();
        ArrayList<EPlusTask> jobs = new ArrayList<>();
        HashSet<String> ids = new HashSet<>();
        for (EPlusModelXIntegerChromosome chrom : individuals) {
            String[] job = SimModel.getJobString(chrom);
            // Every individual is given its job ID, even when its job is shared with another
            // individual.
            chrom.setJobID(job[0]);
            // individuals with the same genes share one job
            if (ids.add(job[0])) jobs.add(batch.createJob(job[0], Integer.parseInt(job[2]), Arrays.copyOfRange(job, 3, job.length)));
        }
        // Taken before the run; the job folders lie under this directory, and popDetails records
        // it as the local result folder.
        String resultDir = batch.getResolvedEnv().getParentDir();
        // When runJobs reports zero, null is returned and popDetails is left unchanged.
        if (batch.runJobs(jobs) == 0) return null;
        popDetails.setIsRemote(false);
        popDetails.setBatchJobID(null);
        popDetails.setLocalResultFolder(resultDir);
        DataSimulationResultSet results = new DataSimulationResultSet();
        results.setSimResultMap(EPlusBatch.getSimulationResults(SimModel.LocalAgent.getResultCollectors(), resultDir, SimModel.getRvx(), null));
        return results;
    }
}
