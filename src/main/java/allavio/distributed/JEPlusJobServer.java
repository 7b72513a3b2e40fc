/*
 * Runs a job server for EnergyPlus simulation tasks: a thread listens on a TCP port and hands each
 * accepted connection to its own request handler thread, and request objects are answered by
 * processRequest. Jobs queued with addJobs are pulled by getNextJob, their working folders are
 * zipped by prepareExecJob and sent to an exec node, and they are tracked by transaction number in
 * CurrentTaskList. On submission a job is unpacked into FinishedJobs or moved to RejectedJobs.
 * Serial numbers come from a synchronized counter that is written back to the configuration file
 * on shutdown, so numbering continues across runs. Commands to nodes (status, history, wake up,
 * stop) each open a fresh socket to the node manager port, write one request object and read one
 * reply, while log lines go to a file and, when a GUI is shown, to a text panel.
 */
package allavio.distributed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import jeplus.EPlusTask;
import jeplus.EPlusWinTools;
import jeplus.EPlusWorkEnv;
import jeplus.JEPlusConfig;
import jeplus.data.JobRecord;
import jeplus.gui.EPlusTextPanelOld;

import allavio.event.SimClientListener;
import allavio.util.CpuInfo;
import allavio.util.DiskInfo;
import allavio.util.ZipUtil;

import org.hyperic.sigar.SigarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends Thread so that start() runs the accept loop in run(), and implements WindowListener so
 * that closing the log window can stop the server.
 */
public class JEPlusJobServer extends Thread implements WindowListener {

    final static Logger logger = LoggerFactory.getLogger(JEPlusJobServer.class);
    /**
     * The same path is read at construction and overwritten by saveConfiguration and
     * writeConfigFile.
     */
    protected String CfgFile = "server.cfg"; // default configuration file name
    protected Properties ServerProp = new Properties();
    /**
     * The defaults below are used when the configuration file is missing or any value fails to
     * parse, and getConfiguration then resets all of them together.
     */
    protected String ServerId = "JOBSERVER_1";
    protected int PortNumber = 2994;
    protected String LogFileName = "server.log";
    protected boolean ShowUI = true;
    protected String TempDir = "temp/";
    public String getTempDir(){return TempDir;}
    /**
     * Last serial number handed out; getNextSerialNumber pre-increments it, so the next number is
     * this value plus one.
     */
    protected long TransactionSN = 0;
    /**
     * Stays null when the log file could not be opened, and is set to null again at the end of
     * run(), which is why writeLog checks it before use.
     */
    protected PrintWriter LogWriter = null;
    protected EPlusTextPanelOld LogPanel = null;
    /**
     * Set by stopService; the accept loop in run() checks it at least once a second.
     */
    protected boolean Stop = false;
    // =========================================================
    protected ConcurrentLinkedQueue<EPlusTask> JobList = new ConcurrentLinkedQueue<>();
    /**
     * Every node that has enlisted, keyed by client id; unlike ActiveNodeList, its entries stay
     * after the node detaches.
     */
    protected ConcurrentHashMap<String, InetAddress> AllNodeList = new ConcurrentHashMap<>();
    /**
     * Port on which exec node managers accept this server's ACMD commands, separate from
     * PortNumber, where this server itself listens.
     */
    protected int ExecNodeManagerPort = 2993;
    // =========================================================
    protected ConcurrentHashMap<String, InetAddress> ActiveNodeList = new ConcurrentHashMap<>();
    protected ConcurrentHashMap<String, InetAddress> ActiveUserList = new ConcurrentHashMap<>();
    protected ConcurrentHashMap<String, InetAddress> AllUserList = new ConcurrentHashMap<>();
    protected ConcurrentHashMap<Long, String> TransactionList = new ConcurrentHashMap<>(); // <TxId,JobId>
    /**
     * A task stays here from the moment it is handed out in processRequest until the node submits
     * a final result or detaches.
     */
    protected ConcurrentHashMap<Long, EPlusTask> CurrentTaskList = new ConcurrentHashMap<>(); // <TxId,Task>
    /**
     * Keys are transaction numbers for simulated jobs and negative numbers for jobs whose results
     * were already on disk.
     */
    protected ConcurrentHashMap<Long,EPlusTask> FinishedJobs = new ConcurrentHashMap<>(); // <TxId,Task>
    protected ArrayList<EPlusTask> RejectedJobs = new ArrayList<>();
    protected boolean ServerReady = false;
    protected ArrayList<SimClientListener> Listeners = new ArrayList<>();

