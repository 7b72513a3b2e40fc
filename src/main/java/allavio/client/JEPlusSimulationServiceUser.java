/*
 * Command-line and GUI client that packs simulation jobs and sends them over SSL sockets to a
 * remote server as serialized request objects. It later polls the same server for results, and
 * also handles cancellations, log-ins and software updates. Every exchange opens a new socket,
 * writes one request object, reads one reply object and closes, mostly inside a retry loop bounded
 * by MaxRetry. Submitted jobs live in the AwaitingJobs map, which is loaded from and saved to an
 * XML record file, so a later run such as one started with -retrieve can keep polling them. Server
 * details and session keys come from a properties file listing known servers, one of them
 * selected; each job record carries its own copy of server and key. Outcomes flow out through GUI
 * updates, listener events, LastMessage and, in DBOnly command-line mode, printed lines and exit
 * codes.
 */
package allavio.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLSocketFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jeplus.EPlusBatchInfo;
import jeplus.JEPlusProject;

import allavio.data.ClientHeader;
import allavio.data.UsrPwdToken;
import allavio.distributed.AINQX;
import allavio.distributed.AJOB;
import allavio.distributed.ALOGIN;
import allavio.distributed.ATXN;
import allavio.distributed.JEPlusClient;
import allavio.distributed.RINQX;
import allavio.distributed.RJOB;
import allavio.distributed.RJOB.JobStatus;
import allavio.distributed.RLOGIN;
import allavio.distributed.RTXN;
import allavio.distributed.RemoteJobOption;
import allavio.event.SimClientListener;
import allavio.gui.JPanelMsgAndClose;
import allavio.io.BytesProgressWatcher;
import allavio.io.ProgressMonitoredOutputStream;
import allavio.util.ZipUtil;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the shared client base, which supplies ClientId, VersionString and the run method
 * overridden below. Implementing WindowListener lets a window this client listens to stop both
 * timers when it closes.
 */
public class JEPlusSimulationServiceUser extends JEPlusClient implements WindowListener {
    static final Logger logger = LoggerFactory.getLogger(JEPlusSimulationServiceUser.class);
    
    /**
     * PackageName and Version are sent together as name@version in the software update request.
     * Version also builds VersionString, which travels with every request.
     */
    static final String PackageName = "jess_client";
    public static String getPackageName() { return PackageName; }
    
    static final String Version = "v2.0.0";
    public static String getVersion() { return Version; }
    
    /**
     * Read timeout for submission, cancellation, session validation and log-in sockets; ping and
     * user-info calls use a fixed 10 s instead.
     */
    static final int DefaultSocketTimeout = 300000; // 5 minutes
    
    /**
     * Single-thread pool that the shutdown hook drains at exit; within this class it is only shut
     * down there, so tasks other code puts on it get up to a minute to finish.
     */
    public ExecutorService ProcExecService = Executors.newFixedThreadPool(1);
    
    /**
     * Properties file read by getConfiguration and rewritten by saveConfiguration; a relative name
     * resolves against the working directory.
     */
    protected String CfgFile = "client.cfg";
    /**
     * Servers the user can choose from. SelectedServer indexes into this list, and the host, port
     * and session accessors below all read the selected entry, so an empty list or an index past
     * its end makes them throw IndexOutOfBoundsException.
     */
    protected ArrayList<JESSServerState> KnownServers = new ArrayList<>();

    public ArrayList<JESSServerState> getKnownServers() {
        return KnownServers;
    }

    public void setKnownServers(ArrayList<JESSServerState> KnownServers) {
        this.KnownServers = KnownServers;
    }
    /**
     * Read from the SelectedServer property and written back by saveConfiguration; it is not
     * checked against the list size when loaded.
     */
    protected int SelectedServer = 0;

    public int getSelectedServer() {
        return SelectedServer;
    }

    public void setSelectedServer(int SelectedServer) {
        this.SelectedServer = SelectedServer;
    }
    protected boolean AutoUpdate = true;

    public boolean isAutoUpdate() {
        return AutoUpdate;
    }

    public void setAutoUpdate(boolean AutoUpdate) {
        this.AutoUpdate = AutoUpdate;
    }
    /**
     * Holds every key read from the config file, including ones this class never reads, so
     * saveConfiguration writes them back unchanged next to the server entries.
     */
    protected Properties ClientProp = new Properties();
    
    /**
     * Its name is taken from LocalId in the config file and feeds ClientId, which tags every
     * request and every writeLog line.
     */
    ClientHeader ClientInfo = new ClientHeader("JESSUser", Version);
    
    /**
     * Human-readable outcome of the latest operation; main prints it in the command-line modes.
     */
    protected String LastMessage = "";
    /**
     * Server serial number of the most recent accepted JEPLUS_PROJECT submission; a JEPLUS_JOB_SET
     * refers to such a submission through its ref ID.
     */
    protected long LastProjectTXN = 0;

    public long getLastProjectTXN() {
        return LastProjectTXN;
    }

    public void setLastProjectTXN(long txn) {
        LastProjectTXN = txn;
    }    
    protected boolean AutoRetrieve = false;

    public boolean isAutoRetrieve() {
        return AutoRetrieve;
    }

    public void setAutoRetrieve(boolean AutoRetrieve) {
        this.AutoRetrieve = AutoRetrieve;
    }
    /**
     * Replaced by the ResultDir property, or by ../output/ when the property or the whole file is
     * missing; main copies it into each new job record unless -output is given.
     */
    protected String DefaultResultDir = "output/";

    public String getDefaultResultDir() {
        return DefaultResultDir;
    }

    public void setDefaultResultDir(String DefaultResultDir) {
        this.DefaultResultDir = DefaultResultDir;
    }
    
    /**
     * Attempt limit shared by submitJob, retrieve_result, cancel_job, retrieveSoftwareUpdate and
     * both log-in loops.
     */
    protected int MaxRetry = 3;
    /**
     * When true, confirmation and log-in dialogs are shown; without it promptForLogin returns
     * null, which ends any log-in loop on its first pass.
     */
    protected boolean GUImode = false;
    protected AbstractJESSClientGUI GUI = null;
    /**
     * Scripted mode: outcomes are printed as lines prefixed with JOB MESSAGE, and the polling task
     * ends the process with an exit status.
     */
    protected boolean DBOnly = false;
    /**
     * Target of prepare_job_data's zip stream; only the byte copy taken at the end of that method
     * leaves it.
     */
    private ByteArrayOutputStream JobPackContents = null;
    
    
    /**
     * Timer1 drives AutoRetrieveTask and Timer2 the upload progress display. Each Timer owns a
     * non-daemon thread, so an active Timer1 keeps the JVM running after main returns.
     */
    protected Timer Timer1, Timer2;
    /**
     * Set when the config file cannot be read or one of its numbers cannot be parsed.
     */
    protected boolean InitializationFailed = false;
    protected boolean ResultReady = false;
    /**
     * JobFailed marks a refusal reported by the server, TransFailed a communication failure;
     * submitJob clears both at its start and reports success only when neither is set.
     */
    protected boolean JobFailed = false;
    protected boolean TransFailed = false;
    
    /**
     * Record that run() submits; main sets it before calling run.
     */
    protected ClientSideJobRecord JobToSubmit = null;

    public void setJobToSubmit(ClientSideJobRecord JobToSubmit) {
        this.JobToSubmit = JobToSubmit;
    }
    
    /**
     * Jobs keyed by unique job ID. The TreeMap keeps keys sorted, so polling visits jobs in key
     * order, and a second record with the same ID replaces the first.
     */
    protected TreeMap<String, ClientSideJobRecord> AwaitingJobs = new TreeMap<>();
    
    /**
     * Optional extra sink for writeLog; when null, entries go only to the logger.
     */
    private PrintStream LogStream = null;
    
    protected ArrayList<SimClientListener> Listeners = new ArrayList<>();
    
    /**
     * Duplicates are detected with equals, so a listener added twice still receives each event
     * once.
     */
    public void addListener( SimClientListener listener ) {
        if (!Listeners.contains(listener)) Listeners.add(listener);
    }
    /**
     * Listeners run synchronously on the calling thread in registration order; during polling that
     * is the Timer1 thread.
     */
    public void fireSimulationUpdateEvent( ClientSideJobRecord job ) {
        for (SimClientListener lis : Listeners) lis.simulationUpdate(job);
    }
    public void fireSimulationFinishedEvent( ClientSideJobRecord job ) {
        for (SimClientListener lis : Listeners) lis.simulationFinished(job);
    }
    public void fireSimulationFailedEvent( ClientSideJobRecord job ) {
        for (SimClientListener lis : Listeners) lis.simulationFailed(job);
    }
    public void fireSimulationCanceledEvent( ClientSideJobRecord job ) {
        for (SimClientListener lis : Listeners) lis.simulationCanceled(job);
    }
    public void fireClientErrorEvent( String msg ) {
        for (SimClientListener lis : Listeners) lis.clientError(msg);
    }
    
