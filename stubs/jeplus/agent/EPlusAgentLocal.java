/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.agent;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import jeplus.EPlusTask;
import jeplus.EPlusWinTools;
import jeplus.JEPlusConfig;
import jeplus.data.ExecutionOptions;

/** Runs the queued jobs on this machine, a few at a time: writes each job's input, copies the weather
 *  and RVI files and runs the engine in the job folder.
 */
public class EPlusAgentLocal extends EPlusAgent {

    public EPlusAgentLocal(ExecutionOptions settings) {
        super("Local batch simulation controller", settings);
        attachDefaultCollector();
    }

    @Override
    public void run() {
        StartTime = new Date();
        setState(AgentState.RUNNING);
        JEPlusConfig config = JEPlusConfig.getDefaultInstance();
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Settings.getNumThreads()));
        for (EPlusTask job : new ArrayList<>(JobQueue)) {
            JobQueue.remove(job);
            RunningJobs.add(job);
            pool.submit(() -> {
                boolean ok = !StopAgent && job.preprocessInputFile(config)
                        && EPlusWinTools.copyWorkFiles(job.getWorkingDir(), job.getWorkEnv().WeatherDir + job.getWorkEnv().WeatherFile,
                                job.getWorkEnv().RVIDir + job.getWorkEnv().RVIFile)
                        && EPlusWinTools.runEPlus(config, job.getWorkingDir(), false) == 0;
                RunningJobs.remove(job);
                (ok ? FinishedJobs : RejectedJobs).add(job);
            });
        }
        pool.shutdown();
        try {
            pool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        writeLog(FinishedJobs.size() + " jobs finished and " + RejectedJobs.size() + " rejected since " + DateFormat.format(StartTime));
        setState(AgentState.FINISHED);
    }
}