    /**
     * Duplicates are ignored, so a listener registered twice still gets each event once.
     */
    public void addListener(SimClientListener listener) {
        if (!Listeners.contains(listener)) {
            Listeners.add(listener);
        }
    }

    /**
     * Listeners run on the calling thread in registration order, so in processRequest a slow
     * listener holds up the reply to the exec node.
     */
    public void fireSimulationProgressEvent(Object msg) {
        for (SimClientListener lis : Listeners) {
            lis.simulationUpdate(msg);
        }
    }

    public void fireSimulationFinishedEvent(Object msg) {
        for (SimClientListener lis : Listeners) {
            lis.simulationFinished(msg);
        }
    }

    public void fireSimulationFailedEvent(Object msg) {
        for (SimClientListener lis : Listeners) {
            lis.simulationFailed(msg);
        }
    }

    /**
     * Registered in run() so that a JVM shutdown such as Ctrl-C still persists the serial counter
     * and stops the accept loop; run() removes it again after an orderly stop.
     */
    protected class ShutDownHook extends Thread {

        JEPlusJobServer Server = null;

        public ShutDownHook(JEPlusJobServer server) {
            Server = server;
        }

        @Override
        public void run() {
            // The counter is saved before the stop flag is set, so the serial numbers handed out
            // so far are on disk before the later steps run.
            Server.saveConfiguration();
            Server.writeLog(-99,"System shutdown signal received! Sending stop_service signal.");
            Server.stopService();
            Server.windUp();
        }
    }

    /**
     * Bundles a job with its zipped working folder for sending; Task is null when getNextJob found
     * nothing to run, and DataPack holds the bytes returned by prepareExecJob.
     */
    public class DistEPlusTask {
        public String BatchId = null;
        public EPlusTask Task = null;
        public byte[] DataPack = null;

        public DistEPlusTask(String batchid, EPlusTask task, byte[] data) {
            BatchId = batchid;
            Task = task;
            DataPack = data;
        }
    }

    public JEPlusJobServer(ThreadGroup group, String grpname) {
        super(group, grpname);
    }

    /**
     * The configuration is loaded first because ServerId names the panel and LogFileName names the
     * log writer; the showGUI argument then overrides the ShowUI value read from the file.
     */
    public JEPlusJobServer(String cfg, boolean showGUI) {
        super(new ThreadGroup("JobServerGrp"), "SERVER01");
        CfgFile = cfg;
        getConfiguration(cfg);
        ShowUI = showGUI;
        if (ShowUI) {
            LogPanel = new EPlusTextPanelOld(ServerId, 1);
        }
        try {
            // FileWriter without append truncates the previous log on each start.
            LogWriter = new PrintWriter(new FileWriter(LogFileName));
            writeLog(-1, "Openning server log file " + LogFileName + " successful.");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // LogWriter is still null at this point, so this message reaches only the panel, or
            // nowhere when no GUI is shown.
            writeLog(-1, "Openning server log file " + LogFileName + " failed.");
        }
    }

    /**
     * Starts the job server: JEPlusJobServer [server.cfg] [project.jep] [-gui]. The jobs of the
     * project are queued for the exec nodes; -gui shows the server's log in a window.
     */
    public static void main(String[] args) throws Exception {
        // The -gui flag is read only as the third argument, so showing a window needs both a
        // configuration file and a project on the command line.
        JEPlusJobServer server = new JEPlusJobServer(args.length > 0 ? args[0] : "server.cfg", args.length > 2 && args[2].equals("-gui"));
        if (args.length > 1) {
            jeplus.JEPlusProject prj = jeplus.JEPlusProject.loadAsXML(new File(args[1]));
            if (prj == null) {
                System.err.println("Cannot load project " + args[1]);
                System.exit(1);
            }
            // addJobs returns the queue's total length, which equals the number just added only
            // because the queue starts empty here.
            server.writeLog(-1, server.addJobs(new jeplus.EPlusBatch(null, prj).buildJobs()) + " jobs of project " + prj.getProjectID() + " queued.");
        }
        // the window is built and shown on the event thread, which also appends the log lines
        if (server.getLogPanel() != null) javax.swing.SwingUtilities.invokeAndWait(() -> {
            javax.swing.JFrame frame = new javax.swing.JFrame("Job server " + server.ServerId);
            // Closing is left to windowClosing, which asks before stopping the server.
            frame.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
            frame.add(server.getLogPanel());
            frame.addWindowListener(server);
            frame.setSize(700, 400);
            frame.setVisible(true);
        });
        // The thread is started last, so the project's jobs are already queued before any node can
        // connect and ask for one.
        server.start();
    }

