/*
 * Stand-in for the remote simulation service (a server that commands other machines, not rebuilt
 * here). It speaks the project's own protocol classes over SSL on 127.0.0.1, signs users in from its
 * own users file, and runs the submitted jobs on this machine through the jeplus replacement and the
 * engine stand-in.
 */
package simservice;

import allavio.data.UsrPwdToken;
import allavio.distributed.AINQX;
import allavio.distributed.AJOB;
import allavio.distributed.ALOGIN;
import allavio.distributed.RINQX;
import allavio.distributed.RJOB;
import allavio.distributed.RJOB.JobStatus;
import allavio.distributed.RLOGIN;
import allavio.distributed.RTXN;
import allavio.distributed.RemoteJobOption;
import allavio.util.ZipUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import jeplus.EPlusBatch;
import jeplus.EPlusTask;
import jeplus.EPlusWinTools;
import jeplus.JEPlusConfig;
import jeplus.JEPlusProject;

/**
 * Settings (a properties file given as the only argument): Port (2992), UsersFile (users.txt, lines
 * of user:password), WorkDir (service_jobs/), KeyStore (server.keystore), KeyStorePassword
 * (changeit), SessionSeconds (3600), QueueDelaySeconds (0: how long a job waits in the queue).
 */
public class SimulationService {
    static class Job {
        long ID;
        String User;
        AJOB.Type Type;
        RemoteJobOption Option;
        File Dir;
        volatile JobStatus Status = JobStatus.UNPACKED;
        volatile String Message = "Job unpacked";
        volatile EPlusBatch Batch = null;
        byte[] Result = null;
    }

    static class Session {
        String User;
        long Expiry;
    }

    protected int Port;
    protected File WorkDir;
    protected long SessionMillis;
    protected long QueueDelayMillis;
    protected Properties Users = new Properties();
    protected Properties Settings;
    protected ConcurrentHashMap<String, Session> Sessions = new ConcurrentHashMap<>();
    protected ConcurrentHashMap<Long, Job> Jobs = new ConcurrentHashMap<>();
    protected AtomicLong NextID = new AtomicLong(1);
    protected ExecutorService Runner = Executors.newSingleThreadExecutor();
    protected ServerSocket Server;

    public SimulationService(Properties settings) throws Exception {
        Settings = settings;
        Port = Integer.parseInt(settings.getProperty("Port", "2992"));
        WorkDir = new File(settings.getProperty("WorkDir", "service_jobs/")).getAbsoluteFile();
        SessionMillis = 1000L * Long.parseLong(settings.getProperty("SessionSeconds", "3600"));
        QueueDelayMillis = 1000L * Long.parseLong(settings.getProperty("QueueDelaySeconds", "0"));
        for (String line : Files.readAllLines(new File(settings.getProperty("UsersFile", "users.txt")).toPath())) {
            int i = line.indexOf(':');
            if (i > 0) Users.setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
        }
        char[] pwd = settings.getProperty("KeyStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(settings.getProperty("KeyStore", "server.keystore"))) {
            ks.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pwd);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        Server = ctx.getServerSocketFactory().createServerSocket(Port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        if (args.length > 0) {
            try (FileInputStream in = new FileInputStream(args[0])) {
                p.load(in);
            }
        }
        SimulationService service = new SimulationService(p);
        System.out.println("Simulation service stand-in listening on 127.0.0.1:" + service.Port);
        service.serve();
    }

    /** Answers one request per connection until the socket is closed */
    public void serve() {
        while (!Server.isClosed()) {
            try {
                Socket s = Server.accept();
                new Thread(() -> handle(s), "SimulationService").start();
            } catch (IOException ex) {
                if (!Server.isClosed()) System.err.println("SimulationService: " + ex);
            }
        }
    }

    public int getPort() {
        return Server.getLocalPort();
    }

    public void stop() throws IOException {
        Server.close();
        Runner.shutdownNow();
    }

    protected void handle(Socket s) {
        try (Socket socket = s) {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            Object request = in.readObject();
            Object reply;
            if (request instanceof ALOGIN) reply = login((ALOGIN) request);
            else if (request instanceof AINQX) reply = inquire((AINQX) request);
            else if (request instanceof AJOB) reply = job((AJOB) request);
            else reply = new RTXN("ERR", 0);
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(reply);
            out.flush();
        } catch (Exception ex) {
            System.err.println("SimulationService: " + ex);
        }
    }

    protected RLOGIN login(ALOGIN req) {
        String pwd = Users.getProperty(req.getUserName());
        if (pwd == null || !UsrPwdToken.md5(pwd).equals(req.getPasswordMD5())) return new RLOGIN("Invalid Key", "Wrong user name or password");
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) key.append(String.format("%02x", b));
        Session session = new Session();
        session.User = req.getUserName();
        session.Expiry = System.currentTimeMillis() + SessionMillis;
        Sessions.put(key.toString(), session);
        return new RLOGIN(key.toString(), "Signed in as " + session.User);
    }

