/*
 * Reads the node settings, starts that many execution nodes each on its own thread, then runs
 * itself as a thread serving job-server commands on a fixed port. Each connection carries exactly
 * one ACMD in and one RCMD reply out. The command thread and the node threads share the nodes'
 * Stop and Ready flags: wake-up, stop and stopManager write them. main calls startNodes before
 * start, so the first command already finds the nodes in the list.
 */
package allavio.distributed;

import allavio.gui.JPanel_ExecNodeGUI;
import allavio.util.CpuInfo;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import jeplus.JEPlusConfig;
import jeplus.data.JobRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the execution nodes of this machine and answers the job server's commands on port 2993:
 * wake-up, stop, status text, job history and CPU report.
 *
 * Settings (execnode.cfg): ServerAddress (127.0.0.1), ServerPort (2994), NumberOfNodes (1),
 * LocalDir (nodes/), EPConfigFile (jeplus.cfg, naming the engine), RequestDelay (5000 ms), ShowUI (false).
 */
public class JEPlusExecNodeManager extends Thread
{
    final static Logger logger = LoggerFactory.getLogger(JEPlusExecNodeManager.class);
    /**
     * The port is fixed; no setting can change it.
     */
    public static final int CommandPort = 2993;

    protected String JobServerAddr;
    protected int JobServerPort;
    protected int NumberOfNodes;
    protected String LocalDir;
    protected long RequestDelay;
    protected boolean ShowUI;
    protected JEPlusConfig DefaultConfig;
    protected ArrayList<JESSSingleExecNode> Nodes = new ArrayList<>();
    protected ServerSocket CommandSocket = null;

