/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.agent;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JPanel;
import jeplus.EPlusBatch;
import jeplus.EPlusTask;
import jeplus.JEPlusFrameMain;
import jeplus.data.ExecutionOptions;
import jeplus.gui.EPlusTextPanelOld;
import jeplus.gui.JEPlusPrintablePanel;

/** The base of the agents a batch runs its jobs through: the job lists, the settings, the log and
 *  the names of the result files collected from each job folder.
 */
public abstract class EPlusAgent implements Runnable {
    public enum AgentState { READY, RUNNING, FINISHED, ERROR }

    protected String AgentID;
    protected ExecutionOptions Settings;
    protected EPlusBatch JobOwner = null;
    protected List<EPlusTask> JobQueue = Collections.synchronizedList(new ArrayList<>());
    protected List<EPlusTask> RunningJobs = Collections.synchronizedList(new ArrayList<>());
    protected List<EPlusTask> FinishedJobs = Collections.synchronizedList(new ArrayList<>());
    protected List<EPlusTask> RejectedJobs = Collections.synchronizedList(new ArrayList<>());
    protected ArrayList<Thread> Processors = null;
    protected boolean StopAgent = false;
    protected Date StartTime = null;
    protected DateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected JEPlusPrintablePanel GUIPanel = null;
    protected boolean ValidationRequired = true;
    protected AgentState State = AgentState.READY;
    protected ArrayList<String> ResultCollectors = new ArrayList<>();

    public EPlusAgent(String name, ExecutionOptions settings) {
        AgentID = name;
        Settings = settings;
    }

    public ExecutionOptions getSettings() { return Settings; }

    public EPlusBatch getJobOwner() { return JobOwner; }

    public void setJobOwner(EPlusBatch owner) { JobOwner = owner; }

    public List<EPlusTask> getJobQueue() { return JobQueue; }

    public List<EPlusTask> getRunningJobs() { return RunningJobs; }

    public List<EPlusTask> getFinishedJobs() { return FinishedJobs; }

    public List<EPlusTask> getRejectedJobs() { return RejectedJobs; }

    /** Empties the lists of running, finished and rejected jobs; the queue is kept */
    public void purgeAllLists() {
        RunningJobs.clear();
        FinishedJobs.clear();
        RejectedJobs.clear();
    }

    /** Writes to the agent's panel, or to the standard output without one */
    public void writeLog(String line) {
        PrintStream out = (GUIPanel != null) ? GUIPanel.getPrintStream() : System.out;
        out.println(AgentID + ": " + line);
    }

    /** Collects the engine's CSV output of each job */
    public void attachDefaultCollector() {
        if (!ResultCollectors.contains("eplusout.csv")) ResultCollectors.add("eplusout.csv");
    }

    /** Reports how many finished jobs hold each collected result file */
    public void runResultCollection() {
        for (String file : ResultCollectors) {
            long n = FinishedJobs.stream().filter(t -> new java.io.File(t.getWorkingDir(), file).exists()).count();
            writeLog(file + " collected from " + n + " of " + FinishedJobs.size() + " jobs");
        }
    }

    public ArrayList<String> getResultCollectors() { return ResultCollectors; }

    public JEPlusPrintablePanel getGUIPanel() { return GUIPanel; }

    public void setGUIPanel(EPlusTextPanelOld gui) { GUIPanel = gui; }

    public void setGUIPanel(JEPlusPrintablePanel gui) { GUIPanel = gui; }

    public boolean isAvailable() { return true; }

    /** Queues a job; returns the queue length */
    public int addJob(EPlusTask job) {
        JobQueue.add(job);
        return JobQueue.size();
    }

    public void setState(AgentState state) { State = state; }

    public void showAgentMonitorGUI(boolean show, boolean reset) { }

    public JPanel getSettingsPanel(JEPlusFrameMain gui) { return null; }

    public JPanel getOptionsPanel(JEPlusFrameMain gui) { return null; }

    public int getExecutionType() { return 0; }

    public boolean checkAgentSettings() { return true; }

    public void setStopAgent(boolean stop) { StopAgent = stop; }
}