    @Override
    public void windowOpened(WindowEvent e) {}
    /**
     * Cancelling both timers lets their non-daemon threads end so they no longer hold the process
     * open; cancel lets a task that is already running finish.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        if (Timer1!=null) Timer1.cancel();
        if (Timer2!=null) Timer2.cancel();
    }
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
    
    /**
     * Run by the JVM at exit once registered through getClientShutDownHook. The job records are
     * saved first, so pending jobs are kept even if draining the pool below is cut short.
     */
    protected static class ShutDownHook extends Thread {
        JEPlusSimulationServiceUser Client = null;
        public ShutDownHook(JEPlusSimulationServiceUser client) { Client = client; }
        public void run() {
            Client.savePendingJobsXML();
            logger.info("System shutdown signal received! Client exits.");
            Client.ProcExecService.shutdown();
            try {
                // Waits up to 60 s for queued tasks, then interrupts them with shutdownNow and
                // waits up to another 60 s, so the hook takes at most about two minutes.
                boolean finished = Client.ProcExecService.awaitTermination(60, TimeUnit.SECONDS);
                if ( !finished ) {
                    // pool didn't terminate after the first try
                    Client.ProcExecService.shutdownNow();
                }
                // wait for tasks to be cancelled
                finished = Client.ProcExecService.awaitTermination(60, TimeUnit.SECONDS);
                if ( !finished ) {
                    // pool didn't terminate after the second try
                }
            } catch (InterruptedException ex) {
                // Interrupted while waiting: force the pool down and set the interrupt flag again,
                // because catching InterruptedException clears it.
                Client.ProcExecService.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
    protected ShutDownHook ClientHook = null;
    /**
     * Created lazily and then reused. Runtime.removeShutdownHook only finds the exact instance
     * that was added, so every add and remove must go through this getter.
     */
    public ShutDownHook getClientShutDownHook() {
        if (ClientHook==null) ClientHook = new ShutDownHook(this);
        return ClientHook;
    }
        
    /**
     * Polling step run on Timer1: checks every awaiting job, removes those that reached a final
     * state, and decides whether the client stops. In DBOnly mode the shutdown hook is removed
     * before System.exit, so the records are saved once here instead of again by the hook.
     */
    protected class AutoRetrieveTask extends TimerTask {
        public AutoRetrieveTask() {}
        public void run() {
            // retrieve_results returns true only for an irrecoverable error; records found in a
            // final state are removed during the same call.
            if (retrieve_results(true)) { // Irrecoverable error encountered
                logger.debug("Irrecoverable error occured during retrieval. Client terminates.");
                // cancel stops further runs of this task; purge clears the cancelled task from the
                // timer queue.
                Timer1.cancel();
                Timer1.purge();
                setLastMessage("There is an irrecoverable error during retrival. Client has terminated.");
                if (ClientHook!=null) Runtime.getRuntime().removeShutdownHook(ClientHook);
                if (DBOnly) {
                    if (getClientShutDownHook()!=null) Runtime.getRuntime().removeShutdownHook(getClientShutDownHook());
                    System.out.println("JOB MESSAGE: " + getLastMessage());
                    savePendingJobsXML(); // the hook that saves the records is gone
                    System.exit(2);
                }
            } else {
                // An empty map means every job reached a final state and was removed by the call
                // above.
                if (AwaitingJobs.isEmpty()) { // No more pending jobs
                    logger.debug("No more jobs to retrieve. Client terminates.");
                    Timer1.cancel();
                    Timer1.purge();
                    setLastMessage("All results retrieved. Client has terminated.");
                    if (ClientHook!=null) Runtime.getRuntime().removeShutdownHook(ClientHook);
                    if (DBOnly) {
                        if (getClientShutDownHook()!=null) Runtime.getRuntime().removeShutdownHook(getClientShutDownHook());
                        System.out.println("JOB MESSAGE: ");
                        savePendingJobsXML(); // the hook that saves the records is gone
                        System.exit(0);
                    }
                } else { // Job still pending
                    setLastMessage("Job is still awaiting execution on the server.");
                    if (DBOnly)
                        System.out.println("JOB MESSAGE: " + getLastMessage());
                }
            }
            // Saved after every poll that does not exit, so a crash between polls loses only the
            // status changes since the last one.
            savePendingJobsXML();
        }
    }
    /**
     * The first poll runs after 1 s and then every interval ms; main passes 30000 for -retrieve
     * and run passes 10000 after a submission.
     */
    public void startAutoRetrieve(long interval) {
        Timer1 = new Timer("AutoRetrieveTask");
        Timer1.schedule(new AutoRetrieveTask(), 1000, interval);
    }
    
    /**
     * Turns bytes sent into a percentage capped at 100: 2,500 of 10,000 bytes gives 25.
     */
    protected class ProgressWatchTask extends TimerTask {
        BytesProgressWatcher Watcher;
        public ProgressWatchTask( BytesProgressWatcher watcher) {
            this.Watcher = watcher;
        }
        public void run() {
            notifyGUI(false, null, null, Math.min( (int)(Watcher.getBytesTransferred()*100/Watcher.getBytesToTransfer()), 100) );
        }
    }
    
    /**
     * submitJob starts this before writing its request and cancels it afterwards; each tick calls
     * notifyGUI from the Timer2 thread, not the Swing event thread.
     */
    public void startProgressTimer(BytesProgressWatcher watcher, long interval) {
        Timer2 = new Timer("ProgressWatchTask");
        Timer2.schedule( new ProgressWatchTask(watcher), 1000, interval);
    }
    
    public void cancelProgressTimer() {
        if (Timer2!=null) Timer2.cancel();
    }
    
    /**
     * Reads client.cfg from the working directory and reloads the saved job records, so a
     * restarted client sees jobs submitted earlier.
     */
    public JEPlusSimulationServiceUser() {
        VersionString = "JESSUSER_" + Version;
        getConfiguration(CfgFile);
        loadPendingJobsXML();
    }
    
    /**
     * Like the default constructor but with the named config file, which saveConfiguration later
     * writes back to.
     */
    public JEPlusSimulationServiceUser(String cfg_file) {
        VersionString = "JESSUSER_" + Version;
        CfgFile = cfg_file;
        getConfiguration(cfg_file);
        loadPendingJobsXML();
    }
    
    /**
     * Reads no config file and no saved records. The given server becomes the only known entry
     * and, with SelectedServer at 0, the selected one.
     */
    public JEPlusSimulationServiceUser(String server_addr, int server_port, String client_id, PrintStream ui) {
        super(server_addr, server_port, client_id, ui);
        VersionString = "JESSUSER_" + Version;
        KnownServers.add( new JESSServerState(server_addr, server_port, "Request free trial") );
    }
    
    public AbstractJESSClientGUI getGUI() { return GUI; }
    public void setGUI(AbstractJESSClientGUI GUI) { this.GUI = GUI; }
    
    public ExecutorService getProcExecService() { return ProcExecService; }
    
    public PrintStream getLogStream() { return LogStream; }
    public void setLogStream(PrintStream LogStream) { this.LogStream = LogStream; }
    
    public boolean isGUImode() { return GUImode; }
    public void setGUImode(boolean GUImode) { this.GUImode = GUImode; }
    
    public boolean isDBOnly() { return DBOnly; }
    public void setDBOnly(boolean DBOnly) { this.DBOnly = DBOnly; }
    
    public String getLastMessage() { return LastMessage; }
    public void setLastMessage(String LastMessage) { this.LastMessage = LastMessage; }
    
    public String getCfgFile() { return CfgFile; }
    public void setCfgFile(String CfgFile) { this.CfgFile = CfgFile; }
    
    public TreeMap<String, ClientSideJobRecord> getAwaitingJobs() { return AwaitingJobs; }

    public boolean isInitializationFailed() { return InitializationFailed; }
    
    /**
     * Overrides the base accessors so that host and port always follow the selected entry in
     * KnownServers.
     */
    @Override
    public int getRemotPortNum() {
        return KnownServers.get(SelectedServer).getRemotPortNum();
    }
    @Override
    public void setRemotPortNum(int RemotPortNum) {
        KnownServers.get(SelectedServer).setRemotPortNum(RemotPortNum);
    }

    /**
     * Resolves the stored host name on every call. An unknown host is logged and gives null;
     * pingServer, retrieveUserInfo, validateSession and updateSessionKey check for that before
     * connecting.
     */
    @Override
    public InetAddress getRemoteServer() {
        InetAddress server = null;
        try {
            server = InetAddress.getByName( KnownServers.get(SelectedServer).getRemoteServer() );
        } catch (UnknownHostException ex) {
            logger.error("Server name " + KnownServers.get(SelectedServer).getRemoteServer() + " is unknown.", ex);
        }
        return server;
    }
    @Override
    public void setRemoteServer(InetAddress RemoteServer) {
        // Stores a host name rather than an address, so later calls resolve it again; getHostName
        // may do a reverse lookup if the InetAddress was built from a literal address.
        KnownServers.get(SelectedServer).setRemoteServer( RemoteServer.getHostName() );
    }
    
    /**
     * Keys are stored per server, so changing SelectedServer also changes the key sent with
     * submissions and validations.
     */
    public String getSessionKey() {
        return KnownServers.get(SelectedServer).getSessionKey();
    }
    public void setSessionKey(String SessionKey) {
        KnownServers.get(SelectedServer).setSessionKey(SessionKey);
    }
    
    /**
     * Rebuilds the server list from numbered keys ServerAddress0 to ServerAddress9, each with
     * matching PortNumber and SessionKey, and stops at the first missing index. Example:
     * ServerAddress0 and ServerAddress1 present, ServerAddress2 absent, gives two servers. A read
     * or number error is logged, sets InitializationFailed and can leave the list partly filled.
     */
    public final void getConfiguration( String fn ) {
        try {
            // Cleared first so a repeated call does not append to servers from an earlier one.
            KnownServers.clear();
            if (new File(fn).exists()) {
                ClientProp.load( new FileInputStream( fn ) );
                ClientInfo.setName( ClientProp.getProperty("LocalId", "JESSUser") );
                ClientId = ClientInfo.getClientIDString();
                DefaultResultDir = ClientProp.getProperty("ResultDir", "../output/");
                
                // Not compared with the number of servers found; an index past the end only shows
                // up later as IndexOutOfBoundsException in the server accessors.
                SelectedServer = Integer.parseInt( ClientProp.getProperty("SelectedServer", "0") );
                for (int i=0; i<10; i++) {
                    String server = ClientProp.getProperty("ServerAddress" + i);
                    if (server!=null) {
                        int port = Integer.parseInt( ClientProp.getProperty("PortNumber" + i, "2992") );
                        String session = ClientProp.getProperty("SessionKey" + i, "Request free trial");
                        KnownServers.add( new JESSServerState(server, port, session) );
                    } else {
                        // The unnumbered keys, or the built-in defaults, are used only when index
                        // 0 is missing; a gap at a later index just ends the list.
                        if (i==0) {
                            server = ClientProp.getProperty("ServerAddress", "sim-server.example");
                            int port = Integer.parseInt( ClientProp.getProperty("PortNumber", "2992") );
                            String session = ClientProp.getProperty("SessionKey", "Request free trial");
                            KnownServers.add( new JESSServerState(server, port, session) );
                        }
                        break;
                    }
                }
                
                AutoUpdate = Boolean.parseBoolean( ClientProp.getProperty("AutoUpdate", "true") );
            } else {
                // Without a file the defaults are also put into ClientProp, so the first
                // saveConfiguration writes a complete file.
                logger.warn("Configure file " + fn + " does not exist. Default server settings are used.");
                DefaultResultDir = "../output/";
                ClientProp.setProperty("ResultDir", DefaultResultDir );
                ClientId = ClientInfo.getClientIDString();
                ClientProp.setProperty("LocalId", ClientInfo.getName());
                
                SelectedServer = 0;
                KnownServers.add( new JESSServerState("sim-server.example", 2992, "Request free trial") );
                
                AutoUpdate = true;
            }
        } catch (IOException | NumberFormatException ex) {
            logger.error("Client.getConfiguration(): Error loading client configuration from " + fn, ex);
            InitializationFailed = true;
        }
    }
    
    /**
     * Always writes the numbered key form, so after one save a later load no longer reads the
     * unnumbered keys. ClientId is used as the header comment of the stored file.
     */
    protected void saveConfiguration() {
        try {
            for (int i=0; i<KnownServers.size(); i++) {
                ClientProp.setProperty("ServerAddress" + i, KnownServers.get(i).getRemoteServer());
                ClientProp.setProperty("PortNumber" + i, Integer.toString(KnownServers.get(i).getRemotPortNum()) );
                ClientProp.setProperty("SessionKey" + i, KnownServers.get(i).getSessionKey());
            }
            ClientProp.setProperty("SelectedServer", Integer.toString(SelectedServer));
            
            ClientProp.setProperty("AutoUpdate", Boolean.toString(AutoUpdate));
            
            ClientProp.store( new FileWriter( CfgFile ), ClientId );            
        } catch (IOException ex) {
            logger.error("Client.getConfiguration(): Error saving client configuration to " + CfgFile, ex);
        }
    }
    
    /**
     * Merges saved records into AwaitingJobs, keyed by unique job ID. A missing file leaves the
     * map unchanged, and a decode error is logged and not rethrown. The unchecked cast expects the
     * ArrayList that savePendingJobsXML writes.
     */
    protected final void loadPendingJobsXML() {
        if (new File("JobRecords.xml").exists()) {
            try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream("JobRecords.xml")))) {
                ArrayList<ClientSideJobRecord> list = (ArrayList<ClientSideJobRecord>) decoder.readObject();
                if (list!=null) {
                    for (ClientSideJobRecord rec : list) AwaitingJobs.put(rec.getUniqueJobID(), rec);
                }
            } catch (Exception ex) {
                logger.error("Error loading submitted jobs from JobRecords.xml.", ex);
            }
        }
    }
    