    /** The user of a valid session key, or null */
    protected String userOf(String key) {
        Session s = (key == null) ? null : Sessions.get(key);
        return (s == null || s.Expiry < System.currentTimeMillis()) ? null : s.User;
    }

    protected RINQX inquire(AINQX req) {
        switch (req.getInqType()) {
            case PING:
                return new RINQX(0, "online");
            case USER_INFO:
                String user = userOf(req.getSessionKey());
                if (user == null) return new RINQX(0, "Not signed in");
                long n = Jobs.values().stream().filter(j -> j.User.equals(user)).count();
                return new RINQX(0, "User " + user + ": " + n + " jobs");
            default:
                return new RINQX(0, "No update available", false, null);
        }
    }

    protected RJOB job(AJOB req) {
        String user = userOf(req.getSessionKey());
        if (user == null) return new RJOB(req.getSerialNum(), JobStatus.UNAUTHENTICATED, "Session key is not valid", null);
        switch (req.getJobType()) {
            case VALIDATE_SESSION:
                return new RJOB(0, JobStatus.ACCEPTED, "Session of " + user + " is valid", null);
            case GET_RESULT:
            case CANCEL_JOB:
                Job job = Jobs.get(req.getSerialNum());
                if (job == null) return new RJOB(req.getSerialNum(), JobStatus.NA, "Job " + req.getSerialNum() + " is unknown", null);
                if (!job.User.equals(user)) return new RJOB(job.ID, JobStatus.UNAUTHORIZED, "Job " + job.ID + " belongs to another user", null);
                if (req.getJobType() == AJOB.Type.CANCEL_JOB && job.Status.ordinal() < JobStatus.FINISHED.ordinal()) {
                    job.Status = JobStatus.CANCELED;
                    job.Message = "Job canceled";
                    if (job.Batch != null) job.Batch.getAgent().setStopAgent(true);
                }
                return new RJOB(job.ID, job.Status, job.Message, job.Status == JobStatus.FINISHED ? job.Result : null);
            case STD_SINGLE_JOB:
            case JEPLUS_PROJECT:
            case JEPLUS_JOB_SET:
                return submit(req, user);
            default:
                return new RJOB(0, JobStatus.REJECTED, "Job type " + req.getJobType() + " is not supported", null);
        }
    }

    protected RJOB submit(AJOB req, String user) {
        Job job = new Job();
        job.ID = NextID.getAndIncrement();
        job.User = user;
        job.Type = req.getJobType();
        job.Option = (req.getJobOption() == null) ? new RemoteJobOption() : req.getJobOption();
        job.Dir = new File(WorkDir, Long.toString(job.ID));
        byte[] data = (byte[]) req.getData();
        Job ref = null;
        if (job.Type == AJOB.Type.JEPLUS_JOB_SET) {
            ref = Jobs.get(job.Option.ProjectID);
            if (ref == null || ref.Type != AJOB.Type.JEPLUS_PROJECT || !ref.User.equals(user))
                return new RJOB(0, JobStatus.REJECTED, "Reference project " + job.Option.ProjectID + " is unknown", null);
        } else if (data == null) {
            return new RJOB(0, JobStatus.REJECTED, "No job files were sent", null);
        }
        job.Dir.mkdirs();
        if (data != null && ZipUtil.unzipStreamData(job.Dir.getPath(), data) == null)
            return new RJOB(0, JobStatus.REJECTED, "Job files cannot be unpacked", null);
        Jobs.put(job.ID, job);
        final File projectDir = (ref == null) ? job.Dir : ref.Dir;
        Runner.submit(() -> execute(job, projectDir));
        return new RJOB(job.ID, JobStatus.UNPACKED, job.Message, null);
    }

