/*
 * Hands a pre-packaged project to a remote simulation service instead of running tasks locally.
 * run builds a ClientSideJobRecord from the settings, checks the server, registers this agent as a
 * listener and starts the client on its own thread, then returns. Completion, failure,
 * cancellation and client errors come back through the SimClientListener callbacks, which log
 * elapsed time and clear the owner's running flag. The client's output stream follows whichever
 * GUI panel is set, and falls back to System.err.
 */
package allavio.agent;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import jeplus.EPlusBatch;
import jeplus.EPlusTask;
import jeplus.JEPlusFrameMain;
import jeplus.agent.EPlusAgent;
import jeplus.data.ExecutionOptions;
import jeplus.gui.EPlusTextPanelOld;
import jeplus.gui.JEPlusPrintablePanel;

import allavio.client.ClientSideJobRecord;
import allavio.client.JEPlusSimulationServiceUser;
import allavio.distributed.AJOB;
import allavio.distributed.RemoteJobOption;
import allavio.event.SimClientListener;
import allavio.gui.JPanel_AgentRemoteServerOptions;
import allavio.gui.JPanel_RemoteServerSettings;

/**
 * Remote Server controller
 *
 */
public class EPlusAgentRemoteServer extends EPlusAgent implements SimClientListener {

    protected String ClientCfgFile = "client.cfg";
    protected JEPlusSimulationServiceUser SimulationClient = null;
    /**
     * Client IDs are formed as ClientType + "_0", giving "jEPlusAgent_0".
     */
    protected String ClientType = "jEPlusAgent";

    /**
     * The client is built here without server details. isAvailable fills in the address, port, ID
     * and output stream from Settings before its first ping.
     */
    public EPlusAgentRemoteServer(ExecutionOptions settings) {
        super("Online simulation controller", settings);
        Processors = null;
        SimulationClient = new JEPlusSimulationServiceUser();
        ValidationRequired = false;
    }

    /**
     * Client output goes to the owner's GUI output panel when there is one, and otherwise to
     * System.err.
     */
    public EPlusAgentRemoteServer(ExecutionOptions settings, EPlusBatch jobOwner) {
        super("Online simulation controller", settings);
        Processors = null;
        setJobOwner(jobOwner);
        PrintStream ui = System.err;
        JEPlusFrameMain GUI = jobOwner.getGUI();
        if (GUI != null) {
            GUIPanel = GUI.getOutputPanel();
            ui = GUI.getOutputPanel().getPrintStream();
        }
        SimulationClient = new JEPlusSimulationServiceUser(settings.getRemoteServerAddr(), settings.getRemoteServerPort(), ClientType + "_0", ui);
        ValidationRequired = false;
    }

    /**
     * A positive transaction serial number is taken to mean an earlier exchange succeeded, and no
     * ping is sent. Otherwise the client is created or reconfigured from the current Settings and
     * pinged, so edits made in the settings panel take effect here.
     */
    @Override
    public boolean isAvailable() {
        // Ping server to see if it is OK
        if (SimulationClient != null && SimulationClient.getTXNserialNum() > 0) {
            return true;
        } else {
            if (SimulationClient == null) {
                SimulationClient = new JEPlusSimulationServiceUser(
                        Settings.getRemoteServerAddr(),
                        Settings.getRemoteServerPort(),
                        ClientType + "_0",
                        getGUIPanel() == null ? System.err : getGUIPanel().getPrintStream());
            } else {
                try {
                    SimulationClient.setRemoteServer(InetAddress.getByName(Settings.getRemoteServerAddr()));
                } catch (UnknownHostException ex) {
                    // An unknown host is only logged; the client keeps its previous server address
                    // and the ping still runs.
                    Logger.getLogger(EPlusAgentRemoteServer.class.getName()).log(Level.SEVERE, null, ex);
                }
                SimulationClient.setRemotPortNum(Settings.getRemoteServerPort());
                SimulationClient.setClientId(ClientType + "_0");
                SimulationClient.setDbo(getGUIPanel() == null ? System.err : getGUIPanel().getPrintStream());
            }
            return SimulationClient.pingServer();
        }
    }

    @Override
    public int addJob(EPlusTask job) {
        // Every call throws, because this agent submits only the packaged project named in the
        // settings.
        throw new UnsupportedOperationException("Remote server agent executes only pre-packaged jobs. Live jobs are not supported!");
    }

