package allavio.client;

import static org.junit.jupiter.api.Assertions.*;

import allavio.data.UsrPwdToken;
import allavio.distributed.ALOGIN;
import allavio.distributed.RLOGIN;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLSocketFactory;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import simservice.SimulationService;

/** The command-line client run against the simulation-service stand-in on 127.0.0.1. */
public class ClientServiceTest {
  static Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();
  static Path work;
  static SimulationService service;
  static int port;

  /** Starts a service with the given extra settings on a free port */
  public static SimulationService start(Path dir, String... settings) throws Exception {
    Properties p = new Properties();
    // Binding port 0 gets a free port from the OS; the socket is closed again so the service can
    // bind that port itself.
    try (ServerSocket s = new ServerSocket(0)) {
      p.setProperty("Port", Integer.toString(s.getLocalPort()));
    }
    // The service accepts a single test user with a plain password, which login later sends as an
    // MD5 hash.
    Files.writeString(dir.resolve("users.txt"), "alice:secret\n");
    p.setProperty("UsersFile", dir.resolve("users.txt").toString());
    p.setProperty("WorkDir", dir.resolve("service_jobs").toString());
    p.setProperty("KeyStore", base.resolve("target/server.keystore").toString());
    // Extra settings come as name/value pairs, e.g. start(dir, "SessionSeconds", "1") sets
    // SessionSeconds to 1; an odd count throws on the last name.
    for (int i = 0; i < settings.length; i += 2) p.setProperty(settings[i], settings[i + 1]);
    SimulationService svc = new SimulationService(p);
    // serve runs on a new thread, so start returns without waiting for the service to end.
    new Thread(svc::serve).start();
    return svc;
  }

  /** Makes the keystores if needed and points this JVM at the trust store */
  public static void trustService() throws Exception {
    // The keystore script runs only when the client trust store is missing, and it must exit with
    // 0.
    if (!base.resolve("target/client-trust.keystore").toFile().exists()) {
      assertEquals(0, new ProcessBuilder(base.resolve("stubs/bin/make-keystore.sh").toString(), base.resolve("target").toString()).inheritIO().start().waitFor());
    }
    // Sets the trust store for the whole JVM. It must be set before the first default SSL socket
    // is made, since the default SSL context reads it only once.
    System.setProperty("javax.net.ssl.trustStore", base.resolve("target/client-trust.keystore").toString());
  }

  @BeforeAll
  static void setUp() throws Exception {
    trustService();
    work = Files.createTempDirectory("client");
    Files.writeString(work.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    // Set in this JVM for the in-process service; launched clients get only the class path and
    // their own arguments.
    System.setProperty("jeplus.cfg", work.resolve("jeplus.cfg").toString());
    service = start(work);
    port = service.getPort();
  }

  @AfterAll
  static void tearDown() throws Exception {
    service.stop();
    // deleteQuietly ignores failures, so a locked file does not fail the test class.
    FileUtils.deleteQuietly(work.toFile());
  }

  /** A session key issued by the service */
  public static String login(int port, String user, String pwd) throws Exception {
    try (Socket socket = SSLSocketFactory.getDefault().createSocket("127.0.0.1", port)) {
      ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
      // Sends one ALOGIN carrying the password's MD5 over an SSL socket and reads back one RLOGIN.
      // Its key is whatever the service returns, e.g. the literal Invalid Key for a wrong
      // password.
      out.writeObject(new ALOGIN("test", InetAddress.getLoopbackAddress(), "test", user, UsrPwdToken.md5(pwd)));
      out.flush();
      return ((RLOGIN) new ObjectInputStream(socket.getInputStream()).readObject()).getSessionKey();
    }
  }

  /** A client folder with the demo project and a client.cfg for the server and key */
  static Path clientDir(Path dir, int port, String key) throws Exception {
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("demo").toFile());
    // ResultDir and AutoUpdate are set in the file; only the key and port vary from test to test.
    Files.writeString(dir.resolve("client.cfg"), "ServerAddress0=127.0.0.1\nPortNumber0=" + port + "\nSessionKey0=" + key + "\nResultDir=out/\nAutoUpdate=false\n");
    // The pattern prints only the message, so tests can match the client's lines literally.
    Files.writeString(dir.resolve("log4j.cfg"), "log4j.rootLogger=INFO, out\nlog4j.appender.out=org.apache.log4j.ConsoleAppender\n"
        + "log4j.appender.out.layout=org.apache.log4j.PatternLayout\nlog4j.appender.out.layout.ConversionPattern=%m%n\n");
    return dir;
  }

  /**
   * Exit code plus the combined stdout and stderr text of one client run.
   */
  record Run(int code, String out) {}

