/*
 * Runs a batch of queued tasks on a batch scheduler. Each task's input files are prepared on a
 * worker thread (PreProcTask), each prepared task becomes a qsub command, and these commands go to
 * a PBSFeeder, which submits them. The agent then polls for each job's "job.done!" marker while a
 * WatchDogTask may give up on jobs that never reach the scheduler, and finally collects results.
 * The preparation threads, the wait loop and the watchdog share pbsjobs, RunningJobs and
 * RejectedJobs. The Feeder outlives a single run call, so later batches can join the same feeder.
 */
package allavio.agent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import jeplus.EPlusPostProcessor;
import jeplus.EPlusTask;
import jeplus.EPlusWorkEnv;
import jeplus.JEPlusConfig;
import jeplus.JEPlusFrameMain;
import jeplus.agent.EPlusAgent;
import jeplus.data.ExecutionOptions;

import allavio.ExecutionWorker;
import allavio.gui.JPanel_AgentPBSoptions;
import allavio.gui.JPanel_PBSSettings;
import allavio.pbs.PBSFeeder;
import allavio.pbs.PBSFuncs;
import allavio.pbs.PBSJob;

/**
 * Controller for PBS job submission and monitoring
 *
 */
public class EPlusAgentPBSX extends EPlusAgent {

    /**
     * Kept between run calls: run reuses it, restarts it or replaces it, and WatchDogTask reads
     * its queue size and its count of jobs in the scheduler.
     */
    PBSFeeder Feeder = null;
    /**
     * Returned by isAvailable.
     */
    protected boolean PBSready = true;
    /**
     * One entry per task accepted by PreProcTask, added as each preparation thread finishes, so
     * the order can differ from JobQueue order. Synchronized, as those threads add at once.
     */
    List<PBSJob> pbsjobs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Caps how many preparation threads run at once at one fewer than the core count, but at least
     * one: 8 cores gives 7, and 1 core gives max(1, 0) = 1.
     */
    int NProcs = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);

    @Override
    public void setState(AgentState State) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void showAgentMonitorGUI(boolean show, boolean reset) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Prepares one task on its own thread and records the outcome. A task that is accepted goes
     * into both pbsjobs and RunningJobs, and a task that fails preparation goes into RejectedJobs.
     */
    protected class PreProcTask implements Runnable {

        protected EPlusTask Job = null;

        public PreProcTask(EPlusTask job) {
            Job = job;
        }

        @Override
        public void run() {
            EPlusWorkEnv job_env = Job.getWorkEnv();
            String job_home = job_env.getParentDir();    // Where to store this job
            // Batch serial number, or 0 when the owner is not an ExecutionWorker. It is stored in
            // each PBSJob so that the stop path in run can remove and cancel this batch's jobs by
            // the same number.
            long sn = 0;
            if (JobOwner instanceof ExecutionWorker) {
                sn = ((ExecutionWorker) JobOwner).getJobSN();
            }
            try {
                // Reuse an existing prepared input unless re-running, otherwise prepare the task files
                if ((!getSettings().isRerunAll() && new File(job_home + "/" + Job.getJobID() + "/in.idf").exists()) || Job.preprocessInputFile(JEPlusConfig.getDefaultInstance())) {
                    // Canonical paths give the job script absolute locations that do not depend on
                    // the submitting process's working directory.
                    String jobpath = new File(job_home).getCanonicalPath();
                    // The scheduler job is named "Z" followed by the job ID, and -v passes a
                    // comma-separated list of environment variables to the job script named last.
                    String command = "qsub -N Z" + Job.getJobID()
                            + " -v EPLUS_JOB_HOME=" + jobpath
                            + ",EPLUS_JOB_ID=" + Job.getJobID()
                            + ",WEATHER_DIR=" + new File(job_env.WeatherDir).getCanonicalPath()
                            + ",WEATHER_FILE=" + job_env.WeatherFile
                            + ",RVI_FILE=" + new File(job_env.RVIDir + job_env.RVIFile).getCanonicalPath()
                            + ",KEEP_RESULTS=" + job_env.KeepEPlusFiles
                            + " " + new File(Settings.getPBSscriptFile()).getCanonicalPath();
                    PBSJob thisjob = new PBSJob(sn, jobpath, Job.getJobID(), command);
                    pbsjobs.add(thisjob);
                    RunningJobs.add(Job);
                } else {
                    RejectedJobs.add(Job);
                }
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }

    /**
     * Works as a two-strike check. One tick where the feeder queue is empty, running jobs remain
     * and none are in the scheduler sets the flag. A later tick with the feeder queue empty then
     * moves every running job to RejectedJobs, which ends the wait loop in run.
     */
    protected class WatchDogTask extends TimerTask {

        boolean NoMoreJobsInQueue = false;
        EPlusAgentPBSX Agent = null;

        public WatchDogTask(EPlusAgentPBSX agent) {
            Agent = agent;
        }

        @Override
        public void run() {
            // The check is skipped while the feeder still holds unsubmitted jobs, and the flag is
            // left as it was.
            if (Agent.Feeder.getQueueSize() > 0) {
                // Still has jobs in Feeder waiting to be submitted.
                return;
            } else {
                // Once set, the flag is never cleared. Any later tick with an empty feeder queue
                // rejects all remaining running jobs, even if jobs have since appeared in the
                // scheduler.
                if (NoMoreJobsInQueue) {
                    // Reject all if still not responding. Squiqly...
                    Agent.getRejectedJobs().addAll(Agent.getRunningJobs());
                    Agent.getRunningJobs().clear();
                    return;
                } else if (Agent.getRunningJobs().size() > 0 && Feeder.getNumJobsInPBS() == 0) {
                    // Have jobs to run but none of them has shown up
                    // May be there is an issue on the server
                    NoMoreJobsInQueue = true;
                }
            }
        }
    }

    /**
     * Attaches the default result collector that runResultCollection uses at the end of run.
     */
    public EPlusAgentPBSX(ExecutionOptions settings) {
        super("Local PBS-X controller (vela)", settings);
        attachDefaultCollector();
        PBSready = true;
    }

    @Override
    public boolean isAvailable() {
        return PBSready;
    }

    @Override
    public int addJob(EPlusTask job) {
        // Tasks only wait in JobQueue here; nothing is prepared or submitted until run.
        JobQueue.add(job);
        return JobQueue.size();
    }

    public void setFeeder(PBSFeeder feeder) {
        this.Feeder = feeder;
    }

    /**
     * Runs in this order: prepare every queued task in parallel, drop tasks that are already done,
     * hand the rest to the feeder, poll for completion, handle a user stop, then collect results
     * and timings.
     */
    @Override
    public void run() {
        getJobOwner().setSimulationRunning(true);
        purgeAllLists();
        pbsjobs.clear();    // the previous batch's jobs were handed to the feeder already
        StartTime = new Date();
        Date MidTime = null;
        writeLog("PBS agent started at: " + DateFormat.format(StartTime) + "\n");
        try {
            writeLog("Preparing individual job directories ... (this can take a while!)");

            // Pre process jobs
            if (Processors == null) {
                // Created lazily; the same list throttles and tracks the preparation threads.
                Processors = new ArrayList<>();
            }
            for (int k = 0; k < JobQueue.size(); k++) {
                EPlusTask task = JobQueue.get(k);
                PreProcTask pre = new PreProcTask(task);

                // Blocks until fewer than NProcs threads are alive, pruning finished threads every
                // 50 ms.
                while (Processors.size() >= NProcs) {
                    for (int i = 0; i < Processors.size(); i++) {
                        Thread proc = Processors.get(i);
                        if (!proc.isAlive()) {
                            // remove(Object) shifts later elements down, so i-- keeps the loop
                            // from skipping the next thread.
                            Processors.remove(proc);
                            i--;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {
                    }
                }
                Thread proc = new Thread(pre);
                Processors.add(proc);
                proc.start();

                // Logs progress every 200 tasks: k = 199 logs "200 jobs prepared so far".
                if (k > 0 && (k + 1) % 200 == 0) {
                    writeLog("    " + (k + 1) + " jobs prepared so far; " + RejectedJobs.size() + " jobs have been rejected.");
                }

                // The stop check comes after this task's thread has started, so threads already
                // started still finish and add their results.
                if (StopAgent) {
                    break;
                }
            }

            // Wait for all processors to finish
            while (Processors.size() > 0) {
                // All preparation threads must end before pbsjobs and RunningJobs are read below,
                // because those threads are still adding to them.
                for (int i = 0; i < Processors.size(); i++) {
                    Thread proc = Processors.get(i);
                    if (!proc.isAlive()) {
                        Processors.remove(proc);
                        i--;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
            // Emptying RunningJobs makes the wait loop below exit at once, which leads on to the
            // stop branch.
            if (StopAgent) {
                RunningJobs.clear();
                writeLog("    Preparation stopped by user.");
            }

            // Not re-running, remove all finished jobs
            for (int i = 0; i < RunningJobs.size(); i++) {
                // With rerun-all, a stale marker is deleted so the wait loop does not count the
                // job as finished before it runs again. Otherwise the job's PBSJob is dropped so
                // it is not submitted, and the task stays in RunningJobs, where the first poll
                // moves it to FinishedJobs.
                File thisres = new File(getJobOwner().getResolvedEnv().ParentDir + RunningJobs.get(i).getJobID() + "/job.done!");
                if (thisres.exists()) {
                    if (getSettings().isRerunAll()) {
                        thisres.delete();
                    } else {
                        String done = RunningJobs.get(i).getJobID();
                        pbsjobs.removeIf(job -> job.getJobId().equals(done));
                    }
                }
            }

            // Three cases: with no feeder yet, one is created with the user name, the jobs and the
            // submission cap. A feeder whose thread has ended is replaced by one built from it. A
            // live feeder simply receives the new jobs.
            if (pbsjobs.size() > 0) {
                if (Feeder == null) {
                    Feeder = new PBSFeeder(System.getProperty("user.name"), pbsjobs, Settings.getJobSubmissionCap());
                } else if (!Feeder.isAlive()) {
                    Feeder = new PBSFeeder(Feeder);
                    Feeder.addPBSjobs(pbsjobs);
                } else {
                    Feeder.addPBSjobs(pbsjobs);
                }
                // start is only called when the feeder is not already running, so a feeder that is
                // still busy with an earlier batch keeps going.
                if (!Feeder.isFeederRunning()) {
                    Feeder.start();
                }
            }
            MidTime = new Date();
            writeLog("Pre-process finished at: " + DateFormat.format(MidTime));
            writeLog("" + JobQueue.size() + " JEPlus jobs processed. ");
            // The count is logged before JobQueue is cleared, so the next run starts from an empty
            // queue.
            JobQueue.clear();
            // Counts only jobs still to be submitted, after already-done jobs were removed.
            writeLog("" + pbsjobs.size() + " PBS job scripts to be submitted. ");
            if (pbsjobs.size() <= 0) {
                writeLog("Please check your project settings and start again.");
            } else {
                writeLog("Please wait for results...");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            writeLog("Exception occured during processing...");
            if (MidTime == null) MidTime = new Date();    // pre-processing ended here
        }

        // Now wait for results
        Timer WatchDog = new Timer();
        // The first watchdog tick comes 30 s after the wait begins, and later ticks come every 15
        // minutes (900000 ms).
        WatchDog.schedule(new WatchDogTask(this), 30000, 900000);

        // Scans every 2 s. The loop ends when every job has a marker, when the watchdog moves the
        // rest to RejectedJobs, or when StopAgent is set.
        while (!StopAgent && !RunningJobs.isEmpty()) {
            for (int i = 0; i < RunningJobs.size(); i++) {
                File thisres = new File(getJobOwner().getResolvedEnv().ParentDir + RunningJobs.get(i).getJobID() + "/job.done!");
                if (thisres.exists()) {
                    try {
                        // Waits 200 ms after the marker appears before treating the job as
                        // finished.
                        Thread.sleep(200);
                    } catch (Exception ex) {
                    }
                    // remove(i) shifts the list, and i-- rechecks the same index on the next pass.
                    EPlusTask thistask = RunningJobs.remove(i);
                    FinishedJobs.add(thistask);
                    i--;

                    writeLog(thistask.getJobID() + " has finished. " + RunningJobs.size() + " more to go...");
                }
            }
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
            }
        }
        // Cancelling the timer stops any further watchdog ticks once waiting is over.
        WatchDog.cancel();

        if (StopAgent) {
            writeLog("PBS agent was stopped by user. I am trying to delete queued jobs, and then collect results... \n");
            // Without a prepared PBS job there is no feeder, and nothing of this batch to remove.
            if (Feeder != null) {
                if (JobOwner instanceof ExecutionWorker) {
                    // Removes queued jobs and cancels running jobs tagged with this batch's serial
                    // number, the same number PreProcTask stored. Owners that are not an
                    // ExecutionWorker use 0, which matches the default there.
                    Feeder.removeJobsOfBatch(((ExecutionWorker) JobOwner).getJobSN());
                    Feeder.cancelRunningJobsOfBatch(((ExecutionWorker) JobOwner).getJobSN());
                } else {
                    Feeder.removeJobsOfBatch(0L);
                    Feeder.cancelRunningJobsOfBatch(0L);
                }

                Feeder.resetQueue();
            }
            PBSFuncs.deleteAllJobsOfUser(System.getProperty("user.name"));
            // StopAgent is reset so that the next run is not stopped at once.
            StopAgent = false;
        } else {
            writeLog("Done! Starting result collection ...\n");
        }

        // Pull results
        writeLog("Collecting results ...");
        // Results are collected after a normal finish and after a stop alike, so partial results
        // are still gathered.
        runResultCollection();
        EPlusPostProcessor.collectTimeStamps(getJobOwner(), getJobOwner().getResolvedEnv().getParentDir(), getJobOwner().getResolvedEnv().getParentDir() + "/job_time_stamps.csv");
        writeLog("Done!\n");

        Date EndTime = new Date();
        writeLog("PBS agent finished at: " + DateFormat.format(EndTime));
        // Times are whole seconds from integer division: 125400 ms gives 125.
        writeLog("Total execution time = " + (EndTime.getTime() - StartTime.getTime()) / 1000 + " seconds, including " + (MidTime.getTime() - StartTime.getTime()) / 1000 + " seconds for pre-processing. \n");

        getJobOwner().setSimulationRunning(false);
    }

    @Override
    public JPanel getSettingsPanel(JEPlusFrameMain hostframe) {
        return new JPanel_PBSSettings();
    }

    @Override
    public JPanel getOptionsPanel(JEPlusFrameMain hostframe) {
        return new JPanel_AgentPBSoptions(hostframe, Settings);
    }

    @Override
    public int getExecutionType() {
        return 2;
    }

    @Override
    public boolean checkAgentSettings() {
        return true;
    }
}