    /**
     * Returns as soon as the client thread starts. The running flag set here is cleared by one of
     * the terminal callbacks.
     */
    @Override
    public void run() {
        getJobOwner().setSimulationRunning(true);
        purgeAllLists();
        StartTime = new Date();
        writeLog("Remote Server agent started at: " + DateFormat.format(StartTime) + "\n");

        // Prepare job request
        ClientSideJobRecord job = new ClientSideJobRecord();
        job.setJob_Name("Job");
        job.setJob_Dir(Settings.getPackedFile());
        job.setResult_Dir(Settings.getWorkDir());
        job.setJob_Type(AJOB.Type.JEPLUS_PROJECT.name());
        // Maps the subset code: -1 is all jobs, 0 uses a list file, 1 is a chain test, and 2 is a
        // random sample of getNumberOfJobs jobs. Any other value leaves the subset type unset.
        switch (Settings.getSubSet()) {
            case -1:
                job.setSubset_Type(RemoteJobOption.ProjectSubset.ALL.name());
                break;
            case 0:
                job.setSubset_Type(RemoteJobOption.ProjectSubset.LIST_FILE.name());
                job.setSubset_list(Settings.getJobListFile());
                break;
            case 1:
                job.setSubset_Type(RemoteJobOption.ProjectSubset.CHAIN_TEST.name());
                break;
            case 2:
                job.setSubset_Type(RemoteJobOption.ProjectSubset.RANDOM.name());
                job.setSubset_param(Settings.getNumberOfJobs());
                break;
        }

        // Check server connection
        if (isAvailable()) {
            // Start client thread
            SimulationClient.addListener(this);
            SimulationClient.setJobToSubmit(job);
            Thread runner = new Thread(SimulationClient);
            runner.start();
        } else {
            writeLog("Simulation server " + SimulationClient.getRemoteServer().getHostAddress() + " is not available.");
        }
    }

    @Override
    public JPanel getSettingsPanel(JEPlusFrameMain hostframe) {
        return new JPanel_RemoteServerSettings(this);
    }

    @Override
    public JPanel getOptionsPanel(JEPlusFrameMain hostframe) {
        return new JPanel_AgentRemoteServerOptions(hostframe, this);
    }

    @Override
    public int getExecutionType() {
        return 6;
    }

    @Override
    public boolean checkAgentSettings() {
        // Validating the settings pings the server through isAvailable, with the same
        // reconfiguration side effects.
        return isAvailable();
    }

    /**
     * Any progress object the client reports is logged through its toString.
     */
    @Override
    public void simulationUpdate(Object source) {
        // Just write log
        writeLog(source.toString());
    }

    /**
     * Elapsed time is measured from the StartTime set in run, in whole seconds.
     */
    @Override
    public void simulationFinished(Object source) {
        // Done, clean up
        writeLog("Done!\n");
        Date EndTime = new Date();
        writeLog("Remote Server agent finished at: " + DateFormat.format(EndTime));
        writeLog("Total execution time = " + (EndTime.getTime() - StartTime.getTime()) / 1000 + " seconds.\n");
        getJobOwner().setSimulationRunning(false);
    }

    /**
     * Like simulationFinished, this logs the elapsed time and clears the running flag, but first
     * logs the reason.
     */
    @Override
    public void simulationFailed(Object source) {
        // Done, clean up
        writeLog("Simulation failed due to " + source + "\n");
        Date EndTime = new Date();
        writeLog("Remote Server agent finished at: " + DateFormat.format(EndTime));
        writeLog("Total execution time = " + (EndTime.getTime() - StartTime.getTime()) / 1000 + " seconds.\n");
        getJobOwner().setSimulationRunning(false);
    }

    /**
     * Ends the run the same way as simulationFailed, with the cancellation reason logged first.
     */
    @Override
    public void simulationCanceled(Object source) {
        // Done, clean up
        writeLog("Simulation cancelled due to " + source + "\n");
        Date EndTime = new Date();
        writeLog("Remote Server agent finished at: " + DateFormat.format(EndTime));
        writeLog("Total execution time = " + (EndTime.getTime() - StartTime.getTime()) / 1000 + " seconds.\n");
        getJobOwner().setSimulationRunning(false);
    }

    /**
     * Also ends the run and clears the running flag, because the client cannot continue after its
     * own error.
     */
    @Override
    public void clientError(Object source) {
        // Done, clean up
        writeLog("Simulatin failed due to client error: " + source + "\n");
        Date EndTime = new Date();
        writeLog("Remote Server agent finished at: " + DateFormat.format(EndTime));
        writeLog("Total execution time = " + (EndTime.getTime() - StartTime.getTime()) / 1000 + " seconds.\n");
        getJobOwner().setSimulationRunning(false);
    }

    /**
     * Moves the client's output along with the agent's log, using System.err when the panel is
     * null.
     */
    @Override
    public void setGUIPanel(EPlusTextPanelOld gui) {
        this.GUIPanel = gui;
        SimulationClient.setDbo(GUIPanel == null ? System.err : GUIPanel.getPrintStream());
    }

    @Override
    public void setStopAgent(boolean StopAgent) {
        this.StopAgent = StopAgent;
    }

    @Override
    public void setGUIPanel(JEPlusPrintablePanel gui) {
        // Same redirection as the other overload, for the printable panel type.
        this.GUIPanel = gui;
        SimulationClient.setDbo(GUIPanel == null ? System.err : GUIPanel.getPrintStream());
    }

    @Override
    public void setState(AgentState State) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void showAgentMonitorGUI(boolean show, boolean reset) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
