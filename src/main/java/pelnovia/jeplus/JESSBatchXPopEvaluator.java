/*
 * Evaluates a population of integer chromosomes by sending them as one batch to a remote
 * simulation service and then reading the results back from disk. runSimulations writes each
 * chromosome's job string to a list file and submits the shared job record on a new client thread.
 * It then polls flags that the listener callbacks set from that thread. A retry counter is shared
 * between the polling loop and the callbacks and decides whether the job is resubmitted.
 */
package pelnovia.jeplus;

import pelnovia.ga.eval.ranker.PopulationRanker;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import jeplus.EPlusBatch;

import allavio.client.ClientSideJobRecord;
import allavio.client.JEPlusSimulationServiceUser;
import allavio.data.DataPopulationDetails;
import allavio.data.DataSimulationResultSet;
import allavio.distributed.AJOB;
import allavio.distributed.RJOB;
import allavio.distributed.RemoteJobOption;
import allavio.event.SimClientListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.eval.EvaluationPolicy;

/**
 * The evaluator registers itself as the listener of its own client, so the client's callbacks
 * arrive in the methods below.
 */
public class JESSBatchXPopEvaluator extends AbstractJEPlusXPopEvaluator implements SimClientListener {
    private static final Logger logger = LoggerFactory.getLogger(JESSBatchXPopEvaluator.class);
    
    protected EPlusBatch                    BatchManager = null;
    protected JEPlusSimulationServiceUser   SimClient = null;
    protected ClientSideJobRecord           JobTemplate = null;
    
    /**
     * Number of attempts allowed per runSimulations call; Retries is reset to this value before
     * each batch is submitted.
     */
    static final int           NumberOfRetries = 3;
    // Set by the client thread's callbacks and polled here, so volatile; each callback sets its
    // flag last, so the poll sees Retries as the callback left it.
    private volatile boolean    SimulationFinished = false;
    private volatile boolean    SimulationFailed = false;
    private volatile int        Retries = NumberOfRetries;
    
    /**
     * One job record is built here and reused by every call. runSimulations changes only its
     * subset and job type, so the job directory, name, result folder and return type stay fixed.
     * more_results asks for full RESULTS; otherwise only a SUMMARY_TABLE is requested.
     */
    public JESSBatchXPopEvaluator(EvaluationPolicy policy, PopulationRanker ranker, JEPlusOptimisationModel simModel, EPlusBatch simManager, String clientcfg, boolean more_results) {
    	super(policy, ranker, simModel);
    	BatchManager = simManager;
    	SimClient = new JEPlusSimulationServiceUser(clientcfg);
    	SimClient.addListener(this);
    	
        JobTemplate = new ClientSideJobRecord();
        JobTemplate.setJob_Dir(BatchManager.getProject().getBaseDir());
        JobTemplate.setJob_Name("OPT");
        JobTemplate.setResult_Dir(BatchManager.getProject().resolveWorkDir());
        if(more_results) {
            JobTemplate.setReturn_type(RemoteJobOption.ReturnType.RESULTS.name());
        }
        else {
            JobTemplate.setReturn_type(RemoteJobOption.ReturnType.SUMMARY_TABLE.name());
        }
    }
    
    public JEPlusSimulationServiceUser getSimClient() {
    	return SimClient;
    }
    