    /**
     * Missing keys fall back to their defaults. A missing file throws IOException, and a
     * non-numeric number setting throws NumberFormatException.
     */
    public JEPlusExecNodeManager(String cfgfile) throws IOException {
        super("ExecNodeManager");
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(cfgfile)) {
            p.load(in);
        }
        JobServerAddr = p.getProperty("ServerAddress", "127.0.0.1");
        JobServerPort = Integer.parseInt(p.getProperty("ServerPort", "2994"));
        NumberOfNodes = Integer.parseInt(p.getProperty("NumberOfNodes", "1"));
        LocalDir = p.getProperty("LocalDir", "nodes/");
        // Adds a trailing slash, for example "work" becomes "work/".
        if (!LocalDir.endsWith("/")) LocalDir += "/";
        RequestDelay = Long.parseLong(p.getProperty("RequestDelay", "5000"));
        ShowUI = Boolean.parseBoolean(p.getProperty("ShowUI", "false"));
        // The engine configuration file is named through this system property, which is set before
        // the default configuration is fetched.
        System.setProperty("jeplus.cfg", p.getProperty("EPConfigFile", "jeplus.cfg"));
        DefaultConfig = JEPlusConfig.getDefaultInstance();
    }

    public static void main(String[] args) throws IOException {
        JEPlusExecNodeManager manager = new JEPlusExecNodeManager(args.length > 0 ? args[0] : "execnode.cfg");
        manager.startNodes();
        manager.start();
    }

    public String getJobServerAddr() { return JobServerAddr; }

    public int getJobServerPort() { return JobServerPort; }

    public JEPlusConfig getDefaultConfig() { return DefaultConfig; }

    /** The engine configuration for a node and an input file's engine version: here the default one */
    public JEPlusConfig getEPlusConfig(String clientId, String version) { return DefaultConfig; }

    public ArrayList<JESSSingleExecNode> getNodes() { return Nodes; }

    /** Creates the nodes and sets them going, each in its own thread */
    public void startNodes() {
        JTabbedPane tabs = ShowUI ? new JTabbedPane() : null;
        for (int i = 0; i < NumberOfNodes; i++) {
            JPanel_ExecNodeGUI gui = ShowUI ? new JPanel_ExecNodeGUI("Node " + i) : null;
            JESSSingleExecNode node = new JESSSingleExecNode(this, i, gui);
            node.LocalDir = LocalDir;
            // Request and extended delays both equal RequestDelay, and the dormant delay is ten
            // times that; 5000 gives 5000, 5000 and 50000 ms.
            node.REQdelay = node.ExtDelay = RequestDelay;
            node.DormantDelay = 10 * RequestDelay;
            Nodes.add(node);
            // Each node gets a tab titled with its client id.
            if (tabs != null) tabs.addTab(node.getClientId(), gui);
        }
        // the window is built and shown on the event thread before the nodes log into it
        if (tabs != null) try {
            SwingUtilities.invokeAndWait(() -> {
                JFrame frame = new JFrame("Execution nodes");
                frame.add(tabs);
                frame.pack();
                frame.setVisible(true);
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            logger.error("Cannot show the nodes' window.", ex);
        }
        // Each node runs on a thread named after its client id.
        for (JESSSingleExecNode node : Nodes) new Thread(node, node.getClientId()).start();
    }

    /** Answers the job server's commands until stopped */
    @Override
    public void run() {
        // Serves one connection at a time: accept it, read one command, write one reply, and let
        // try-with-resources close the socket.
        try (ServerSocket server = new ServerSocket(CommandPort)) {
            CommandSocket = server;
            // The loop ends when stopManager closes the socket. The blocked accept then throws,
            // and the error goes unlogged because the socket is already closed.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    ACMD cmd = (ACMD) new ObjectInputStream(socket.getInputStream()).readObject();
                    ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                    out.writeObject(answer(cmd));
                    out.flush();
                } catch (IOException | ClassNotFoundException ex) {
                    if (!server.isClosed()) logger.error("Error answering a command.", ex);
                }
            }
        } catch (IOException ex) {
            logger.error("Cannot listen on port " + CommandPort, ex);
        }
    }

    protected RCMD answer(ACMD cmd) {
        switch (cmd.getCmdType()) {
            case ACMD.WAKEUP:
                // Only nodes that are not Ready are restarted: Stop is cleared and a new thread
                // runs the same node object.
                for (JESSSingleExecNode node : Nodes) if (!node.Ready) {
                    node.Stop = false;
                    new Thread(node, node.getClientId()).start();
                }
                return new RCMD(cmd.getSerialNum(), true, "Nodes are awake", null);
            case ACMD.STOP:
                // Stop only sets the flags; the reply goes back without waiting for the nodes.
                for (JESSSingleExecNode node : Nodes) node.Stop = true;
                return new RCMD(cmd.getSerialNum(), true, "Nodes are stopping", null);
            case ACMD.NODE_UPDATE:
                StringBuilder buf = new StringBuilder();
                // Node status texts are joined with "; ".
                for (JESSSingleExecNode node : Nodes) buf.append(buf.length() > 0 ? "; " : "").append(node.getStatus());
                return new RCMD(cmd.getSerialNum(), true, buf.toString(), null);
            case ACMD.NODE_REPORT:
                HashMap<String, ArrayList<JobRecord>> history = new HashMap<>();
                for (JESSSingleExecNode node : Nodes) {
                    // A null or empty text reports every node; otherwise only the node with that
                    // client id is reported, so an unknown id yields an empty map. Each history is
                    // copied into a new list.
                    if (cmd.getCmdText() == null || cmd.getCmdText().isEmpty() || cmd.getCmdText().equals(node.getClientId()))
                        history.put(node.getClientId(), new ArrayList<>(node.getJobHistory()));
                }
                return new RCMD(cmd.getSerialNum(), true, null, history);
            // Every other command type gets the CPU report; if the report throws, the reply
            // carries false and the exception text.
            default:
                try {
                    return new RCMD(cmd.getSerialNum(), true, new CpuInfo().getCPUInfo(), null);
                } catch (Exception ex) {
                    return new RCMD(cmd.getSerialNum(), false, "CPU report is not available: " + ex, null);
                }
        }
    }

    /** Stops the nodes and the command port */
    public void stopManager() throws IOException {
        // Closing the socket makes the blocked accept fail, which ends run.
        for (JESSSingleExecNode node : Nodes) node.Stop = true;
        if (CommandSocket != null) CommandSocket.close();
    }
}
