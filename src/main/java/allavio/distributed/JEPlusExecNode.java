package allavio.distributed;

import allavio.gui.JPanel_ExecNodeGUI;
import java.awt.event.WindowEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import jeplus.JEPlusConfig;
import jeplus.data.JobRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the execution nodes: enlists with the job server, requests jobs, keeps a log and the
 * history of its jobs, and detaches from the server when the program shuts down.
 */
public abstract class JEPlusExecNode extends JEPlusClient implements java.awt.event.WindowListener
{
    final static Logger logger = LoggerFactory.getLogger(JEPlusExecNode.class);

    public String Description = "Exec Node";
    /**
     * These flags are volatile because they are read and written from different threads: the
     * node's own thread, the manager's command thread, the window and the shutdown hook.
     */
    public volatile boolean Ready = false;
    public volatile boolean Busy = false;
    public volatile boolean CheckedIn = false;
    public volatile boolean Stop = false;
    protected int PollCounter = 0;
    /** Delays (ms) between job requests, after 10 empty polls, and after 20 */
    protected long REQdelay = 5000, ExtDelay = 60000, DormantDelay = 300000;
    protected JobRecord CurrentJobRecord = null;
    protected ArrayList<JobRecord> JobHistory = new ArrayList<>();
    /** Folder of the jobs, ending with "/" */
    protected String LocalDir = "nodes/";
    protected JEPlusConfig DefaultConfig;
    protected JPanel_ExecNodeGUI GUI;

    public JEPlusExecNode(String server, int port, int c_id, JEPlusConfig cfg, PrintStream ui, JPanel_ExecNodeGUI gui) {
        // Gives ids such as "NODE_0". The manager's NODE_REPORT filter and the thread names use
        // them.
        super(server, port, "NODE_" + c_id, ui);
        DefaultConfig = cfg;
        GUI = gui;
    }

    public boolean isCheckedIn() {
        return CheckedIn;
    }

    public ArrayList<JobRecord> getJobHistory() {
        return JobHistory;
    }

    /** Enlists with the job server, which answers with the node's serial number */
    public boolean register(boolean suppressLog) {
        try (Socket socket = new Socket(RemoteServer, RemotPortNum)) {
            // The request is written and flushed before the input stream is opened, because
            // ObjectInputStream's constructor blocks until the peer's stream header arrives.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(new AENLIST(ClientId, socket.getLocalAddress()));
            out.flush();
            // A null reply or any failure (a refused connection, a reply of the wrong class)
            // returns false.
            RENLIST reply = (RENLIST) new ObjectInputStream(socket.getInputStream()).readObject();
            if (reply != null) {
                // ShutDownHook sends this serial number back when the node is busy.
                TXNserialNum = reply.getSerialNum();
                return true;
            }
        } catch (Exception ex) {
            // Logged under serial -1, as no job is involved.
            if (!suppressLog) writeLog(-1, "Cannot enlist with the server: " + ex);
        }
        return false;
    }

    /** Requests a job from the server; true if one has been received */
    public abstract boolean requestJob(boolean suppressLog);

    public void writeLog(long sn, String entry) {
        String line = new Date() + " [" + sn + "] " + ClientId + ": " + entry;
        if (GUI != null) GUI.appendContent(line + "\n");
        // Every line also goes to dbo, whether or not a window is attached.
        dbo.println(line);
    }

    /** Text of the node's state */
    public String getStatus() {
        // Stop outranks Busy and Busy outranks Ready, e.g. "NODE_0 busy, enlisted, 3 jobs done".
        return ClientId + (Stop ? " stopped" : Busy ? " busy" : Ready ? " ready" : " idle") + (CheckedIn ? ", enlisted" : "") + ", " + JobHistory.size() + " jobs done";
    }

    /** Detaches the node from the server, giving its current job back */
    public static class ShutDownHook extends Thread {
        protected JEPlusExecNode Node;

        public ShutDownHook(JEPlusExecNode node) {
            Node = node;
        }

        @Override
        public void run() {
            try (Socket socket = new Socket(Node.RemoteServer, Node.RemotPortNum)) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                // Sends -1 when idle, otherwise the serial number held by the busy node.
                out.writeObject(new ADETACH(Node.ClientId, socket.getLocalAddress(), Node.Busy ? Node.TXNserialNum : -1));
                out.flush();
            } catch (Exception ex) {
                // Only logged, because the hook runs once and has no way to retry.
                logger.warn("Node " + Node.ClientId + " cannot detach from the server: " + ex);
            }
        }
    }

    @Override
    public void windowOpened(WindowEvent e) {}
    @Override
    public void windowClosing(WindowEvent e) { Stop = true; }
    @Override
    public void windowClosed(WindowEvent e) {}
    @Override
    public void windowIconified(WindowEvent e) {}
    @Override
    public void windowDeiconified(WindowEvent e) {}
    @Override
    public void windowActivated(WindowEvent e) {}
    @Override
    public void windowDeactivated(WindowEvent e) {}
}