  static Process launch(Path dir, String... args) throws Exception {
    // Uses the same java binary and class path as this JVM; client.cfg is resolved against the
    // process folder set below.
    List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        System.getProperty("java.class.path"), JEPlusSimulationServiceUser.class.getName(), "-cfg", "client.cfg"));
    cmd.addAll(List.of(args));
    File log = File.createTempFile("client", ".log", dir.toFile());
    // Output goes to a file rather than a pipe, so the child cannot block on a full pipe, and the
    // log can be read while the child runs, as submitAndLeave does.
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
    Logs.put(p, log);
    return p;
  }

  /**
   * Maps each launched process to its log file until finish removes the entry.
   */
  static java.util.Map<Process, File> Logs = new java.util.concurrent.ConcurrentHashMap<>();

  static Run client(Path dir, String... args) throws Exception {
    return finish(launch(dir, args));
  }

  static Run finish(Process p) throws Exception {
    // On timeout, the process is killed and awaited again so the log is complete. The output is
    // read before the assertion so a timeout failure shows what the client printed.
    boolean ended = p.waitFor(90, TimeUnit.SECONDS);
    if (!ended) p.destroyForcibly();
    p.waitFor();
    String out = Files.readString(Logs.remove(p).toPath());
    assertTrue(ended, out);
    return new Run(p.exitValue(), out);
  }

  /** Waits for the client's dialog to open, then types the keys into it */
  static void typeIntoDialog(int... keys) throws Exception {
    // Waits a fixed 6 s for the dialog, then presses and releases each key with a 100 ms pause
    // after every event.
    Thread.sleep(6000);
    java.awt.Robot robot = new java.awt.Robot();
    robot.setAutoDelay(100);
    for (int k : keys) {
      robot.keyPress(k);
      robot.keyRelease(k);
    }
  }

  @Test
  void versionAndCheck(@TempDir Path dir) throws Exception {
    clientDir(dir, port, "none");
    Run v = client(dir, "-version", "-dbonly");
    assertEquals(0, v.code());
    assertTrue(v.out().contains("JOB MESSAGE: v2.0.0"), v.out());
    // the job count is printed, as exit codes 2 to 4 are errors
    Run check = client(dir, "-check", "demo", "-dbonly");
    assertEquals(0, check.code(), check.out());
    assertTrue(check.out().contains("JOB MESSAGE: 6"), check.out());
    // Exit 2 for a project folder that does not exist, 3 for a project file that is not XML, and 4
    // for a project whose template file is missing.
    assertEquals(2, client(dir, "-check", "nothing").code());
    Files.writeString(dir.resolve("demo/project.jep"), "not xml");
    assertEquals(3, client(dir, "-check", "demo").code());
    Files.writeString(dir.resolve("demo/project.jep"), "<project id=\"x\"><templates>missing.idf</templates></project>");
    assertEquals(4, client(dir, "-check", "demo").code());
  }

  @Test
  void checkinAcceptsAValidSessionAndRefusesWrongOrExpiredOnes(@TempDir Path dir) throws Exception {
    clientDir(dir, port, login(port, "alice", "secret"));
    Run ok = client(dir, "-checkin");
    assertEquals(0, ok.code(), ok.out());
    assertTrue(ok.out().contains("is online"), ok.out());

    // A wrong password yields the literal Invalid Key instead of a session key.
    assertEquals("Invalid Key", login(port, "alice", "wrong"));
    // Rewrites client.cfg with a fixed key that login did not return.
    clientDir(dir, port, "0123456789abcdef0123456789abcdef");
    Process wrong = launch(dir, "-checkin");
    // the service refuses the key, so the client asks for a log-in: cancel it
    typeIntoDialog(KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_SPACE);
    // A cancelled log-in ends the client with exit code 1.
    assertEquals(1, finish(wrong).code());

    // With SessionSeconds 1, the key issued below lapses during the 1.5 s sleep, before the client
    // checks in.
    SimulationService shortLived = start(Files.createDirectories(dir.resolve("svc")), "SessionSeconds", "1");
    try {
      int p2 = shortLived.getPort();
      Files.writeString(dir.resolve("client.cfg"), "ServerAddress0=127.0.0.1\nPortNumber0=" + p2 + "\nSessionKey0=" + login(p2, "alice", "secret") + "\n");
      Thread.sleep(1500);
      Process expired = launch(dir, "-checkin");
      typeIntoDialog(KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_SPACE);
      assertEquals(1, finish(expired).code());
    } finally {
      // The second service is stopped even when an assertion fails.
      shortLived.stop();
    }
  }

  @Test
  void projectJobsRunForEachSubsetAndResultsArrive(@TempDir Path dir) throws Exception {
    clientDir(dir, port, login(port, "alice", "secret"));
    // Each row holds the subset, its parameter or null, the result type, and the expected number
    // of job folders; e.g. RANDOM with 2 expects 2 folders and ALL expects 6.
    String[][] runs = {
      {"ALL", null, "SUMMARY_TABLE", "6"}, {"RANDOM", "2", "RESULTS", "2"}, {"LHS_RANDOM", "3", "SUMMARY_TABLE", "3"},
      {"LIST", "demo-T0-0-0;demo-T0-2-1", "SUMMARY_TABLE", "2"}, {"LIST_FILE", "jobs.txt", "SUMMARY_TABLE", "2"}, {"CHAIN_TEST", null, "ALL", "1"}};
    List<Process> procs = new ArrayList<>();
    // All six clients are launched before any is awaited, so they run at the same time against the
    // shared service, each in its own folder with its own session.
    for (String[] r : runs) {
      Path d = Files.createDirectories(dir.resolve(r[0]));
      clientDir(d, port, login(port, "alice", "secret"));
      List<String> args = new ArrayList<>(List.of("-dbonly", "-job", "demo/", "-type", "JEPLUS_PROJECT", "-subset", r[0], "-result", r[2], "-output", "out"));
      if (r[1] != null) args.addAll(List.of("-subset_param", r[1]));
      procs.add(launch(d, args.toArray(new String[0])));
    }
    for (int i = 0; i < runs.length; i++) {
      Run run = finish(procs.get(i));
      assertEquals(0, run.code(), runs[i][0] + ": " + run.out());
      File[] jobs = dir.resolve(runs[i][0] + "/demo/out").toFile().listFiles(File::isDirectory);
      assertEquals(Integer.parseInt(runs[i][3]), jobs.length, runs[i][0]);
      assertTrue(new File(jobs[0], "eplusout.csv").exists());
      // in.idf must be present in a job folder exactly when the result type is ALL.
      assertEquals(runs[i][2].equals("ALL"), new File(jobs[0], "in.idf").exists(), runs[i][0]);
    }
  }

  @Test
  void singleJobAndJobSetOfAProjectRun(@TempDir Path dir) throws Exception {
    clientDir(dir, port, login(port, "alice", "secret"));
    Files.createDirectories(dir.resolve("single"));
    // A minimal input file for a single job; its output must contain the Date/Time,Heating header.
    Files.writeString(dir.resolve("single/in.idf"), "Version,9.1;\nBuilding, 2, 3;\n");
    Run single = client(dir, "-dbonly", "-job", "single/", "-type", "STD_SINGLE_JOB", "-output", "out");
    assertEquals(0, single.code(), single.out());
    assertTrue(Files.readString(dir.resolve("single/out/eplusout.csv")).contains("Date/Time,Heating"));

    Run project = client(dir, "-dbonly", "-job", "demo/", "-type", "JEPLUS_PROJECT", "-subset", "CHAIN_TEST", "-output", "out");
    assertEquals(0, project.code(), project.out());
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("SN = (\\d+); Status = UNPACKED").matcher(project.out());
    assertTrue(m.find(), project.out());
    // The submission's serial number is parsed from the UNPACKED status line and passed as
    // ref_project for the job set.
    long ref = Long.parseLong(m.group(1));
    Run set = client(dir, "-dbonly", "-job", "demo/", "-type", "JEPLUS_JOB_SET", "-ref_project", Long.toString(ref), "-subset", "LIST_FILE", "-subset_param", "jobs.txt", "-output", "set");
    assertEquals(0, set.code(), set.out());
    // The jobs.txt list yields the job folders demo-a and demo-b under set.
    assertTrue(dir.resolve("demo/set/demo-a/eplusout.csv").toFile().exists());
    assertTrue(dir.resolve("demo/set/demo-b/eplusout.csv").toFile().exists());
  }

  static long submittedId(String out) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("SN = (\\d+); Status = UNPACKED").matcher(out);
    assertTrue(m.find(), out);
    return Long.parseLong(m.group(1));
  }

  /** Submits a project job and stops the client once it has saved the job's record */
  static long submitAndLeave(Path dir) throws Exception {
    Process p = launch(dir, "-job", "demo/", "-type", "JEPLUS_PROJECT", "-output", "out");
    File log = Logs.get(p);
    // Polls the log every 100 ms, for up to 30 s, until the UNPACKED line appears.
    for (int i = 0; i < 300 && !Files.readString(log.toPath()).contains("Status = UNPACKED"); i++) Thread.sleep(100);
    // the client saves its job records as it stops
    Thread.sleep(500);
    p.destroy();
    // finish collects the whole log, from which the serial number is parsed.
    return submittedId(finish(p).out());
  }

  @Test
  void queuedJobsAreCanceledOrRetrievedLater(@TempDir Path dir) throws Exception {
    // QueueDelaySeconds 10 holds each job in the service queue, so both submissions are still
    // queued when the cancel arrives.
    SimulationService queued = start(Files.createDirectories(dir.resolve("svc")), "QueueDelaySeconds", "10");
    try {
      int p2 = queued.getPort();
      String key = login(p2, "alice", "secret");
      clientDir(dir, p2, key);
      long kept = submitAndLeave(dir), dropped = submitAndLeave(dir);
      // A single job is cancelled as serial@host:port.
      Run cancel = client(dir, "-cancel", dropped + "@127.0.0.1:" + p2);
      assertEquals(0, cancel.code(), cancel.out());
      assertTrue(cancel.out().contains("Status = CANCELED"), cancel.out());
      // the kept job leaves the queue 10 s after it was sent
      Thread.sleep(9000);
      Run retrieve = client(dir, "-dbonly", "-retrieve");
      assertEquals(0, retrieve.code(), retrieve.out());
      assertTrue(retrieve.out().contains("SN = " + kept + "; Status = FINISHED"), retrieve.out());
      assertEquals(6, dir.resolve("demo/out").toFile().listFiles(File::isDirectory).length);
      // the retrieved job is no longer kept as pending
      assertFalse(Files.readString(dir.resolve("JobRecords.xml")).contains("<long>" + kept + "</long>"));

      long third = submitAndLeave(dir);
      Run all = client(dir, "-cancel", "all");
      // cancel all also reaches the third submission, which is still queued.
      assertTrue(all.out().contains("SN = " + third + "; Status = CANCELED"), all.out());

      // the service refuses the job's session and no log-in can be had: asked once, then given up
      Path records = dir.resolve("JobRecords.xml");
      // Swaps the session key stored in JobRecords.xml for a fixed key the service did not issue.
      Files.writeString(records, Files.readString(records).replace(key, "0123456789abcdef0123456789abcdef"));
      Run refused = client(dir, "-dbonly", "-retrieve");
      // A retrieve whose session is refused ends with exit code 2.
      assertEquals(2, refused.code(), refused.out());
      // Counts the occurrences of the status line by splitting on it: one occurrence gives two
      // parts. The -1 limit keeps a trailing empty part, so an occurrence at the very end is still
      // counted.
      assertEquals(1, refused.out().split("SN = " + third + "; Status = UNAUTHENTICATED", -1).length - 1, refused.out());
    } finally {
      queued.stop();
    }
  }

  @Test
  void rejectedAndFailedJobsEndTheClient(@TempDir Path dir) throws Exception {
    clientDir(dir, port, login(port, "alice", "secret"));
    Run rejected = client(dir, "-dbonly", "-job", "demo/", "-type", "JEPLUS_JOB_SET", "-ref_project", "9999", "-subset", "LIST", "-subset_param", "demo-a");
    assertEquals(1, rejected.code(), rejected.out());
    // A job set that refers to the unknown project 9999 is rejected, and the client exits with 1.
    assertTrue(rejected.out().contains("rejected, due to Reference project 9999 is unknown"), rejected.out());

    // Points the project at a template that does not exist, so the service fails the job.
    Files.writeString(dir.resolve("demo/project.jep"), Files.readString(dir.resolve("demo/project.jep")).replace("model.idf", "missing.idf"));
    Run failed = client(dir, "-dbonly", "-job", "demo/", "-type", "JEPLUS_PROJECT");
    // A failed job still exits with 0; the failure shows only in the status line.
    assertEquals(0, failed.code(), failed.out());
    assertTrue(failed.out().contains("Status = FAILED; Failed: Template not found: missing.idf"), failed.out());
  }

  @Test
  void logonSavesTheConnectionSettings(@TempDir Path dir) throws Exception {
    clientDir(dir, port, login(port, "alice", "secret"));
    Process logon = launch(dir, "-logon");
    // Save, then Close
    typeIntoDialog(KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_TAB, KeyEvent.VK_SPACE, KeyEvent.VK_TAB, KeyEvent.VK_SPACE);
    Run run = finish(logon);
    assertEquals(0, run.code(), run.out());
    assertTrue(run.out().contains("is online"), run.out());
    // The Save step must have written SelectedServer=0 into client.cfg.
    assertTrue(Files.readString(dir.resolve("client.cfg")).contains("SelectedServer=0"));
  }
}