    public int getPortNumber() {
        return PortNumber;
    }

    public void setPortNumber(int PortNumber) {
        this.PortNumber = PortNumber;
    }

    /**
     * Any exception, such as a missing file or a PortNumber that is not a number, discards the
     * values already parsed and restores every default, so a partly valid file is ignored as a
     * whole. TempDir is then made absolute with a trailing separator; for example, temp/ run from
     * /srv/jobs becomes /srv/jobs/temp/.
     */
    final private void getConfiguration(String fn) {
        try {
            ServerProp.load(new FileInputStream(fn));
            ServerId = ServerProp.getProperty("ServerId", "JOBSERVER_1");
            PortNumber = Integer.parseInt(ServerProp.getProperty("PortNumber", "2994"));
            LogFileName = ServerProp.getProperty("LogFileName", "server.log");
            ShowUI = Boolean.parseBoolean(ServerProp.getProperty("ShowUI", "true"));
            TransactionSN = Long.parseLong(ServerProp.getProperty("TransactionSN", "0"));
            TempDir = ServerProp.getProperty("TempDir", "temp/");
        } catch (Exception ex) {
            System.err.println("Sever.getConfiguration(): Error loading server configuration from " + fn + " [" + ex.getLocalizedMessage() + "]");
            ServerId = "JOBSERVER_1";
            PortNumber = 2994;
            LogFileName = "server.log";
            ShowUI = true;
            TransactionSN = 0;
            TempDir = "temp/";
        }
        // Convert TempDir to an absolute path
        TempDir = new File(TempDir).getAbsolutePath() + File.separator;
    }

    /**
     * Writes back only the serial counter on top of the properties as loaded, so other settings
     * keep their file values; the shutdown hook calls this.
     */
    protected void saveConfiguration() {
        try {
            ServerProp.setProperty("TransactionSN", Long.toString(TransactionSN));
            ServerProp.store(new FileWriter(CfgFile, false), "jEPlus+ Server configuration");
        } catch (Exception ex) {
            System.err.println("Sever.saveConfiguration(): Error saving server configuration to " + CfgFile + " [" + ex.getLocalizedMessage() + "]");
        }
    }

