/*
 * Runs batches on an SGE scheduler using the parent's flow: tasks are prepared in parallel by the
 * inherited PreProcTask, done jobs are filtered out, the rest go to a feeder, the agent polls for
 * "job.done!" markers under the inherited WatchDogTask, and finally collects results. The feeder
 * created here is an SGEFeeder. An existing feeder is always reused, even when its thread has
 * ended. The preparation loop does not check StopAgent, so a stop takes effect only in the wait
 * loop.
 */
package allavio.agent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import jeplus.EPlusPostProcessor;
import jeplus.EPlusTask;
import jeplus.data.ExecutionOptions;

import allavio.ExecutionWorker;
import allavio.pbs.PBSFeeder;
import allavio.pbs.PBSFuncs;
import allavio.pbs.SGEFeeder;

/**
 * Controller for SGE job submission and monitoring
 *
 */
public class EPlusAgentSGEX extends EPlusAgentPBSX {

    /**
     * AgentID is overwritten after the parent constructor, because the parent passes its own name
     * to the base class.
     */
    public EPlusAgentSGEX(ExecutionOptions settings) {
        super(settings);
        AgentID = "Local SGE-X controller";
        PBSready = true;
    }

    @Override
    public void setFeeder(PBSFeeder feeder) {
        this.Feeder = feeder;
    }

    /**
     * Same sequence as the parent's run, apart from how the feeder is created and the absence of a
     * stop check while preparing.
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
                Processors = new ArrayList<>();
            }
            // Every queued task gets a preparation thread; a stop request does not cut this loop
            // short.
            for (int k = 0; k < JobQueue.size(); k++) {
                EPlusTask task = JobQueue.get(k);
                PreProcTask pre = new PreProcTask(task);

                // At most NProcs preparation threads run at once, and finished ones are pruned
                // every 50 ms.
                while (Processors.size() >= NProcs) {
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
                Thread proc = new Thread(pre);
                Processors.add(proc);
                proc.start();

                if (k > 0 && (k + 1) % 200 == 0) {
                    writeLog("    " + (k + 1) + " jobs prepared so far; " + RejectedJobs.size() + " jobs have been rejected.");
                }
            }

            // Wait for all processors to finish
            while (Processors.size() > 0) {
                // Waits for all preparation threads, because they are still adding to pbsjobs and
                // RunningJobs.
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

            // Not re-running, remove all finished jobs
            for (int i = 0; i < RunningJobs.size(); i++) {
                // With rerun-all, stale markers are deleted. Otherwise jobs that are already done
                // are dropped from submission but stay in RunningJobs, so the first poll marks
                // them finished.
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

            if (pbsjobs.size() > 0) {
                // The first batch creates an SGEFeeder. Later batches add their jobs to the
                // existing feeder whatever its thread state, and start is called only if it is not
                // running.
                if (Feeder == null) {
                    Feeder = new SGEFeeder(System.getProperty("user.name"), pbsjobs, Settings.getJobSubmissionCap());
                } else {
                    Feeder.addPBSjobs(pbsjobs);
                }
                if (!Feeder.isFeederRunning()) {
                    Feeder.start();
                }
            }
            MidTime = new Date();
            writeLog("Pre-process finished at: " + DateFormat.format(MidTime));
            // The count is logged before JobQueue is cleared, so the next run starts from an empty
            // queue.
            writeLog("" + JobQueue.size() + " JEPlus jobs processed. ");
            JobQueue.clear();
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
        // The watchdog first checks after 30 s and then every 15 minutes.
        WatchDog.schedule(new WatchDogTask(this), 30000, 900000);

        // Polls every 2 s until all jobs are finished or rejected, or until StopAgent is set.
        while (!StopAgent && !RunningJobs.isEmpty()) {
            for (int i = 0; i < RunningJobs.size(); i++) {
                File thisres = new File(getJobOwner().getResolvedEnv().ParentDir + RunningJobs.get(i).getJobID() + "/job.done!");
                if (thisres.exists()) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception ex) {
                    }
                    // remove(i) followed by i-- keeps the scan on the element that moved into
                    // place.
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
        WatchDog.cancel();

        if (StopAgent) {
            writeLog("PBS agent was stopped by user. I am trying to delete queued jobs, and then collect results... \n");
            // Without a prepared PBS job there is no feeder, and nothing of this batch to remove.
            if (Feeder != null) {
                if (JobOwner instanceof ExecutionWorker) {
                    // Removes and cancels this batch's jobs by the serial number PreProcTask
                    // stored in them, or by 0 for owners that are not an ExecutionWorker.
                    Feeder.removeJobsOfBatch(((ExecutionWorker) JobOwner).getJobSN());
                    Feeder.cancelRunningJobsOfBatch(((ExecutionWorker) JobOwner).getJobSN());
                } else {
                    Feeder.removeJobsOfBatch(0L);
                    Feeder.cancelRunningJobsOfBatch(0L);
                }

                Feeder.resetQueue();
            }
            PBSFuncs.deleteAllJobsOfUser(System.getProperty("user.name"));
            // Resetting the flag keeps the next run from stopping at once.
            StopAgent = false;
        } else {
            writeLog("Done! Starting result collection ...\n");
        }

        // Pull results
        writeLog("Collecting results ...");
        // Results are collected whether the run finished or was stopped.
        runResultCollection();

        EPlusPostProcessor.collectTimeStamps(getJobOwner(), getJobOwner().getResolvedEnv().getParentDir(), getJobOwner().getResolvedEnv().getParentDir() + "/job_time_stamps.csv");
        writeLog("Done!\n");

        Date EndTime = new Date();
        writeLog("PBS agent finished at: " + DateFormat.format(EndTime));
        // Whole seconds from integer division; the pre-processing part runs from StartTime to
        // MidTime.
        writeLog("Total execution time = " + (EndTime.getTime() - StartTime.getTime()) / 1000 + " seconds, including " + (MidTime.getTime() - StartTime.getTime()) / 1000 + " seconds for pre-processing. \n");

        getJobOwner().setSimulationRunning(false);
    }
}