    /**
     * Reads from the first of three stores that exists: JobRecords.json, then JobRecords.xml, then
     * the serialized pending.obj. The JSON and XML branches merge records into AwaitingJobs, while
     * pending.obj replaces the map object outright. JSON dates use the same yyyy-MM-dd HH:mm:ss
     * pattern that savePendingJobsJSON writes.
     */
    protected final void loadPendingJobsJSON() {
        if (new File("JobRecords.json").exists()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ObjectMapper mapper = new ObjectMapper();
            mapper.setDateFormat(format);
            try (FileInputStream fileIn = new FileInputStream("JobRecords.json")) {
                List<ClientSideJobRecord> list = mapper.readValue(fileIn, new TypeReference<List<ClientSideJobRecord>>(){});
                if (list!=null) {
                    for (ClientSideJobRecord rec : list) AwaitingJobs.put(rec.getUniqueJobID(), rec);
                }
            } catch (Exception ex) {
                logger.error("Error reading job records from JobRecords.json. ", ex);
            }
        } else if (new File("JobRecords.xml").exists()) {
            try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream("JobRecords.xml")))) {
                ArrayList<ClientSideJobRecord> list = (ArrayList<ClientSideJobRecord>) decoder.readObject();
                if (list!=null) {
                    for (ClientSideJobRecord rec : list) AwaitingJobs.put(rec.getUniqueJobID(), rec);
                }
            } catch (Exception ex) {
                logger.error("Error loading submitted jobs from JobRecords.xml.", ex);
            }
        } else if (new File("pending.obj").exists()) {
            try (ObjectInputStream objectIn = new ObjectInputStream(new FileInputStream("pending.obj"))) {
                AwaitingJobs = (TreeMap<String, ClientSideJobRecord>) objectIn.readObject();
            } catch (IOException | ClassNotFoundException ioe) {
                logger.error("Error loading pending jobs from pending.obj.", ioe);
            }
        }
    }
    
    /**
     * Overwrites JobRecords.xml with every record in AwaitingJobs, whether finished or not; an
     * empty map writes an empty list, so loading it back adds nothing. Encoding problems reach the
     * exception listener and are only logged, so they are never thrown from here.
     */
    protected void savePendingJobsXML() {
        try {
            XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream("JobRecords.xml")));
            encoder.setExceptionListener( new ExceptionListener() {
                @Override 
                public void exceptionThrown(Exception e) {
                    logger.error("Error encoding job records.", e);
                }
            });
            // Copied into an ArrayList because that is the type loadPendingJobsXML casts the
            // decoded object back to.
            ArrayList<ClientSideJobRecord> records = new ArrayList<>(AwaitingJobs.values());
            encoder.writeObject( records );
            encoder.close();  
        } catch (FileNotFoundException fnfex) {
            logger.error("Error writing to JobRecords.xml", fnfex);
        }
        
    }

    /**
     * Writes the records as a JSON array using the shared date pattern; try-with-resources closes
     * the file even when serialization fails.
     */
    protected void savePendingJobsJSON() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ObjectMapper mapper = new ObjectMapper();
        mapper.setDateFormat(format);
        try (FileOutputStream fileOut = new FileOutputStream("JobRecords.json")) {
            mapper.writeValue(fileOut, AwaitingJobs.values());
        } catch (Exception ex) {
            logger.error("Error writing job records to JobRecords.json.", ex);
        }
    }

    /**
     * Called by main after setJobToSubmit. A successful submission starts polling every 10 s, and
     * that non-daemon timer keeps the process alive until AutoRetrieveTask ends it. In DBOnly mode
     * a failed submission prints LastMessage and exits with status 1.
     */
    @Override
    public void run() {
        if (submitJob( JobToSubmit ))
            startAutoRetrieve(10000l);
        else {
            fireClientErrorEvent("Client failed to submit job.");
            if (DBOnly) {
                System.out.println("JOB MESSAGE: " + getLastMessage());
                System.exit(1);
            }
        }
    }
    
    /**
     * Zips the job into memory and returns the bytes, or null when a job set carries its case list
     * inline. Single jobs and projects zip the whole job folder, with the folder itself as the
     * archive root; a LIST_FILE job set sends only its list file. A zip error is logged, not
     * thrown.
     */
    protected byte[] prepare_job_data(ClientSideJobRecord job) {
        notifyGUI(false, "Preparing job submission pack", "Packing...", 10);
        // valueOf throws IllegalArgumentException when the record's type is not an AJOB.Type
        // constant name, and NullPointerException when it is null.
        switch ( AJOB.Type.valueOf(job.getJob_Type()) ) {
            case STD_SINGLE_JOB:
                try { // zip the dir specified by the user
                    JobPackContents = new ByteArrayOutputStream();
                    ZipOutputStream zos = new ZipOutputStream(JobPackContents);
                    ZipUtil.zipDir( job.getJob_Dir(), job.getJob_Dir(), zos);  // use job dir name as root
                    zos.close();
                } catch (Exception e) {
                    logger.error("Error in preparing job data.", e);
                }
                break;
            case JEPLUS_PROJECT:
                try { // zip the dir specified by the user
                    JobPackContents = new ByteArrayOutputStream();
                    ZipOutputStream zos = new ZipOutputStream(JobPackContents);
                    ZipUtil.zipDir( job.getJob_Dir(), job.getJob_Dir(), zos);  // use dir name as root
                    zos.close();
                } catch (Exception e) {
                    logger.error("Error in preparing job data.", e);
                }
                break;
            case JEPLUS_JOB_SET:
                if (job.getSubset_Type().equals(RemoteJobOption.ProjectSubset.LIST_FILE.name())) {
                    try { // zip just the file specified by the user
                        JobPackContents = new ByteArrayOutputStream();
                        ZipOutputStream zos = new ZipOutputStream(JobPackContents);
                        // A plain string join, so Job_Dir needs its trailing separator: folder
                        // proj/ and list cases.txt give proj/cases.txt.
                        ZipUtil.zipFile( job.getJob_Dir() + job.getSubset_list(), zos);
                        zos.close();
                    } catch (Exception e) {
                        logger.error("Error in preparing job data.", e);
                    }
                } else { // embeded list, no need to send data
                    JobPackContents = null;
                }
                break;
            default:
                logger.error("Transaction type " + job.getJob_Type() + " is not supported.");
        }
        
        // The null case is reported as a 0-byte pack.
        byte[] bytes = JobPackContents==null ? null : JobPackContents.toByteArray();
        notifyGUI(false, "Job submission pack (" + (bytes==null?0:bytes.length)  + "B) prepared", "Done", 100);
        return bytes;
    }
    
    /**
     * Sends one job and records the reply on it; returns true only when neither TransFailed nor
     * JobFailed is set. Each pass repacks the data, opens a new socket to the selected server and
     * waits for an RJOB. Bind and connect errors retry up to MaxRetry passes, and an
     * authentication or authorization refusal retries only after a successful new log-in. Accepted
     * jobs go into AwaitingJobs with the server details attached, ready for polling.
     */
    public boolean submitJob( ClientSideJobRecord job ) {
        // Cleared so flags left by an earlier submission do not affect this one.
        JobFailed = false;
        TransFailed = false;
        
        // Stamped once before the loop, so a retry keeps the time of the first attempt.
        job.setSubmissionTime( new java.sql.Timestamp(new java.util.Date().getTime()) );
        job.setSubmissionSize(0);

        boolean keeptrying = true;
        int retrycount = 0;
        while (keeptrying && retrycount<MaxRetry) {
            retrycount++;
            RJOB reply = null;
            // construct options
            RemoteJobOption JobOption = new RemoteJobOption();
            // valueOf here and for the return type throws IllegalArgumentException on an unknown
            // name; this runs outside the try, so the exception leaves the method.
            JobOption.SubsetType = RemoteJobOption.ProjectSubset.valueOf(job.getSubset_Type()); // ALL, RANDOM, LIST, LIST_FILE
            JobOption.ProjectID = job.getRef_ID();
            JobOption.SubsetParam = job.getSubset_param(); // random set size    
            JobOption.SubsetList = job.getSubset_list(); // list of case numbers or a file 
            JobOption.RandomSeed = job.getSubset_randomseed(); 
            JobOption.ReuseProjectFolder = job.isSubset_reuse(); // for projects
            JobOption.ReturnOption = RemoteJobOption.ReturnType.valueOf(job.getReturn_type());
            JobOption.Priority = job.getPriority();
            
            // Repacked on every pass, so a retry after a new log-in sends the folder's current
            // contents.
            byte[] data = prepare_job_data(job);
            // job sets with an embedded list carry no data pack
            int dataSize = data==null ? 0 : data.length;
            job.setSubmissionSize( dataSize);
            
            // Asks only above 10,000,000 bytes and only when a GUI exists. The MB figure uses
            // integer division, so 25,600,000 bytes shows as 25 MB. Answering No returns false at
            // once, with both failure flags still clear.
            if (dataSize > 10000000 && GUI!=null) {
                int res = JOptionPane.showConfirmDialog(GUI, "Submission size is " + dataSize/1000000 + " MB. Upload could take a while. Continue?", "Large submission size", JOptionPane.YES_NO_OPTION);
                if (res==JOptionPane.NO_OPTION)
                    return false;
            }

            notifyGUI(false, "Uploading submission pack (" + dataSize + " bytes)", "Sending...", 0);
            // The watcher counts the bytes that the ObjectOutputStream below pushes through
            // ProgressMonitoredOutputStream, measured against the pack size.
            BytesProgressWatcher ProgWatcher = new BytesProgressWatcher(dataSize);
            startProgressTimer(ProgWatcher, 1000);
            SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
            // by name, so that an unknown server ends in the UnknownHostException below
            try (Socket socket = ssf.createSocket(KnownServers.get(SelectedServer).getRemoteServer(), getRemotPortNum())) {
                // try-with-resources closes the socket on every path, including those that lead to
                // a retry.
                socket.setSoTimeout(DefaultSocketTimeout);
                // The session key of the selected server travels with the request; the RJOB status
                // tells whether the server accepted it.
                AJOB packet = new AJOB(ClientId, socket.getLocalAddress(), VersionString, 
                    getSessionKey(), job.getID(), AJOB.Type.valueOf(job.getJob_Type()),
                    job.getJob_Name(), JobOption, data);
                ObjectOutputStream outstream = new ObjectOutputStream( new ProgressMonitoredOutputStream( socket.getOutputStream(), ProgWatcher ) );
                outstream.writeObject(packet);
                // Flushing sends the whole request before the ObjectInputStream constructor below
                // blocks waiting for the server's stream header.
                outstream.flush();
                ObjectInputStream input = new ObjectInputStream(socket.getInputStream()); 
                reply = (RJOB) input.readObject();
                input.close();
                outstream.close();
                keeptrying = false; // submission successful
            } catch (java.net.BindException | java.net.ConnectException e) {
                writeLog("Exception during job submission: " + e.toString() + ". Retry in a momnent...");
                if (retrycount>=MaxRetry) {
                    TransFailed = true;
                    fireClientErrorEvent("Transaction failure due to " + e.getMessage());
                    setLastMessage("Transaction failure due to " + e.getMessage());
                }
                keeptrying = true;
            } catch (java.net.UnknownHostException e) {
                writeLog("Exception during job submission: " + e.toString());
                TransFailed = true;
                keeptrying = false;
                fireClientErrorEvent("Transaction failure due to " + e.getMessage());
                setLastMessage("Transaction failure due to " + e.getMessage());
            } catch (Exception e) {
                logger.error("Exception during job submission.", e);
                writeLog("Exception during job submission: " + e.toString());
                TransFailed = true;
                keeptrying = false;
                fireClientErrorEvent("Transaction failure due to " + e.getMessage());
                setLastMessage("Transaction failure due to " + e.getMessage());
            }
            // Stops the progress ticks so the final status set just below is not followed by
            // further percentage updates.
            cancelProgressTimer();
            
            if (!TransFailed) 
                notifyGUI(false, "Submission " + dataSize + " bytes sent", "Done", 100);
            else
                notifyGUI(false, "Submission failed due to transaction error.", "Failed", 100);

            if (reply!=null) {
                writeLog(reply.toString());
                // The server's serial number becomes the record's ID, which later GET_RESULT and
                // CANCEL_JOB requests send back.
                job.setID( reply.getSerialNum() );
                job.setJob_status( reply.getStatus().name() );
                // Both statuses count as an accepted submission.
                if ((reply.Status==JobStatus.UNPACKED) || (reply.Status==JobStatus.NA)) { // job submission was successful
                    job.setServerDetails(KnownServers.get(SelectedServer));
                    AwaitingJobs.put(job.getUniqueJobID(), job);
                    // Project submissions record their serial number for later job sets.
                    if (job.getJob_Type().equals( AJOB.Type.JEPLUS_PROJECT.name() ))
                        setLastProjectTXN(job.getID());
                    if (GUImode) JOptionPane.showMessageDialog(GUI, "Job " + job.getID() + " is submitted successfully.");
                    ResultReady = false;
                    JobFailed = false;
                    setLastMessage("Job submission successful.");
                    fireSimulationUpdateEvent(job);
                } else if (reply.Status==JobStatus.FAILED) {
                    if (GUImode) JOptionPane.showMessageDialog(GUI, "Job submission failed, due to " + reply.getMessage());
                    ResultReady = false;
                    JobFailed = true;
                    setLastMessage("Job submission failed due to " + reply.getMessage());
                    keeptrying = false;
                    fireSimulationFailedEvent(job);
                } else if (reply.Status==JobStatus.REJECTED) {
                    if (GUImode) JOptionPane.showMessageDialog(GUI, "Job submission has been rejected, due to " + reply.getMessage());
                    ResultReady = false;
                    JobFailed = true;
                    setLastMessage("Job submission has been rejected, due to " + reply.getMessage());
                    keeptrying = false;
                    fireSimulationFailedEvent(job);
                } else if (reply.Status==JobStatus.UNAUTHENTICATED) {
                    keeptrying = updateSessionKey("Your current session is invalid. Please log on again");
                    if (!keeptrying) {
                        setLastMessage("Job submission failed. Your session key may have expired. Please log on again.");
                        fireSimulationCanceledEvent(job);
                    }
                    JobFailed = true;
                } else if (reply.Status==JobStatus.UNAUTHORIZED) {
                    keeptrying = updateSessionKey("You are not authorized to submit jobs. Please log on as a different user");
                    if (!keeptrying) {
                        setLastMessage("Job submission failed. You are not authorized to submit jobs. Please log on as a different user.");
                        fireSimulationCanceledEvent(job);
                    }
                    JobFailed = true;
                }
            } else if (!keeptrying) { // a connection error with retries left tries again
                logger.error("Server response is void for unknown reasons.");
                writeLog("Exception during job submission: Server response is void for unknown reasons.");
                setLastMessage("Server response to job submission is void for unknown reasons.");
                TransFailed = true;
                keeptrying = false;
                fireClientErrorEvent("Job submission failure due to void server response.");
            }
        }
        // Example: an UNPACKED reply gives true; a REJECTED reply sets JobFailed and gives false.
        return (!TransFailed) && (!JobFailed);
    }
    
    /**
     * Asks the job's own server, with the job's own session key, for its result and updates the
     * record from the reply; returns true only for an irrecoverable error. Records already
     * FINISHED, FAILED, REJECTED or CANCELED are left untouched and give false. A FINISHED reply
     * carrying data is unpacked into the result folder and sets ResultReady.
     */
    public boolean retrieve_result(ClientSideJobRecord rec) {
        if (rec==null) return false;
        boolean IrrecoverableError = false;
        // check current status
        JobStatus status = JobStatus.valueOf(rec.getJob_status());
        if ((status==JobStatus.FINISHED) || (status==JobStatus.FAILED) || (status==JobStatus.REJECTED) || (status==JobStatus.CANCELED)) {
            // nothing to retrieve
        } else {
            long jobId = rec.getID();
            boolean keeptrying = true;
            int retrycount = 0;
            while (keeptrying && retrycount<MaxRetry) {
                retrycount++;
                notifyGUI(false, "Contacting server " + rec.getServerName() + " to retrieve result.", "Connecting...", 20);
                try {
                    SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                    // Uses the server stored on the record rather than the selected one, so a job
                    // can still be polled after the user switches servers.
                    Socket socket = ssf.createSocket(InetAddress.getByName( rec.getServerName() ), rec.getServerPort());
                    ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
                    ATXN packet = new AJOB(ClientId, socket.getLocalAddress(), VersionString,
                        rec.getSessionKey(), jobId, AJOB.Type.GET_RESULT, null, null, null);
                    outstream.writeObject(packet);
                    outstream.flush();
                    ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                    RJOB reply = (RJOB) input.readObject();
                    input.close();
                    outstream.close();
                    socket.close();
                    if (reply!=null) {
                        keeptrying = false;
                        writeLog(reply.toString());
                        rec.setJob_status( reply.getStatus().name() );
                        rec.setMessage( reply.getMessage());
                        // process different scenarios
                        switch (reply.Status) {
                            case FINISHED: // good one, get result data and unzip
                                // A FINISHED reply without data leaves ResultReady as it was and
                                // still fires the finished event.
                                byte[] data = reply.getData();
                                if (data!=null) {
                                    rec.setRetrieveSize( data.length);
                                    ResultReady = unpack_result(rec, data);
                                }
                                rec.calcOverallTime();
                                fireSimulationFinishedEvent(rec);
                                break;
                            case FAILED:
                                rec.setRetrieveSize( 0);
                                rec.calcOverallTime();
                                fireSimulationFailedEvent(rec);
                                break;
                            case REJECTED:
                                rec.setRetrieveSize( 0);
                                rec.calcOverallTime();
                                fireSimulationFailedEvent(rec);
                                break;
                            case CANCELED:
                                rec.setRetrieveSize( 0);
                                rec.calcOverallTime();
                                fireSimulationCanceledEvent(rec);
                                break;
                            case UNAUTHENTICATED:
                                // A new log-in stores its key on the record and loops to ask
                                // again. A declined or failed log-in fires the canceled event and
                                // makes the error irrecoverable, which stops the polling.
                                keeptrying = getTempSessionKey("The session associated with this job is invalid. Please log on again.", rec);
                                if (!keeptrying)
                                    fireSimulationCanceledEvent(rec);
                                IrrecoverableError = !keeptrying; // a new log-in tries again
                                break;
                            case UNAUTHORIZED:
                                // Same new log-in as above, but a declined one only fires the
                                // canceled event and leaves IrrecoverableError as it is.
                                keeptrying = getTempSessionKey("You are not authorized to retrieve results of this job. Please log on as a different user.", rec);
                                if (!keeptrying)
                                    fireSimulationCanceledEvent(rec);
                                break;
                        }
                    } else {
                        keeptrying = false;
                        logger.warn("Did not receive a valid reply. The problem is maybe on the server side.");
                        rec.setJob_status( JobStatus.FAILED.name() );
                        rec.setMessage("Unknow error.");
                        rec.setRetrieveSize( 0);
                        rec.calcOverallTime();
                        fireSimulationFailedEvent(rec);
                    }
                } catch (SocketTimeoutException stoe) { 
                } catch (java.net.BindException e) {
                    writeLog("Exception during result retrieval: " + e.toString() + ". Retry in a momnent...");
                    if (retrycount>=MaxRetry) {
                        IrrecoverableError = true;
                    }
                    ResultReady = false;
                    keeptrying = true;
                } catch (java.net.ConnectException e) { 
                    writeLog("Exception during result retrieval: " + e.toString() + ". Retry in a momnent...");
                    if (retrycount>=MaxRetry) {
                        IrrecoverableError = true;
                    }
                    keeptrying = true;
                } catch (java.net.SocketException e) { 
                    writeLog("Exception during result retrieval: " + e.toString() + ". Retry in a momnent...");
                    if (retrycount>=MaxRetry) {
                        IrrecoverableError = true;
                    }
                    ResultReady = false;
                    keeptrying = true;
                } catch (java.net.UnknownHostException e) {
                    writeLog("Exception during result retrieval: " + e.toString());
                    IrrecoverableError = true;
                    keeptrying = false;
                } catch (Exception e) {
                    logger.error("Exception during result retrieval.", e);
                    writeLog("Exception during result retrieval: " + e.toString());
                    IrrecoverableError = true;
                    keeptrying = false;
                }
            }
        }
        
        // The final GUI update shows the server's message for the record, or the error at 0%
        // progress.
        if (IrrecoverableError)
            notifyGUI(false, "There is an error when retrieving results. Check log for more details.", "Error", 0);
        else
            notifyGUI(false, rec.getMessage(), "Done", 100);
        return IrrecoverableError;
    }
    
    /**
     * Polls each record still waiting; with remove_finished set, records no longer waiting are
     * removed. Removal goes through the iterator, which avoids ConcurrentModificationException on
     * the TreeMap. Stops at the first irrecoverable error, leaving later records for the next
     * call, and returns that error flag.
     */
    public boolean retrieve_results(boolean remove_finished) {
        boolean IrrecoverableError = false;
        Iterator<ClientSideJobRecord> it = AwaitingJobs.values().iterator();
        while (it.hasNext()) {
            ClientSideJobRecord job = it.next();
            if (job.isStillWaiting()) {
                IrrecoverableError = retrieve_result(job);
                if (remove_finished && !job.isStillWaiting())
                    it.remove();
            } else if (remove_finished) 
                it.remove(); // no need to retrieve result any more
            if (IrrecoverableError) {
                fireClientErrorEvent("Irrecoverable client error when trying to retrieve results.");
                break;
            }
        }
        
        return IrrecoverableError;
    }
    
    /**
     * Sends CANCEL_JOB for one record to the server and session stored on it, retrying bind and
     * connect errors up to MaxRetry passes; returns true for an irrecoverable error. FINISHED,
     * CANCELED and any other status end the loop; only an authentication or authorization reply
     * followed by a successful new log-in sends the request again. The record's status is not
     * updated from the reply here.
     */
    public boolean cancel_job(ClientSideJobRecord rec) {
        boolean IrrecoverableError = false;
        boolean keeptrying = true;
        int retrycount = 0;
        while (keeptrying && retrycount<MaxRetry) {
            retrycount++;
            try {
                SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                Socket socket = ssf.createSocket(InetAddress.getByName( rec.getServerName() ), rec.getServerPort());
                socket.setSoTimeout(DefaultSocketTimeout);
                ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
                ATXN packet = new AJOB(ClientId, socket.getLocalAddress(), VersionString,
                    rec.getSessionKey(), rec.getID(), AJOB.Type.CANCEL_JOB, null, null, null);
                outstream.writeObject(packet);
                outstream.flush();
                ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                RJOB reply = (RJOB) input.readObject();
                // The reply is read before the streams are closed; closing the socket first would
                // cut off the server's answer.
                if (reply!=null) {
                    writeLog(reply.toString());
                    if (reply.Status==JobStatus.FINISHED) {
                        keeptrying = false;
                    } else if (reply.Status==JobStatus.CANCELED) {
                        keeptrying = false;
                    } else if (reply.Status==JobStatus.UNAUTHENTICATED) {
                        keeptrying = getTempSessionKey("The session associated with this job is invalid. Please log on again.", rec);
                    } else if (reply.Status==JobStatus.UNAUTHORIZED) {
                        keeptrying = getTempSessionKey("You are not authorized to cancel this job. Please log in as a different user.", rec);
                    } else {
                        keeptrying = false;
                    }
                } else {
                    // A null reply object counts as irrecoverable without another pass.
                    keeptrying = false;
                    logger.warn("Did not receive a valid reply. The problem may be on the server side.");
                    IrrecoverableError = true;
                }
                input.close();
                outstream.close();
                socket.close();
            } catch (java.net.BindException e) {
                // Connection errors set JobFailed on the last pass; the check after the loop turns
                // exhausted retries into an irrecoverable result.
                writeLog("Exception during job cancellation: " + e.toString() + ". Retry in a momnent...");
                if (retrycount>=MaxRetry) {
                    JobFailed = true;
                }
                ResultReady = false;
                keeptrying = true;
            } catch (java.net.ConnectException e) { 
                writeLog("Exception during job cancellation: " + e.toString() + ". Retry in a momnent...");
                if (retrycount>=MaxRetry) {
                    JobFailed = true;
                }
                ResultReady = false;
                keeptrying = true;
            } catch (java.net.UnknownHostException e) {
                logger.error("Exception during job cancellation: {}", e.toString());
                JobFailed = true;
                ResultReady = false;
                keeptrying = false;
                IrrecoverableError = true;
            } catch (Exception e) {
                logger.error("Exception during job cancellation.", e);
                ResultReady = false;
                keeptrying = false;
                IrrecoverableError = true;
            }
        }
        // Example: three ConnectExceptions leave keeptrying true with retrycount at 3, so the
        // method returns true. A log-in retry still pending after the third pass ends the same
        // way.
        if (keeptrying && retrycount>=MaxRetry)
            IrrecoverableError = true;
        return IrrecoverableError;
    }
    
    /**
     * Cancels in list order and returns true at the first irrecoverable failure, so later jobs are
     * not contacted. An empty list returns false without sending anything.
     */
    public boolean cancel_jobs( List<ClientSideJobRecord> jobs ) {
        if (jobs!=null) {
            for (ClientSideJobRecord rec : jobs)
                if (cancel_job(rec))
                    return true;
        } else {
            writeLog("Nothing to cancel.");
            ResultReady = false;
        }
        return false;
    }
    
    /**
     * Checks that the selected server answers a PING inquiry, with a 10 s read timeout and an
     * empty session key. Returns true only when the reply is an RINQX, and writes every outcome to
     * LastMessage and the GUI. Unlike the job calls it makes a single attempt.
     */
    public boolean pingServer() {
        boolean ok = false;
        String result;
        InetAddress RemoteServer = getRemoteServer();
        if (RemoteServer == null) {
            setLastMessage("Server " + KnownServers.get(SelectedServer).getRemoteServer() + " is not recognized. Is there network conection?");
            return false;
        }
        notifyGUI(false, "Contacting server " + RemoteServer.getHostAddress(), "Connecting...", 20);
        try {
            SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
            Socket socket = ssf.createSocket(RemoteServer, getRemotPortNum());
            socket.setSoTimeout(10000);
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new AINQX(ClientId, socket.getLocalAddress(), VersionString,
                    "", AINQX.Type.PING, null);
            outstream.writeObject(packet);
            outstream.flush();
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            RTXN reply = (RTXN) input.readObject();
            input.close();
            outstream.close();
            socket.close();
            // An RTXN with transaction code ERR means the server answered but does not handle this
            // inquiry type.
            if (reply!=null && reply instanceof RINQX) {
                ok = true;
                writeLog(reply.toString());
                result = "JESS on " + RemoteServer.getHostName() + " is " + ((RINQX) reply).getServerInfo();
            }  else if (reply!=null && reply.getTxCode().equals("ERR")) {
                result = "Server cannot handle this inquery.";
            } else {
                result = "No reply received from JESS on " + RemoteServer.getHostName() + "";
            }
        } catch (java.net.BindException e) {
            writeLog("Exception during ping: " + e.toString());
            result = "Cannot connect due to client-side networking issue.";
        } catch (java.net.ConnectException e) {
            writeLog("Exception during ping: " + e.toString());
            result = "Server " + RemoteServer.getHostName() + " is not reachable due to " + e.toString();
        } catch (java.net.UnknownHostException e) {
            writeLog("Exception during ping: " + e.toString());
            result = "Server " + RemoteServer.getHostName() + " is not recognized. Is there network conection?";
        } catch (Exception e) {
            logger.error("Exception during ping.", e);
            writeLog("Exception during ping: " + e.toString());
            result = "Client has an internal error: " + e.toString();
        }
        notifyGUI(false, result, "Done", 100);
        setLastMessage(result);
        return ok;
    }

    /**
     * Same single-attempt exchange as pingServer, but sends USER_INFO with the given session key;
     * on success LastMessage holds the server's info text alone, not a composed sentence.
     */
    public boolean retrieveUserInfo(String session) {
        boolean ok = false;;
        String result;
        InetAddress RemoteServer = getRemoteServer();
        if (RemoteServer == null) {
            setLastMessage("Server " + KnownServers.get(SelectedServer).getRemoteServer() + " is not recognized. Is there network conection?");
            return false;
        }
        notifyGUI(false, "Contacting server " + RemoteServer.getHostAddress(), "Connecting...", 50);
        try {
            SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
            Socket socket = ssf.createSocket(RemoteServer, getRemotPortNum());
            socket.setSoTimeout(10000);
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new AINQX(ClientId, socket.getLocalAddress(), VersionString,
                    session, AINQX.Type.USER_INFO, null);
            outstream.writeObject(packet);
            outstream.flush();
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            RTXN reply = (RTXN) input.readObject();
            input.close();
            outstream.close();
            socket.close();
            if (reply!=null && reply instanceof RINQX) {
                ok = true;
                writeLog(reply.toString());
                result = ((RINQX) reply).getServerInfo();
            }  else if (reply!=null && reply.getTxCode().equals("ERR")) {
                result = "Server cannot handle this inquery.";
            } else {
                result = "No reply received from JESS on " + RemoteServer.getHostName() + "";
            }
        } catch (java.net.BindException e) {
            writeLog("Exception during ping: " + e.toString());
            result = "Cannot connect due to client-side networking issue.";
        } catch (java.net.ConnectException e) {
            writeLog("Exception during ping: " + e.toString());
            result = "Server " + RemoteServer.getHostName() + " is not reachable due to " + e.toString();
        } catch (java.net.UnknownHostException e) {
            writeLog("Exception during ping: " + e.toString());
            result = "Server " + RemoteServer.getHostName() + " is not recognized. Is there network conection?";
        } catch (Exception e) {
            logger.error("Exception during ping.", e);
            writeLog("Exception during ping: " + e.toString());
            result = "Client has an internal error: " + e.toString();
        }
        notifyGUI(false, result, "Done", 100);
        setLastMessage(result);
        return ok;
    }
    
    /**
     * Checks for and retrieves update from the server if version differs.
     * This requires unpacking stream into current program folder
     */
    public boolean retrieveSoftwareUpdate(String name, String version, boolean showConfirmation) {
        boolean updated = false;
        String command = name + "@" + version;
        
        boolean keeptrying = true;
        int retrycount = 0;
        while (keeptrying && retrycount<MaxRetry) {
            retrycount++;
            // by name, so that an unknown server ends in the UnknownHostException below
            notifyGUI(false, "Contacting server " + KnownServers.get(SelectedServer).getRemoteServer() + " to retrieve software update for" + command + ".", "Connecting...", 20);
            try {
                SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                Socket socket = ssf.createSocket(KnownServers.get(SelectedServer).getRemoteServer(), getRemotPortNum());
                ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
                ATXN packet = new AINQX(ClientId, socket.getLocalAddress(), VersionString,
                    getSessionKey(), AINQX.Type.DOWNLOAD, command);
                outstream.writeObject(packet);
                outstream.flush();
                ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                // The cast requires an RINQX; any other reply class falls into the general catch
                // and ends the loop.
                RINQX reply = (RINQX) input.readObject();
                input.close();
                outstream.close();
                socket.close();
                if (reply!=null) {
                    keeptrying = false;
                    writeLog(reply.toString());
                    if (reply.isUpdateAvailable()) {
                        // unzip reply.getData() into current program folder
                        File JarLocation = new File(JEPlusSimulationServiceUser.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                        String outdir = JarLocation.getParent();
                        writeLog("Unpacking new package into " + outdir);
                        ZipUtil.unzipStreamData( outdir, reply.getData());
                        notifyGUI(false, "Software update installed. Please restart the program.", "Done", 100);
                        if (GUImode && showConfirmation)
                            JOptionPane.showMessageDialog(GUI, "JESS Client has been updated. Please restart the program.");
                    } else {
                        notifyGUI(false, reply.getServerInfo(), "Done", 100);
                        if (GUImode && showConfirmation)
                            JOptionPane.showMessageDialog(GUI, "JESS Client is already the latest version.");
                    }
                    updated = true;
                } else {
                    keeptrying = false;
                    logger.warn("Did not receive a valid reply. The problem is maybe on the server side.");
                    updated = false;
                }
            } catch (SocketTimeoutException stoe) { 
            } catch (java.net.BindException e) {
                writeLog("Exception during software retrieval: " + e.toString() + ". Retry in a momnent...");
                if (retrycount>=MaxRetry) {
                    updated = false;
                }
                ResultReady = false;
                keeptrying = true;
            } catch (java.net.ConnectException e) { 
                writeLog("Exception during software retrieval: " + e.toString() + ". Retry in a momnent...");
                if (retrycount>=MaxRetry) {
                    updated = false;
                }
                keeptrying = true;
            } catch (java.net.SocketException e) { 
                writeLog("Exception during software retrieval: " + e.toString() + ". Retry in a momnent...");
                if (retrycount>=MaxRetry) {
                    updated = false;
                }
                ResultReady = false;
                keeptrying = true;
            } catch (java.net.UnknownHostException e) {
                writeLog("Exception during software retrieval: " + e.toString());
                updated = false;
                keeptrying = false;
            } catch (Exception e) {
                logger.error("Exception during software retrieval.", e);
                writeLog("Exception during software retrieval: " + e.toString());
                updated = false;
                keeptrying = false;
            }
        }
        
        if (!updated)
            notifyGUI(false, "Error retrieving software update. Check log for more details.", "Error", 0);
        return updated;
    }
    
    /**
     * Confirms the selected server's session key, prompting for a new log-in when the key is
     * missing, not 32 characters long, or refused by the server. A key from a new log-in is saved
     * to the config file at once. Connection errors only set LastMessage and give false without a
     * prompt.
     */
    public boolean validateSession() {
        boolean session_ok = false;
        String SessionKey = getSessionKey();
        InetAddress RemoteServer = getRemoteServer();
        if (RemoteServer == null) {
            setLastMessage("The server " + KnownServers.get(SelectedServer).getRemoteServer() + " is unknown.");
            return false;
        }
        
        // Keys the server issues are 32 characters; the placeholder values stored by this class
        // fail this check, so they go straight to the log-in prompt without contacting the server.
        if ((SessionKey!=null) && (SessionKey.length()==32)) {
            notifyGUI(false, "Contacting server " + RemoteServer.getHostAddress() + " to validate the current session.", "Validating...", 60);
        
            try {
                SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                Socket socket = ssf.createSocket(RemoteServer, getRemotPortNum());
                socket.setSoTimeout(DefaultSocketTimeout);
                ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
                ATXN packet = new AJOB(ClientId, socket.getLocalAddress(), VersionString,
                        SessionKey, 0, AJOB.Type.VALIDATE_SESSION, null, null, null);
                outstream.writeObject(packet);
                outstream.flush();
                ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                RJOB reply = (RJOB) input.readObject();
                input.close();
                outstream.close();
                socket.close();
                if (reply!=null) {
                    writeLog(reply.toString());
                    // Only ACCEPTED confirms the key; any other status is treated as an invalid
                    // session.
                    if (reply.getStatus()==RJOB.JobStatus.ACCEPTED) {
                        setLastMessage(reply.getMessage());
                        session_ok = true;
                    } else {
                        setLastMessage(reply.getMessage());
                        if (updateSessionKey("Your current session is invalid. Please log on again.")) {
                            saveConfiguration();
                            session_ok = true;
                        }
                    }
                }
            } catch (java.net.BindException e) {
                setLastMessage("There is a problem with JESS client binding onto the communication port.");
                writeLog("Exception during login: " + e.toString());
            } catch (java.net.ConnectException e) {
                setLastMessage("The client failed to connect to JESS on " + RemoteServer.getHostName());
                writeLog("Exception during login: " + e.toString());
            } catch (java.net.UnknownHostException e) {
                setLastMessage("The server " + RemoteServer.getHostName() + " is unknown.");
                writeLog("Exception during login: " + e.toString());
            } catch (Exception e) {
                setLastMessage("There is an internal error with the client.");
                logger.error("Exception during session checking.", e);
                writeLog("Exception during session checking: " + e.toString());
            }
            
        } else if (updateSessionKey("Your current session is invalid. Please log on again.")) {
            saveConfiguration();
            session_ok = true;
        }
        
        notifyGUI(false, getLastMessage(), "Done", 100);
        return session_ok;
    }
    
    /**
     * Prompts for credentials and logs in to the selected server, showing at most MaxRetry
     * prompts. A 32-character key in the reply is stored on the selected server and gives true; a
     * shorter or missing key prompts again with a new message. A null token, a null reply or any
     * connection error stops at once. Every failing path stores the Invalid Key marker, so the
     * next validateSession prompts again instead of sending a stale key.
     */
    protected boolean updateSessionKey(String prompt) {
        InetAddress RemoteServer = getRemoteServer();
        String SessionKey = null;
        boolean retry = true;
        int retrycount = 0;
        // With no resolvable server the loop is skipped and the key is invalidated.
        if (RemoteServer == null) {
            setLastMessage("The server " + KnownServers.get(SelectedServer).getRemoteServer() + " is unknown.");
            retry = false;
        }
        
        while (retry) {
            retrycount++;
            // Example: with MaxRetry at 3, three rejected credential sets bring retrycount to 4 on
            // the next pass and the loop ends.
            if (retrycount > MaxRetry) break;
            
            UsrPwdToken token = promptForLogin(prompt, RemoteServer.getHostName() + ":" + getRemotPortNum());
            if (token!=null) {
                try {
                    SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                    Socket socket = ssf.createSocket(RemoteServer, getRemotPortNum());
                    socket.setSoTimeout(DefaultSocketTimeout);
                    ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
                    // The log-in request carries the username and the value of getPasswordMD5; no
                    // session key is needed to log in.
                    ATXN packet = new ALOGIN(ClientId, socket.getLocalAddress(), VersionString,
                                token.getUsername(), token.getPasswordMD5());
                    outstream.writeObject(packet);
                    outstream.flush();
                    ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                    RLOGIN reply = (RLOGIN) input.readObject();
                    input.close();
                    outstream.close();
                    socket.close();
                    if (reply!=null) {
                        writeLog(reply.toString());
                        SessionKey = reply.getSessionKey();
                        if ((SessionKey!=null) && (SessionKey.length()==32)) {
                            setLastMessage("Logged in successfully. " + reply.getMessage());
                            setSessionKey(SessionKey);
                            return true;
                        } else {
                            setLastMessage("Invalid user credentials. Please try again.");
                            prompt = "Invalid user credentials. Please try again.";
                            // keep retrying
                        }
                    } else {
                        prompt = "Invalid server response. Please try again later.";
                        setLastMessage("Log in failed for unknown reason. Is the server address correct?");
                        retry = false;
                    }
                } catch (java.net.BindException e) {
                    setLastMessage("There is a problem with JESS client binding onto the communication port.");
                    writeLog("Exception during login: " + e.toString());
                    retry = false;
                } catch (java.net.ConnectException e) {
                    setLastMessage("The client failed to connect to JESS on " + RemoteServer.getHostName());
                    writeLog("Exception during login: " + e.toString());
                    retry = false;
                } catch (java.net.UnknownHostException e) {
                    setLastMessage("The server " + RemoteServer.getHostName() + " is unknown.");
                    writeLog("Exception during login: " + e.toString());
                    retry = false;
                } catch (Exception e) {
                    setLastMessage("There is an internal error with the client.");
                    logger.error("Exception during session checking.", e);
                    writeLog("Exception during session checking: " + e.toString());
                    retry = false;
                }
                
            } else {
                setLastMessage("User did not provide login credentials.");
                break;
            }
        }
        
        SessionKey = "Invalid Key";
        setSessionKey(SessionKey);
        return false;
    }
    
    /**
     * Same log-in loop as updateSessionKey, but aimed at the server stored on a job record, with
     * the new key stored only on that record; the selected server and the config file are left as
     * they are. The dialog shows the job's unique ID as its target. A null token ends the loop,
     * which without GUImode happens on the first pass.
     */
    protected boolean getTempSessionKey(String prompt, ClientSideJobRecord rec) {
        String SessionKey = null;
        boolean retry = true;
        int retrycount = 0;
        
        while (retry) {
            retrycount++;
            if (retrycount > MaxRetry) break;
            
            UsrPwdToken token = promptForLogin(prompt, rec.getUniqueJobID());
            if (token!=null) {
                try {
                    SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
                    Socket socket = ssf.createSocket(InetAddress.getByName( rec.getServerName() ), rec.getServerPort());
                    socket.setSoTimeout(DefaultSocketTimeout);
                    ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
                    ATXN packet = new ALOGIN(ClientId, socket.getLocalAddress(), VersionString,
                                token.getUsername(), token.getPasswordMD5());
                    outstream.writeObject(packet);
                    outstream.flush();
                    ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                    RLOGIN reply = (RLOGIN) input.readObject();
                    input.close();
                    outstream.close();
                    socket.close();
                    if (reply!=null) {
                        writeLog(reply.toString());
                        SessionKey = reply.getSessionKey();
                        if ((SessionKey!=null) && (SessionKey.length()==32)) {
                            setLastMessage("Logged in successfully. " + reply.getMessage());
                            rec.setSessionKey(SessionKey);
                            return true;
                        } else {
                            setLastMessage("Invalid user credentials. Please try again.");
                            prompt = "Invalid user credentials. Please try again.";
                            // keep retrying
                        }
                        
                    } else {
                        prompt = "Invalid server response. Please try again later.";
                        setLastMessage("Log in failed for unknown reason. Is the server address correct?");
                        retry = false;
                    }
                    
                } catch (java.net.BindException e) {
                    setLastMessage("There is a problem with JESS client binding onto the communication port.");
                    writeLog("Exception during login: " + e.toString());
                    retry = false;
                } catch (java.net.ConnectException e) {
                    setLastMessage("The client failed to connect to JESS on " + rec.getServerName());
                    writeLog("Exception during login: " + e.toString());
                    retry = false;
                } catch (java.net.UnknownHostException e) {
                    setLastMessage("The server " + rec.getServerName() + " is unknown.");
                    writeLog("Exception during login: " + e.toString());
                    retry = false;
                } catch (Exception e) {
                    setLastMessage("There is an internal error with the client.");
                    logger.error("Exception during session checking.", e);
                    writeLog("Exception during session checking: " + e.toString());
                    retry = false;
                }
            } else {
                break;
            }
        }
        
        // if reached here, no valid key was obtained: cancelled, no GUI or tries used up
        rec.setSessionKey("Invalid Key");
        return false;
    }   
    
    /**
     * Shows a modal log-in dialog and returns the panel's token once it closes; with application
     * modality, setVisible blocks until the dialog is dismissed. Without GUImode it logs an error
     * and returns null, which every caller treats as the user declining.
     */
    protected UsrPwdToken promptForLogin(String prompt, String target) {
        if (GUImode) {
            JPanelLogIn login = new JPanelLogIn(prompt, target);
            JDialog frame = new JDialog(GUI, "Log in");
            frame.setContentPane(login);
            frame.setLocationRelativeTo(GUI);
            frame.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
            return login.getLoginToken();
        } else {
            logger.error("Cannot take user login as no GUI capability is available.");
        }
        
        return null;
    }
    
    /**
     * Unzips the result into the record's result folder, resolving a relative folder under the job
     * folder and adding a separator only when one is missing. Example: job folder proj and result
     * folder output/ give proj, the separator, then output/. Returns false for null or empty data,
     * or when the unzip helper returns null.
     */
    private boolean unpack_result(ClientSideJobRecord job, byte[] data) {
        boolean ok = false;
        if ((data!=null) && (data.length>0)) {
            String outdir = job.getResult_Dir();
            if (!new File(outdir).isAbsolute())
                outdir = job.getJob_Dir() + (job.getJob_Dir().endsWith(File.separator)?"":File.separator) + outdir;
            ok = ZipUtil.unzipStreamData(outdir, data)!=null;
        } else
            logger.debug("No data in the result to unpack.");
        
        return ok;
    }
    
    /**
     * Does nothing without a GUI, so the same calls serve command-line runs. idle clears the
     * activity display and ignores the other arguments; calls from timer threads reach the GUI
     * outside the Swing event thread.
     */
    protected void notifyGUI( boolean idle, String desc, String state, int progress ) {
        if (GUI!=null) {
            if (idle)
                GUI.clearClientActivity();
            else
                GUI.updateClientActivity(desc, state, progress);
        }
    }
    
    /**
     * Every entry goes to the logger at info level. With a LogStream set, it also gets a line
     * prefixed with the current date and ClientId, flushed at once so it is not lost on an abrupt
     * exit.
     */
    public final void writeLog(String entry) {
        if (LogStream!=null) {
            LogStream.println(new java.util.Date().toString() + " [" + ClientId + "] " + entry);
            LogStream.flush();
        }
        logger.info(entry);
    }
    
    protected static Options getCommandLineOptions() {
                // OptionBuilder keeps its settings in static state that create() consumes and then
                // resets, so each withArgName, hasArg and withDescription group must run directly
                // before its own create call.
                Option help = new Option("help", "print this message");
                
                OptionBuilder.withArgName("config file");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Client configuration file. Default=./client.cfg");
                Option cfg = OptionBuilder.create("cfg");
                
                OptionBuilder.withArgName("Log configuration");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Logger configuration file. Default=./log4j.cfg");
                Option log = OptionBuilder.create("log");
                
                Option gui = new Option("gui", "Run in GUI mode. This option defeats other options except -cfg and -log");
                
                Option dbonly = new Option("dbonly", "Use DesignBuilder specific actions and output; effect only with -version, -checkin, -retrieve and -job");
                
                Option version = new Option("version", "Get version string of this client");
                Option checkin = new Option("checkin", "Check in to JESS server with the existing user details");
                Option logon = new Option("logon", "Show the log on window for choosing a JESS server to use");
                
                Option retrieve = new Option("retrieve", "Retrieve results of previously submitted jobs only");
                
                OptionBuilder.withArgName("job id");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Cancel a previously submitted job using the job id, or 'all' to cancel all pending jobs");
                Option cancel = OptionBuilder.create("cancel");
                
                
                OptionBuilder.withArgName("job folder");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Check the folder contains job files");
                Option check = OptionBuilder.create("check");
                
                OptionBuilder.withArgName("job folder");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Folder contains job files");
                Option job = OptionBuilder.create("job");
                
                // JEPLUS_PROJECT,JEPLUS_JOB_SET,STD_SINGLE_JOB
                OptionBuilder.withArgName("job type");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Job type. Available options are JEPLUS_PROJECT, JEPLUS_JOB_SET, STD_SINGLE_JOB");
                Option type = OptionBuilder.create("type");
                
                // SUMMARY_TABLE,RESULTS,ALL (Default)
                OptionBuilder.withArgName("retrieval type");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Result to retrieve. Options are SUMMARY_TABLE (default), RESULTS, ALL");
                Option result = OptionBuilder.create("result");
                
                OptionBuilder.withArgName("output folder");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Output folder to store results");
                Option output = OptionBuilder.create("output");
                
                // ALL,RANDOM,LHS_RANDOM,LIST,LIST_FILE
                OptionBuilder.withArgName("subset type");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Subset type. Options are ALL (default), RANDOM, LHS_RANDOM, LIST, LIST_FILE");
                Option subset = OptionBuilder.create("subset");
                
                OptionBuilder.withArgName("subset parameter");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Subset parameter. For RANDOM/LHS_RANDOM, it is sample size. For LIST/LIST_FILE it is a string containing jobs or a filename");
                Option subset_param = OptionBuilder.create("subset_param");
                
                OptionBuilder.withArgName("job id");
                OptionBuilder.hasArg();
                OptionBuilder.withDescription("Job id of the submission that contains full project data");
                Option ref_project = OptionBuilder.create("ref_project");
                
                // Main Options group
                Options options = new Options();
                options.addOption(help);
                options.addOption(cfg);
                options.addOption(log);
                options.addOption(gui);
                options.addOption(dbonly);
                options.addOption(version);
                options.addOption(checkin);
                options.addOption(logon);
                options.addOption(retrieve);
                options.addOption(cancel);
                options.addOption(job);
                options.addOption(check);
                options.addOption(type);
                options.addOption(result);
                options.addOption(output);
                options.addOption(subset);
                options.addOption(subset_param);
                options.addOption(ref_project);
                
                return options;
    }
    
    /**
     * @param args the command line arguments
     * @throws java.net.URISyntaxException
     */
    public static void main(String[] args) throws URISyntaxException {
        // Parses the command line and runs one mode. -check validates a project and exits; -gui
        // opens the window; otherwise -version, -checkin, -logon, -retrieve, -cancel, then -job
        // with -type are tried in that order. The shutdown hook is removed before the -version,
        // -checkin, -logon and -cancel exits, so those exits skip the final record save.
        logger.trace("Starting...");
        // important to set keystore file before Client is initialized
        File JarLocation = new File(JEPlusSimulationServiceUser.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // SSLSocketFactory.getDefault reads this property when the default SSL context is first
        // built, so it has to be set before any socket is opened; the trust store file is looked
        // up beside the jar.
        System.setProperty("javax.net.ssl.trustStore", JarLocation.getParent() + "/" + "client-trust.keystore");
        logger.trace("System property set");
        
        final JEPlusSimulationServiceUser Client;
        
        // Command-line listener that only logs; it casts each source to ClientSideJobRecord except
        // in clientError, which receives the message string.
        SimClientListener Listener = new SimClientListener() {
            @Override
            public void simulationFinished(Object source) {
                logger.debug("Job " + ((ClientSideJobRecord) source).getUniqueJobID() + " finished.");
            }

            @Override
            public void simulationCanceled(Object source) {
                logger.debug("Job " + ((ClientSideJobRecord) source).getUniqueJobID() + " is canceled by user. ");
            }

            @Override
            public void simulationFailed(Object source) {
                logger.debug("Job " + ((ClientSideJobRecord) source).getUniqueJobID() + " has failed due to " + ((ClientSideJobRecord) source).getMessage());
            }

            @Override
            public void simulationUpdate(Object source) {
                logger.debug("Job " + ((ClientSideJobRecord) source).getUniqueJobID() + " in progress: " + ((ClientSideJobRecord) source).getMessage());
            }

            @Override
            public void clientError(Object source) {
                logger.debug("Client error: " + source.toString());
            }
        };
        logger.trace("Listener initialized");
        
        CommandLineParser parser = new GnuParser();
        Options options = getCommandLineOptions();
        CommandLine commandline = null;
        HelpFormatter formatter = new HelpFormatter();
        formatter.setWidth(80);
        try {
            commandline = parser.parse(options, args);
            // automatic processing of the help option
            if (commandline.hasOption("help")) {
                formatter.printHelp( "java -jar JESS_Client.jar [OPTIONS]", options );
                System.exit(0);
            }
            // The log4j configuration comes from -log or from log4j.cfg in the working directory,
            // and is applied before any mode runs.
            if (commandline.hasOption("log"))
                PropertyConfigurator.configure(commandline.getOptionValue("log"));
            else
                PropertyConfigurator.configure("log4j.cfg");
        } catch( ParseException exp ) {
            System.out.println("JOB MESSAGE: JESS_Client failed to parse commandline args: " + exp.getMessage());
            formatter.printHelp( "java -jar JESS_Client.jar [OPTIONS]", options );
            System.exit(1);
        }
        logger.trace("Commandline parsed");
        
        // Runs before the client is built, so it needs no config file, network or shutdown hook.
        // Exit 0 prints the job count, 4 means validation failed, 3 the project file could not be
        // loaded, 2 it does not exist.
        if (commandline.hasOption("check")) {
            String folder = commandline.getOptionValue("check").trim();
            File prjfile = new File(folder + File.separator + "project.jep");
            if (prjfile.exists()) {
                JEPlusProject prj = JEPlusProject.loadAsXML(prjfile);
                if (prj!=null) {
                    EPlusBatchInfo info = new jeplus.EPlusBatch(null, prj).validateProject();
                    logger.debug( info.getValidationErrorsText() );
                    if (info.isValidationSuccessful()) {
                        logger.debug("Total number of jobs = " + info.getTotalNumberOfJobs());
                        // The count is printed: as an exit code it would meet the error codes 2 to 4,
                        // and wrap at 256.
                        System.out.println((commandline.hasOption("dbonly") ? "JOB MESSAGE: " : "") + info.getTotalNumberOfJobs());
                        System.exit(0);
                    } else {
                        System.exit(4);
                    }
                } else {
                    logger.error("Failed to load project file " + prjfile.getAbsolutePath());
                    System.exit(3);
                }
            } else {
                logger.error("Project file " + prjfile.getAbsolutePath() + " does not exist.");
                System.exit(2);
            }
        }
        
        if (commandline.hasOption("cfg")) {
            Client = new JEPlusSimulationServiceUser(commandline.getOptionValue("cfg"));
        } else {
            Client = new JEPlusSimulationServiceUser();
        }
        Client.addListener(Listener);
        // Registered before any mode runs, so a normal end or an interrupt signal saves the job
        // records; modes that exit directly remove it first.
        Runtime.getRuntime().addShutdownHook( Client.getClientShutDownHook() );
        logger.trace("Listener and showdown hook added");
        
        // Set before the modes below, which read it for their message prefix and exit behaviour.
        if (commandline.hasOption("dbonly")) Client.setDBOnly(true);
        
        // A failure to set the look and feel is ignored and the default stays. The window is built
        // on the event thread through invokeLater, and main then returns while Swing keeps the
        // process running.
        if (commandline.hasOption("gui")) {
            // Set the look and feel
            try {
                UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
            } catch (UnsupportedLookAndFeelException e) {
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
            Locale.setDefault(Locale.UK);
            
            logger.trace("Ready to start gui");
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // This code will be invoked on the EDT
                    logger.trace("Creating frame");
                    // GUImode is switched on right after the window exists, so later prompts have
                    // a parent window.
                    Client.GUI = new JESSClientGUIv2( Client, true );
                    Client.setGUImode( true );
                    Client.GUI.setJESSClient(Client);
                    Client.GUI.setTitle("JESS Client " + Client.getVersion() + " - " + Client.getClientId());
                    logger.trace("Ready to show GUI");
                    Client.GUI.setVisible(true);
                }
            });
        } else {
            if (commandline.hasOption("version")) {
                System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + Client.getVersion());
                if (Client.getClientShutDownHook()!=null) Runtime.getRuntime().removeShutdownHook( Client.getClientShutDownHook() );
                System.exit(0);
            } else if (commandline.hasOption("checkin")) {
                // Set the look and feel
                try {
                    UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
                } catch (UnsupportedLookAndFeelException e) {
                } catch (ClassNotFoundException e) {
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                }
                Locale.setDefault(Locale.UK);
                if (Client.getClientShutDownHook()!=null) Runtime.getRuntime().removeShutdownHook( Client.getClientShutDownHook() );
                // GUImode is switched on so validateSession can show the log-in dialog without the
                // main window.
                Client.setGUImode(true);
                // Ping, then software update, then session check: an unreachable server exits 1
                // before any update or log-in prompt is tried.
                boolean ok = Client.pingServer();
                String msg1 = Client.getLastMessage();
                if (!ok) {
                    System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + msg1);
                    System.exit(1);
                }
                ok = Client.retrieveSoftwareUpdate( getPackageName(), getVersion(), false );
                // The line is printed whatever the update outcome; only ping and session failures
                // stop this mode.
                System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + "this client " + (ok?"has been updated to ":"is ") + "the latest version.");
                ok = Client.validateSession();
                String msg2 = Client.getLastMessage();
                if (!ok) {
                    System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + msg2);
                    System.exit(1);
                }
                // Success prints the ping message and the session message on one line.
                System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + msg1 + "; " + msg2);
                System.exit(0);
            } else if (commandline.hasOption("logon")) {
                // Set the look and feel
                try {
                    UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
                } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {}
                Locale.setDefault(Locale.UK);
                if (Client.getClientShutDownHook()!=null) Runtime.getRuntime().removeShutdownHook( Client.getClientShutDownHook() );
                Client.setGUImode(true);
                // Same steps as -checkin, preceded by a modal connection-settings dialog;
                // setVisible blocks until it closes, so the ping uses whichever server the user
                // chose there.
                JPanelConnectionSettings connpanel = new JPanelConnectionSettings(Client);
                JDialog frame = new JDialog((JFrame)null, "JESS Connection Settings");
                Container cp = frame.getContentPane();
                cp.setLayout(new BorderLayout());
                cp.add(connpanel, BorderLayout.CENTER);
                cp.add(new JPanelMsgAndClose(), BorderLayout.SOUTH);
                frame.setLocationRelativeTo(null);
                frame.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
                
                boolean ok = Client.pingServer();
                String msg1 = Client.getLastMessage();
                if (!ok) {
                    System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + msg1);
                    System.exit(1);
                }
                ok = Client.retrieveSoftwareUpdate( getPackageName(), getVersion(), false );
                System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + "this client " + (ok?"has been updated to ":"is ") + "the latest version.");
                ok = Client.validateSession();
                String msg2 = Client.getLastMessage();
                if (!ok) {
                    System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + msg2);
                    System.exit(1);
                }
                System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + msg1 + "; " + msg2);
                System.exit(0);
            } else if (commandline.hasOption("retrieve")) {
                // Polling every 30 s on the non-daemon Timer1 keeps the process alive after main
                // returns. Outside DBOnly mode AutoRetrieveTask only cancels the timer, after
                // which the process can end normally and run the shutdown hook.
                Client.startAutoRetrieve(30000);
            } else if (commandline.hasOption("cancel")) {
                // check for job id
                String opt = commandline.getOptionValue("cancel");
                // all, in any letter case, cancels every awaiting job; any other value is looked
                // up as a unique job ID. The confirmation line is printed whatever cancel_jobs
                // returns.
                List<ClientSideJobRecord> jobs = new ArrayList<>();
                if (opt.toLowerCase().equals("all"))
                    jobs.addAll( Client.getAwaitingJobs().values() );
                else
                    jobs.add( Client.getAwaitingJobs().get(opt) );
                
                Client.cancel_jobs( jobs );
                System.out.println( (Client.isDBOnly() ? "JOB MESSAGE: " : "") + "Cancel command sent.");
                if (Client.getClientShutDownHook()!=null) Runtime.getRuntime().removeShutdownHook( Client.getClientShutDownHook() );
                System.exit(0);
            } else if (commandline.hasOption("job") && commandline.hasOption("type")) {
                // Builds a job record from the options and submits it through run on the main
                // thread; on success the polling timer keeps the process alive afterwards.
                ClientSideJobRecord job = new ClientSideJobRecord();
                job.setResult_Dir( Client.DefaultResultDir);
                job.setJob_Name("jess_job"); 
                job.setJob_Dir( commandline.getOptionValue("job").trim() );
                
                AJOB.Type jobtype = null;
                // A -type value that is not an AJOB.Type constant exits with -1 before the record
                // is used.
                try {
                    jobtype = AJOB.Type.valueOf( commandline.getOptionValue("type") );
                } catch (IllegalArgumentException iae) {
                    logger.error("Job type is not recognized: " + commandline.getOptionValue("type"));
                    formatter.printHelp( "java -Xmx500m -jar JESS_Client.jar [OPTIONS]", options );
                    System.exit(-1);
                }
                job.setJob_Type( jobtype.name() );
                
                // SUMMARY_TABLE is the default; the value is only checked when submitJob converts
                // it to a ReturnType.
                if (commandline.hasOption("result")) {
                    job.setReturn_type( commandline.getOptionValue("result") ); 
                } else {
                    job.setReturn_type( "SUMMARY_TABLE" );
                }
                
                if (commandline.hasOption("output")) {
                    // A slash is appended to the given folder, so results becomes results/.
                    job.setResult_Dir( commandline.getOptionValue("output") + "/");
                } else {
                    job.setResult_Dir( Client.getDefaultResultDir() );
                }
                
                if (jobtype==AJOB.Type.STD_SINGLE_JOB) {
                    job.setReturn_type( RemoteJobOption.ReturnType.ALL.name() ); // ALL as default for native project
                    logger.info("STD_SINGLE_JOB submission. ALL results will be retrieved.");
                } else {
                    // A job set reuses data from an earlier project submission, so its ref ID is
                    // required and must parse as a long.
                    if (jobtype==AJOB.Type.JEPLUS_JOB_SET) {
                        if (commandline.hasOption("ref_project")) {
                            try {
                                job.setRef_ID( Long.parseLong( commandline.getOptionValue("ref_project") ) );
                            } catch (NumberFormatException nfe) {
                                logger.error("Reference project id is not a number: " + commandline.getOptionValue("ref_project"));
                                System.exit(-1);
                            }
                        } else {
                            logger.error("JEPLUS_JOB_SET requires a reference project id.");
                            formatter.printHelp( "java -Xmx500m -jar JESS_Client.jar [OPTIONS]", options );
                            System.exit(-1);
                        }
                    }
                    
                    RemoteJobOption.ProjectSubset Opt = null;
                    // A subset name that is not a ProjectSubset constant exits with -1; with no
                    // -subset the whole project, ALL, is used.
                    if (commandline.hasOption("subset")) {
                        try {
                            Opt = RemoteJobOption.ProjectSubset.valueOf( commandline.getOptionValue("subset") );
                        } catch (IllegalArgumentException iae) {
                            logger.error("Subset type is not recognized: " + commandline.getOptionValue("subset"));
                            formatter.printHelp( "java -Xmx500m -jar JESS_Client.jar [OPTIONS]", options );
                            System.exit(-1);
                        }
                    } else {
                        Opt = RemoteJobOption.ProjectSubset.ALL; // default subset
                    }
                    job.setSubset_Type( Opt.name() );
                    switch (Opt) {
                        case RANDOM:
                        case LHS_RANDOM:
                            // Without -subset_param the record's sample size is left unset.
                            if (commandline.hasOption("subset_param")) {
                                try {
                                    job.setSubset_param( Integer.parseInt( commandline.getOptionValue("subset_param") ) );
                                } catch (NumberFormatException nfe) {
                                    logger.error("subset_param value is not a number: " + commandline.getOptionValue("subset_param"));
                                    System.exit(-1);
                                }
                            }
                            break;
                        case LIST:
                        // For LIST the parameter is the case list itself; for LIST_FILE it is a
                        // file name that prepare_job_data appends to the job folder.
                        case LIST_FILE:
                            if (commandline.hasOption("subset_param"))
                                job.setSubset_list( commandline.getOptionValue("subset_param") );
                            break;
                        default:
                            // ALL don't care
                    }
                }
                
                // run is called directly, not through a thread, so submission happens on the main
                // thread before main returns.
                Client.setJobToSubmit(job);
                Client.run();
                
                
            } else { // must have job options
                // No mode option was given: the usage is printed and main returns; the
                // still-registered shutdown hook rewrites the record file at exit.
                logger.error("-job and -type options are required. See command line options:");
                formatter.printHelp( "java -Xmx500m -jar JESS_Client.jar [OPTIONS]", options );
            }
        }
    }
}