    /** Runs a job and zips what its return option asks for */
    protected void execute(Job job, File projectDir) {
        if (job.Status == JobStatus.CANCELED) return;
        job.Status = JobStatus.QUEUED;
        try {
            Thread.sleep(QueueDelayMillis);
        } catch (InterruptedException ex) {
            return;
        }
        if (job.Status == JobStatus.CANCELED) return;
        job.Status = JobStatus.EXECUTED;
        job.Message = "Running";
        try {
            File outDir;
            List<String> collected = List.of("eplusout.csv");
            if (job.Type == AJOB.Type.STD_SINGLE_JOB) {
                outDir = job.Dir;
                if (EPlusWinTools.runEPlus(JEPlusConfig.getDefaultInstance(), job.Dir.getPath() + File.separator, false) != 0)
                    throw new IOException("The engine failed");
            } else {
                JEPlusProject prj = JEPlusProject.loadAsXML(new File(projectDir, "project.jep"));
                if (prj == null) throw new IOException("project.jep cannot be read");
                outDir = new File(job.Dir, "output");
                prj.getExecSettings().setParentDir(outDir.getPath() + File.separator);
                EPlusBatch batch = new EPlusBatch(null, prj);
                jeplus.EPlusBatchInfo info = batch.validateProject();
                if (!info.isValidationSuccessful()) throw new IOException(info.getValidationErrorsText());
                job.Batch = batch;
                List<EPlusTask> tasks = selectJobs(batch, job);
                if (tasks.isEmpty()) throw new IOException("No job is selected");
                int done = batch.runJobs(tasks);
                if (job.Status == JobStatus.CANCELED) return;
                if (done < tasks.size()) throw new IOException((tasks.size() - done) + " of " + tasks.size() + " jobs failed");
                collected = batch.getAgent().getResultCollectors();
            }
            job.Result = pack(outDir, job.Option.ReturnOption, collected, job.Type == AJOB.Type.STD_SINGLE_JOB);
            job.Message = "Finished";
            job.Status = JobStatus.FINISHED;
        } catch (Exception ex) {
            if (job.Status == JobStatus.CANCELED) return;
            job.Message = "Failed: " + ex.getMessage();
            job.Status = JobStatus.FAILED;
        }
    }

    /** The jobs of a project that the job's subset names */
    protected List<EPlusTask> selectJobs(EPlusBatch batch, Job job) throws IOException {
        RemoteJobOption opt = job.Option;
        List<EPlusTask> all = new ArrayList<>(batch.buildJobs());
        switch (opt.SubsetType) {
            case LIST_FILE:
                File list = new File(job.Dir, opt.SubsetList);
                if (!list.exists()) list = new File(batch.getProject().getBaseDir(), opt.SubsetList);
                return batch.buildJobs(list.getPath());
            case LIST:
                List<String> ids = List.of(opt.SubsetList.split("\\s*[,;]\\s*"));
                all.removeIf(t -> !ids.contains(t.getJobID()));
                return all;
            case RANDOM:
            case LHS_RANDOM:
                Collections.shuffle(all, new Random(opt.RandomSeed));
                return all.subList(0, Math.min(opt.SubsetParam, all.size()));
            case CHAIN_TEST:
                return all.subList(0, Math.min(1, all.size()));
            default:
                return all;
        }
    }

    /** SUMMARY_TABLE: the collected result files of each job folder; RESULTS: every output file of
     *  the jobs; ALL: the whole folders, inputs included */
    protected byte[] pack(File outDir, RemoteJobOption.ReturnType type, List<String> collected, boolean single) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            if (type == RemoteJobOption.ReturnType.ALL) {
                ZipUtil.zipDir(outDir.getPath(), outDir.getPath(), zos);
            } else {
                File[] dirs = single ? new File[] {outDir} : outDir.listFiles(File::isDirectory);
                for (File dir : (dirs == null) ? new File[0] : dirs) {
                    File[] files = dir.listFiles(f -> f.isFile() && (type == RemoteJobOption.ReturnType.RESULTS
                            ? f.getName().startsWith("eplusout") : collected.contains(f.getName())));
                    for (File f : (files == null) ? new File[0] : files) {
                        zos.putNextEntry(new java.util.zip.ZipEntry((single ? "" : dir.getName() + "/") + f.getName()));
                        Files.copy(f.toPath(), zos);
                        zos.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }
}