    @Override
	public DataSimulationResultSet runSimulations(ArrayList<EPlusModelXIntegerChromosome> individuals, DataPopulationDetails PopDetails) {
    	if(individuals.size() > 0){
    		// Each row is replaced by the array that getJobString returns, and column 0 holds the
    		// job ID copied onto the chromosome. The join below takes every row's width from the
    		// first row, so all job strings are expected to have the same length.
    		String[][] jobs = new String[individuals.size()][individuals.get(0).getSize() + 2];
    		for(int i = 0; i < individuals.size(); i++){
    			Chromosome chrom = individuals.get(i);
    			jobs[i] = SimModel.getJobString(chrom);
    			((IF_EPlusModelEncoding)chrom).setJobID(jobs[i][0]);
    		}
    		StringBuilder buf = new StringBuilder();
    		
    		// Rows {"J1","0","3"} and {"J2","1","2"} give "J1,0,3;J2,1,2;".
    		for(int i = 0; i < jobs.length; i++) {
    			for(int j = 0; j < jobs[0].length; j++) {
    				buf.append(j == 0 ? "" : ",").append(jobs[i][j]);
    			}
    			buf.append(";");
    		}
    		// Job_Dir is joined to the file name with no separator, so it must end with one. A
    		// failed write is only logged, and the job is still submitted naming jobs.txt.
    		try (FileWriter fw = new FileWriter(JobTemplate.getJob_Dir()+"jobs.txt") ) {
    			fw.write(buf.toString());
			} catch (IOException ioe) {
	    		logger.error("Cannot write to "+JobTemplate.getJob_Dir()+"jobs.txt...", ioe);
			}
    		JobTemplate.setSubset_Type(RemoteJobOption.ProjectSubset.LIST_FILE.name());
    		JobTemplate.setSubset_list("jobs.txt");
    		// Once the client holds a project transaction, from an earlier submission or from
    		// setExistingProjectTXN, the job goes as a job set referring to it. Otherwise the
    		// whole project is sent as a new project job.
    		if(SimClient.getLastProjectTXN() > 0) {
        		JobTemplate.setJob_Type(AJOB.Type.JEPLUS_JOB_SET.name());
        		JobTemplate.setRef_ID(SimClient.getLastProjectTXN());
        		JobTemplate.setSubset_reuse(false);
    		}
    		else {
    			JobTemplate.setJob_Type(AJOB.Type.JEPLUS_PROJECT.name());
        		JobTemplate.setSubset_reuse(false);
    		}
    		Retries = NumberOfRetries;
    		do {
        		SimulationFinished = false;
        		SimulationFailed = false;
        		SimClient.setJobToSubmit(JobTemplate);
        		// Each attempt runs the client on a new thread. This thread then checks the
        		// volatile flags once a second until a callback sets one of them.
        		new Thread(SimClient, "Simulation Client").start();
        		try {
        			do {
        				Thread.sleep(1000);
        			} while(!SimulationFinished && !SimulationFailed);
        		}
        		catch(InterruptedException iex) {;}
        		// Success, or a failure other than rejection, has already set Retries to 0, so
        		// this makes it negative and the loop ends. A rejection lowers Retries in the
        		// callback as well as here: with 3 retries, 3 becomes 1 and the job is
        		// resubmitted, then 1 becomes -1 and the loop stops. A cancel or client error
        		// leaves Retries unchanged, so the job is resubmitted until the count runs out.
        		--Retries;
    		} while(Retries > 0);
    	}
    	
        // These details are set even when nothing was submitted.
        PopDetails.setIsRemote(true);
        PopDetails.setBatchJobID(Long.toString(JobTemplate.getID()));
        PopDetails.setLocalResultFolder(JobTemplate.getResult_Dir());
        
        DataSimulationResultSet resultset = null;
        // Results are collected only when the last attempt did not fail; otherwise null is
        // returned. With an empty population, SimulationFailed still holds the outcome of the
        // previous call.
        if(!SimulationFailed) {
	        // Results are read from the local result folder using the model's RVX. The job archive
	        // is passed only when archiving is enabled, and null is passed otherwise.
	        HashMap<String, ArrayList<ArrayList<double[]>>> Results = EPlusBatch.getSimulationResults( 
	        		BatchManager.getAgent().getResultCollectors(), JobTemplate.getResult_Dir(), SimModel.getRvx(), BatchManager.isEnableArchive() ? BatchManager.getJobArchive() : null);
	        resultset = new DataSimulationResultSet();
	        resultset.setSimResultMap( Results );
        }
        return resultset;
    }
    
    /**
     * Call this before runSimulations so that the first submission becomes a job set on an
     * existing project transaction.
     */
    public void setExistingProjectTXN(long txn) {
    	SimClient.setLastProjectTXN(txn);
    }
    
	@Override
	public void simulationUpdate(Object source) {
	}

	@Override
	public void simulationFinished(Object source) {
		// Only events for the template job count here. Retries is zeroed before the flag is set,
		// so the polling thread sees the final count when it wakes.
		if(JobTemplate.equals(source)){
			Retries = 0;
			SimulationFinished = true;
		}
	}

	@Override
	public void simulationFailed(Object source) {
		if(JobTemplate.equals(source)){
			// A rejection lowers the counter and allows a resubmit; any other failure zeroes it
			// and stops the retry loop.
			if( JobTemplate.getJob_status().equals(RJOB.JobStatus.REJECTED.name()) ){
				logger.debug("Simulation request rejected: "+JobTemplate.getMessage());
				logger.debug("Try resubmit.");
				--Retries;
			}
			else{
				logger.debug("Simulation request failed: "+JobTemplate.getJob_status()+" - "+JobTemplate.getMessage());
				Retries = 0;
			}
			SimulationFailed = true;
		}
	}

	@Override
	public void simulationCanceled(Object source) {
		if(JobTemplate.equals(source)){
			logger.debug("Simulation is cancelled or rejected by server: "+JobTemplate.getJob_status()+" - "+JobTemplate.getMessage());
			// Only the failure flag is set, so the polling loop resubmits while Retries stays
			// above zero.
			SimulationFailed = true;
		}
	}

	@Override
	public void clientError(Object source) {
		// Unlike the other callbacks, this one does not check the source, so an error from any job
		// ends the current wait as a failure.
		SimulationFailed = true;
		logger.error("Simulation error: "+source);
	}
	
	public void abandon() {
		// Cancels every job the client still lists as awaiting.
		Collection<ClientSideJobRecord> jobs = SimClient.getAwaitingJobs().values();
		for(ClientSideJobRecord job : jobs) {
			SimClient.cancel_job(job);
		}
	}
    
}