    /**
     * Unlike saveConfiguration, this copies every field into the properties, so the absolute
     * TempDir and any changed PortNumber are written out, and the header comment records when it
     * ran.
     */
    public void writeConfigFile() {
        try {
            ServerProp.setProperty("ServerId", ServerId);
            ServerProp.setProperty("PortNumber", Integer.toString(PortNumber));
            ServerProp.setProperty("LogFileName", LogFileName);
            ServerProp.setProperty("ShowUI", Boolean.toString(ShowUI));
            ServerProp.setProperty("TransactionSN", Long.toString(TransactionSN));
            ServerProp.setProperty("TempDir", TempDir);
            String comment = "Last run finished at " + DateFormat.getInstance().format(new Date());
            ServerProp.store(new FileWriter(CfgFile), comment);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public String getEPlusPackFile(String version, String os, String osbit) {
        return null;
    }

    /**
     * Dispatches on the transaction code. A null return means no reply is sent, which happens for
     * DETACH, an unknown code, an invalid request type, or an ENLIST whose node could not be
     * registered.
     */
    public RTXN processRequest(ATXN acq) {

        RTXN rep = null;
        String txcode = acq.getTxCode();

        if (txcode.equals("ENLIST")) {
            String cid = ((AENLIST) acq).getClientId();
            InetAddress cadd = ((AENLIST) acq).getClientAddress();
            // ConcurrentHashMap rejects a null id or address with a NullPointerException, which is
            // caught here and turns into no reply.
            try {
                addExecNode(cid, cadd);
                // The reply carries a fresh serial number for the enlisted node.
                rep = new RENLIST(getNextSerialNumber());
            } catch (NullPointerException npe) {
                rep = null;
            }
        } else if (txcode.equals("REQ")) {
            AREQ req = (AREQ) acq;
            int type = req.getReqType();
            long sn = req.getSerialNum();

            switch (type) {
                case AREQ.EXEC_PACK_REQ:
                    // File name is given as version@os@osbit
                    String[] ver_str = req.getFileName().split("@");
                    // The name must split on @ into version, os and bit width; fewer than three
                    // parts throws ArrayIndexOutOfBoundsException, which is not caught in this
                    // method.
                    String packfile = getEPlusPackFile(ver_str[0], ver_str[1], ver_str[2]);
                    if (packfile != null && new File(packfile).exists()) {
                        byte[] data = null;
                        try {
                            ByteArrayOutputStream datastream = new ByteArrayOutputStream();
                            FileInputStream filestream = new FileInputStream(packfile);
                            ZipUtil.copyInputStream(filestream, datastream);
                            filestream.close();
                            data = datastream.toByteArray();
                            datastream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If reading the file fails, the reply still goes out, with null data.
                        rep = new RREQ(0, type, req.getFileName(), null, data);
                    } else {
                        // The request's own serial number is echoed back, with a message in place
                        // of the file name.
                        rep = new RREQ(sn, type, req.getFileName() + " is not available", null, null);
                    }
                    break;
                case AREQ.EXEC_JOB:
                    // Looking for available EPlus job
                    DistEPlusTask task = getNextJob();
                    // getNextJob never returns null itself, but its Task is null once the queue
                    // holds no runnable job.
                    if (task == null || task.Task == null) {
                        rep = new RREQ(sn, type, null, null, null); // No jobs available
                    } else {
                        // Each dispatched job gets its own serial number, recorded against both
                        // the job id and the task; the SMT branch later finds the task by the
                        // serial number of the submission.
                        long newsn = getNextSerialNumber();
                        addTransactionRecord(newsn, task.Task.getJobID());
                        addCurrentTask(newsn, task.Task);
                        rep = new RREQ(newsn, type, task.BatchId, task.Task, task.DataPack);
                    }
                    break;
                default:
                    writeLog(req.getSerialNum(), "Invalid request type (value =" + type + ")! " + "Request ignored.");
                    rep = null;
                    break;
            }
        } else if (txcode.equals("SMT")) {
            // Submitting simulation answered by the client
            try {
                long sn = acq.getSerialNum();
                // An unknown serial number leaves task null, so its first use below throws; the
                // catch prints the trace and an RSMT is still returned.
                EPlusTask task = getCurrentTask(sn);
                
                ASMT smt = (ASMT) acq;
                // A progress report returns before the finished or rejected bookkeeping, so the
                // task stays in CurrentTaskList and no job.done! marker is written.
                if (smt.ResultState == ASMT.JobResultStatus.PROGRESSING) {
                    // an interim report of a running job: only its log is unpacked
                    extractPackedOutput((byte[]) smt.getData(), task.getWorkingDir());
                    return new RSMT(sn);
                }
                if (smt.isResultAvailable()) {
                    // Simulation successful. Unpack results zip file
                    byte[] packed = (byte[]) smt.getData();
                    if (packed != null) {
                        extractPackedOutput(packed, task.getWorkingDir());
                    }
                    // Tag as finished job
                    addFinishedJob(sn, task);
                    removeCurrentTask(sn);
                    // Write to log
                    writeLog(acq.getSerialNum(), "Simulation job has been moved to the finished job list.");
                    // Send progress event
                    fireSimulationProgressEvent(task);
                } else {
                    addRejectedJob(task);
                    removeCurrentTask(sn);
                    writeLog(acq.getSerialNum(), "Execution node reported unsucessful simulation. Job has been moved to the rejected job list.");
                    // Send failed event to the GUI
                    fireSimulationFailedEvent(task);
                }
                // Create job.done file locally
                new File(task.getWorkingDir()+"job.done!").createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Both final outcomes above end by creating a job.done! marker in the working folder,
            // and this acknowledgement is sent even when one of those steps threw.
            rep = new RSMT(acq.getSerialNum());
        } else if (txcode.equals("DETACH")) {
            String cid = ((ADETACH) acq).getClientId();
            InetAddress cadd = ((ADETACH) acq).getClientAddress();
            long sn = ((ADETACH) acq).getLastTxNumber();
            // Only the active list loses the node; AllNodeList keeps it.
            removeExecNode(cid);
            // A negative last transaction number skips requeuing; otherwise the task is taken out
            // of CurrentTaskList before it goes back on the queue, so getRemainingJobs does not
            // count it twice.
            if (sn >= 0) {
                EPlusTask unfinished = CurrentTaskList.remove(sn);
                if (unfinished != null) {
                    rescheduleTask(unfinished);
                }
            }
            writeLog(acq.getSerialNum(), "Reqest handler removed ExecNode : " + cid + " [" + cadd.getHostAddress() + "]. Job (sn=" + sn + ") is moved back to queue.");
            rep = null; // no reply sent
        }
        return rep;

    }

    /**
     * Builds a text report chosen by type: 0 combines the server id, node statuses and job counts,
     * 1 and 2 give one of those parts each, and 3 adds host CPU and disk figures through Sigar.
     * Any other type returns an empty string.
     */
    String processInquiry(String cid, InetAddress cadd, int type, String command) {

        StringBuilder buf = new StringBuilder();

        switch (type) {
            case 0: // System report
                buf.append("\n=========== Server report =========\n");
                buf.append("Server ID = ").append(ServerId);
                buf.append("\n");
                // getExecNodesInfo contacts every active node, so this report waits for each
                // node's reply or connection failure.
                buf.append(getExecNodesInfo());
                buf.append("\n");
                buf.append(getJobsInfo());
                buf.append("\n");
                buf.append("============ End report ===========\n");
                writeLog(-1, "Server report sent.");
                break;
            case 1:  // Jobs status report
                buf.append(getJobsInfo());
                writeLog(-1, "Job queue status report sent.");
                break;
            case 2: // Active execution nodes
                buf.append(getExecNodesInfo());
                writeLog(-1, "Execution Nodes report sent.");
                break;
            case 3: // DETAILED SYSTEM REPORT
                try {
                    buf.append("\n=========== Server CPU & filesystem report =========\n");
                    buf.append(new CpuInfo().getCPUInfo());
                    buf.append("\n");
                    writeLog(-1, "Server CPU report added");
                    buf.append(new DiskInfo().getDiskInfo(null));
                    buf.append("\n");
                    buf.append("============ End report ===========\n");
                    writeLog(-1, "Server filesystem report added");
                } catch (SigarException ex) {
                    java.util.logging.Logger.getLogger(JEPlusJobServer.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            default:
        }
        return buf.toString();
    }

    /**
     * Prepares the job folder, copies the weather and RVI files into it and preprocesses the
     * input, and each step runs only if the earlier ones succeeded. Returns null if any step fails
     * or zipping throws, and getNextJob then rejects the job.
     */
    public byte[] prepareExecJob(EPlusTask task) {

        byte[] data = null;
        String jobdir = task.getWorkingDir();
        EPlusWorkEnv env = task.getWorkEnv();

        // Step 1
        boolean ok = EPlusWinTools.prepareWorkDir(JEPlusConfig.getDefaultInstance(), jobdir);
        ok = ok && EPlusWinTools.copyWorkFiles(jobdir,
                env.WeatherDir + env.WeatherFile,
                env.RVIDir + env.RVIFile);
        // Step 2
        ok = ok && task.preprocessInputFile(JEPlusConfig.getDefaultInstance());

        if (ok) {
            try {
                ByteArrayOutputStream files = new ByteArrayOutputStream();
                ZipOutputStream zos = new ZipOutputStream(files);
                ZipUtil.zipDir(jobdir, jobdir, zos);
                zos.close();
                data = files.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Null content is ignored, so a submission without data leaves the folder unchanged.
     */
    public void extractPackedOutput(byte[] content, String dir) {

        if (content != null) {
            ZipUtil.unzipStreamData(dir, content);
        }
    }

    /**
     * Overwrites any existing file; an IOException is only printed.
     */
    public static void writeContentToFile(String filename, byte[] content) {
        try {
            FileOutputStream fw = new FileOutputStream(filename);
            fw.write(content);
            fw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The number tags each line: -1 for server-wide events, -99 from the shutdown hook, otherwise
     * the transaction concerned. The file is flushed after every line, so entries written before
     * an abrupt exit stay in the file.
     */
    protected void writeLog(long sn, String entry) {
        if (LogPanel != null) {
            LogPanel.appendContent(new Date().toString() + " [" + sn + "] " + entry + "\n");
        }
        if (LogWriter != null) {
            LogWriter.println(new Date().toString() + " [" + sn + "] " + entry);
            LogWriter.flush();
        }
    }

    /**
     * Only signals the accept loop, which exits at its next check (within about a second, because
     * accept times out); run() then closes the socket and the log.
     */
    public void stopService() {
        writeLog(-1, "Stop signal recieve. ");
        Stop = true;
        setServerReady(false);
        interrupt();
    }

    /**
     * Opens a new connection to ExecNodeManagerPort, writes one ACMD, then reads one RCMD. The
     * output stream is created and flushed before the input stream because constructing an
     * ObjectInputStream blocks until the peer's stream header arrives.
     */
    public String getNodeStatus(InetAddress nodeaddr) {

        try {
            // 1.- Create socket connection
            Socket socket = new Socket(nodeaddr, ExecNodeManagerPort);
            // 2.- Send ACMD
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new ACMD(ServerId, socket.getLocalAddress(), -1, ACMD.NODE_UPDATE); // Status enquiry
            outstream.writeObject(packet);
            outstream.flush();
            // 3.- Read RCMD
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            RCMD reply = (RCMD) input.readObject();
            socket.close();
            if (reply != null) {
                return reply.getTextContent();
            }
        } catch (BindException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (ConnectException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(-1, e.toString());
        }
        writeLog(-1, "Failed to obtain status of node " + nodeaddr + ":" + ExecNodeManagerPort);
        // A null reply or any caught failure ends here, and this fixed text then appears in
        // reports in place of the node's status.
        return "Failed to obtain node status.";
    }
    
    public HashMap<String, ArrayList<JobRecord>> getNodeReport(InetAddress nodeaddr) {
        // Sends NODE_REPORT with an empty node id.
        return getNodeReport(nodeaddr, "");
    }
    
    public HashMap<String, ArrayList<JobRecord>> getNodeReport(InetAddress nodeaddr, String node_id) {
        try {
            // 1.- Create socket connection
            Socket socket = new Socket(nodeaddr, ExecNodeManagerPort);
            // 2.- Send ACMD
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new ACMD(ServerId, socket.getLocalAddress(), -1, ACMD.NODE_REPORT, node_id); // History report
            outstream.writeObject(packet);
            outstream.flush();
            // 3.- Read RCMD
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            RCMD reply = (RCMD) input.readObject();
            socket.close();
            if (reply != null) {
                // A reply object that is not a HashMap throws ClassCastException, which is caught
                // below, and null is returned.
                return (HashMap<String, ArrayList<JobRecord>>) reply.getObjectContent();
            }
        } catch (BindException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (ConnectException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(-1, e.toString());
        }
        writeLog(-1, "Failed to obtain history report from node " + node_id + "@" + nodeaddr + ":" + ExecNodeManagerPort);
        return null;
    }

    @Override
    public void run() {
        // The hook is registered inside run() and removed at its end, so it covers only the period
        // while the server is running.
        ShutDownHook Hook = new ShutDownHook(this);
        Runtime.getRuntime().addShutdownHook(Hook);
        writeLog(-1, "Server" + ServerId + " is started ...");
        try {
            ServerSocket server = new ServerSocket(PortNumber);
            // The one-second accept timeout is what lets the loop notice Stop; without it the
            // thread would block in accept until another connection arrived.
            server.setSoTimeout(1000);
            setServerReady(true);
            writeLog(-1, "Openning communication port " + PortNumber + " successful. Server is ready.");
            // Listen on connection
            while (!Stop) {
                try {
                    Socket socket = server.accept(); // Times out after 1 second so the stop flag is rechecked
                    // Each connection gets its own handler thread in the server's thread group, so
                    // the loop returns to accept at once.
                    new JEPlusJobServerRequestHandler(this, socket, this.getThreadGroup()).start();
                } catch (SocketTimeoutException ste) {
                }
            }
            //End While
            server.close();
            writeLog(-1, "Server socket is closed.");
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(-1, "Server error: " + e.toString());
        }
        writeLog(-1, "Server is shutdown.");
        // Close PrintWrite stream
        LogPanel = null;
        // After the panel is dropped and the writer closed, any later writeLog call writes
        // nothing.
        if (LogWriter != null) {
            LogWriter.close();
        }
        LogWriter = null;
        Runtime.getRuntime().removeShutdownHook(Hook);
    }

    protected void windUp() {
    }

    /**
     * Synchronized because several threads can ask for numbers at once. With TransactionSN loaded
     * as 41 the first call returns 42, and saveConfiguration stores the latest value so a restart
     * continues from there.
     */
    public synchronized long getNextSerialNumber() {
        return ++TransactionSN;
    }

    public void setServerReady(boolean ServerReady) {
        this.ServerReady = ServerReady;
    }

    public boolean isServerReady() {
        return ServerReady;
    }

    /**
     * Returns the queue length after adding, not the number of jobs added.
     */
    public int addJobs(Collection<EPlusTask> jobs) {
        JobList.addAll(jobs);
        return JobList.size();
    }

    public void abandonRemainingJobs() {
        JobList.clear();
    }

    /**
     * Polls until it finds a job that must run (a forced rerun, or no eplusout.csv in its folder)
     * and whose folder packs. Jobs that fail to pack go to RejectedJobs, and jobs with results go
     * to FinishedJobs; with two entries already finished, the next key is -3. When the queue runs
     * dry, job ends as null and the wrapper carries no task and no data.
     */
    public DistEPlusTask getNextJob() {
        EPlusTask job = null;
        byte[] job_data = null;
        do {
            job = JobList.poll();
            if (job != null) {
                // Two situations: job is finished (eplusout.csv available) or not
                if (job.getWorkEnv().isForceRerun() || !(new File(job.getWorkingDir() + "eplusout.csv")).exists()) {
                    // No results file available, let's pack it for simulation
                    job_data = prepareExecJob(job);
                    if (job_data != null) {
                        break;
                    } else {
                        writeLog(-1, "Cannot pack job folder for " + job.getJobID());
                        addRejectedJob(job);
                    }
                } else {
                    // Simulation result available, go for next job. Such jobs have no transaction,
                    // so they take the keys -1, -2, ... and none replaces another.
                    addFinishedJob(-1L - FinishedJobs.size(), job);
                }
            }
        } while (job != null);
        // The batch id is the fixed string default.
        return new DistEPlusTask("default", job, job_data);
    }

    /**
     * Re-enlisting with the same id replaces its address in both maps; the return value is the
     * active count.
     */
    public int addExecNode(String cid, InetAddress cadd) {
        AllNodeList.put(cid, cadd);
        ActiveNodeList.put(cid, cadd);
        return ActiveNodeList.size();
    }

    public int removeExecNode(String cid) {
        ActiveNodeList.remove(cid);
        return ActiveNodeList.size();
    }

    public int addTransactionRecord(long sn, String jobid) {
        TransactionList.put(sn, jobid);
        return TransactionList.size();
    }

    public int addCurrentTask(long sn, EPlusTask task) {
        CurrentTaskList.put(sn, task);
        return CurrentTaskList.size();
    }

    public EPlusTask removeCurrentTask(long sn) {
        return CurrentTaskList.remove(sn);
    }

    /**
     * Appends to the tail, so a requeued job runs after the jobs already waiting.
     */
    public void rescheduleTask(EPlusTask task) {
        JobList.add(task);
    }

    public EPlusTask getCurrentTask(long sn) {
        return CurrentTaskList.get(sn);
    }

    public int addFinishedJob(long txid, EPlusTask task) {
        FinishedJobs.put(txid, task);
        return FinishedJobs.size();
    }

    public int addRejectedJob(EPlusTask task) {
        RejectedJobs.add(task);
        return RejectedJobs.size();
    }

    /**
     * Counts queued and in-flight jobs, so a job that was dispatched but not yet submitted still
     * counts as remaining.
     */
    public int getRemainingJobs() {
        return JobList.size()+CurrentTaskList.size();
    }
    
    public EPlusTextPanelOld getLogPanel() {
        return LogPanel;
    }

    public void setLogPanel(EPlusTextPanelOld LogPanel) {
        this.LogPanel = LogPanel;
    }

    /**
     * Makes the same one-request, one-reply exchange as getNodeStatus, with a WAKEUP command;
     * returns the node's acknowledgement, or false on a null reply or any error.
     */
    private boolean wakeupNode(InetAddress nodeaddr) {
        try {
            // 1.- Create socket connection
            Socket socket = new Socket(nodeaddr, ExecNodeManagerPort);
            // 2.- Send ACMD
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new ACMD(ServerId, socket.getLocalAddress(), -1, ACMD.WAKEUP); // Wakeup method
            outstream.writeObject(packet);
            outstream.flush();
            // 3.- Read RCMD
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            RCMD reply = (RCMD) input.readObject();
            socket.close();
            if (reply != null) {
                return reply.getAcknowledgement();
            }
        } catch (BindException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (ConnectException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(-1, e.toString());
        }
        writeLog(-1, "Failed to wake up node " + nodeaddr + ":" + ExecNodeManagerPort);
        return false;
    }

    /**
     * Only the addresses are used; nodes are contacted one at a time, and each call blocks until
     * that node answers or the attempt fails.
     */
    public void wakeupExecNodes(HashMap<String, InetAddress> nodes) {
        Set entries = nodes.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry ent = (Map.Entry) it.next();
            InetAddress nodeaddr = (InetAddress) ent.getValue();
            wakeupNode(nodeaddr);
        }
    }
    
    /**
     * Makes the same exchange as wakeupNode, with a STOP command, returning the acknowledgement,
     * or false on a null reply or any error.
     */
    private boolean stopNode(InetAddress nodeaddr) {
        try {
            // 1.- Create socket connection
            Socket socket = new Socket(nodeaddr, ExecNodeManagerPort);
            // 2.- Send ACMD
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new ACMD(ServerId, socket.getLocalAddress(), -1, ACMD.STOP); // Stop method
            outstream.writeObject(packet);
            outstream.flush();
            // 3.- Read RCMD
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            RCMD reply = (RCMD) input.readObject();
            socket.close();
            if (reply != null) {
                return reply.getAcknowledgement();
            }
        } catch (BindException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (ConnectException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
            writeLog(-1, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            writeLog(-1, e.toString());
        }
        writeLog(-1, "Failed to stop node " + nodeaddr + ":" + ExecNodeManagerPort);
        return false;
    }

    public void stopExecNodes(HashMap<String, InetAddress> nodes) {
        Set entries = nodes.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry ent = (Map.Entry) it.next();
            InetAddress nodeaddr = (InetAddress) ent.getValue();
            stopNode(nodeaddr);
        }
    }

    /**
     * Each active node is queried in turn through getNodeStatus, so one unreachable node adds its
     * connection failure time to the whole report.
     */
    public String getExecNodesInfo() {
        Set entries = ActiveNodeList.entrySet();
        StringBuffer buf = new StringBuffer("Active Exec Nodes = ").append(entries.size()).append("\n");
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry ent = (Map.Entry) it.next();
            InetAddress nodeaddr = (InetAddress) ent.getValue();
            String rep = getNodeStatus(nodeaddr);
            buf.append(ent.getKey().toString()).append(" [").append(nodeaddr).append("]: ").append(rep).append("\n");
        }
        return buf.toString();
    }
    
    public HashMap<String, ArrayList<JobRecord>> getExecNodesHistory() {
        HashMap<String, ArrayList<JobRecord>> map = new HashMap<>();
        // Several node ids can share one address, so one NODE_REPORT is requested per address;
        // maps from later addresses overwrite equal keys from earlier ones.
        HashSet<InetAddress> NodeAddrSet = new HashSet<>(ActiveNodeList.values()); // Filter repeated nodes
        for(InetAddress nodeaddr : NodeAddrSet) {
            HashMap<String, ArrayList<JobRecord>> rep = getNodeReport(nodeaddr);
            if(rep!=null){
                map.putAll(rep);
            }
        }
        return map;
    }

    public HashMap<String, ArrayList<JobRecord>> getExecNodesHistory(String node_id) {
        // Looks up the address among active nodes only, and the id is also passed with the
        // command.
        InetAddress nodeaddr = ActiveNodeList.get(node_id);
        return getNodeReport(nodeaddr, node_id);
    }
    
    /**
     * Each count is read from its collection separately, without locking.
     */
    public String getJobsInfo() {
        int remaining = JobList.size();
        int completed = FinishedJobs.size();
        int rejected = RejectedJobs.size();
        int running = CurrentTaskList.size();
        StringBuilder buf = new StringBuilder("DistServer's queue: \n");
        buf.append(" Remaining jobs = ").append(remaining).append("\n");
        buf.append(" Running   jobs = ").append(running).append("\n");
        buf.append(" Completed jobs = ").append(completed).append("\n");
        buf.append(" Rejected  jobs = ").append(rejected).append("\n");
        return buf.toString();
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // A reply of 0 is JOptionPane.YES_OPTION.
        int reply = JOptionPane.showConfirmDialog(LogPanel, "Do you want to shutdown the job server?", "", JOptionPane.YES_NO_OPTION);
        if (reply == 0) {
            // Send stopService
            stopService();    // Set shutdown flag to true and interrupt
        } else {
            // On No the panel is detached, so later log lines go only to the file while the server
            // keeps running.
            LogPanel = null;
            ShowUI = false;
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
