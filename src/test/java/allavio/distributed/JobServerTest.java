/*
 * Runs the job server, its exec nodes and the monitor window on the loopback address. server()
 * copies the demo project, writes a stub simulator config and a server config, queues the
 * project's six jobs and waits until the server reports ready. manager() writes an exec-node
 * config that points at that server. Most tests let nodes fetch and run the jobs, counting results
 * by marker files in the project's output folder; one drives a single node by hand. Other tests
 * start the server and manager as separate JVMs, open the monitor, and check the layout of a
 * wake-on-LAN packet.
 */
package allavio.distributed;

import static org.junit.jupiter.api.Assertions.*;

import allavio.gui.MonitorClientGUIFrame;
import allavio.util.WakeOnLan;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jeplus.EPlusBatch;
import jeplus.JEPlusProject;
import jeplus.gui.EPlusTextPanelOld;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job server, its exec nodes and the monitor on 127.0.0.1, with the demo project's 6 jobs. */
class JobServerTest {
  /**
   * Every resource, stub and built class path is resolved from this base, which comes from the
   * basedir property or defaults to two folders up.
   */
  static Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();

  /**
   * Polls every 100 ms for at most 300 tries, about 30 seconds, and then asserts the condition.
   */
  static void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
    assertTrue(done.getAsBoolean());
  }

  /** A started server on the port (a free one if 0) with the demo project's jobs queued */
  static JEPlusJobServer server(Path dir, int port) throws Exception {
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("prj").toFile());
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    // Port 0 asks the system for a free port, and closing the probe socket at the end of the block
    // lets the server bind that port itself.
    if (port == 0) try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Files.writeString(dir.resolve("server.cfg"), "PortNumber=" + port + "\nLogFileName=" + dir.resolve("server.log") + "\nTempDir=" + dir.resolve("temp") + "\n");
    JEPlusJobServer server = new JEPlusJobServer(dir.resolve("server.cfg").toString(), false);
    // The project is loaded from the copy in dir, and its built job list is queued before the
    // server starts accepting nodes.
    server.addJobs(new EPlusBatch(null, JEPlusProject.loadAsXML(dir.resolve("prj/project.jep").toFile())).buildJobs());
    server.start();
    // Returning only once the server is ready means nodes created right after can connect.
    waitFor(server::isServerReady);
    return server;
  }

  static JEPlusExecNodeManager manager(Path dir, JEPlusJobServer server, int nodes) throws Exception {
    // The node settings point at the server's actual port, give a node count, and put each node's
    // folder and the stub simulator config under dir.
    Files.writeString(dir.resolve("execnode.cfg"), "ServerAddress=127.0.0.1\nServerPort=" + server.getPortNumber() + "\nNumberOfNodes=" + nodes
        + "\nLocalDir=" + dir.resolve("nodes") + "/\nEPConfigFile=" + dir.resolve("jeplus.cfg") + "\nRequestDelay=200\n");
    return new JEPlusExecNodeManager(dir.resolve("execnode.cfg").toString());
  }

  /**
   * A job counts only when its output folder holds both job.done! and eplusout.csv. A missing
   * output folder makes listFiles return null, which counts as zero.
   */
  static long jobsDone(Path dir) {
    File[] jobs = dir.resolve("prj/output").toFile().listFiles(File::isDirectory);
    long n = 0;
    for (File j : (jobs == null) ? new File[0] : jobs) if (new File(j, "job.done!").exists() && new File(j, "eplusout.csv").exists()) n++;
    return n;
  }

  @Test
  void serverHandsTheJobsToTwoNodes(@TempDir Path dir) throws Exception {
    JEPlusJobServer server = server(dir, 0);
    JEPlusExecNodeManager manager = manager(dir, server, 2);
    try {
      manager.startNodes();
      manager.start();
      waitFor(() -> jobsDone(dir) == 6);
      // The two nodes' histories hold six entries between them, one per job of the demo project.
      assertEquals(6, manager.getNodes().get(0).getJobHistory().size() + manager.getNodes().get(1).getJobHistory().size());
      // The "info" inquiry returns the server's text report, which carries both the node count and
      // the completed count.
      String report = server.processInquiry("test", null, 0, "info");
      assertTrue(report.contains("Active Exec Nodes = 2") && report.contains("Completed jobs = 6"), report);
    } finally {
      manager.stopManager();
      server.stopService();
    }
  }

  @Test
  void jobsThatCannotBeUnpackedAreRejected(@TempDir Path dir) throws Exception {
    JEPlusJobServer server = server(dir, 0);
    // the nodes' folder is a plain file, so no job pack can be unpacked there
    Files.writeString(dir.resolve("nodes"), "");
    JEPlusExecNodeManager manager = manager(dir, server, 1);
    try {
      manager.startNodes();
      manager.start();
      waitFor(() -> server.getJobsInfo().contains("Running   jobs = 0\n Completed jobs = 0\n Rejected  jobs = 6"));
      // The single node's history still records all six attempts, though none completed.
      assertEquals(6, manager.getNodes().get(0).getJobHistory().size());
    } finally {
      manager.stopManager();
      server.stopService();
    }
  }

  @Test
  void interimReportsKeepTheJobAndDetachingGivesItBack(@TempDir Path dir) throws Exception {
    JEPlusJobServer server = server(dir, 0);
    try {
      // A node built directly with ID 7 talks to the server without the manager's loop, so each
      // step can be checked.
      JESSSingleExecNode node = new JESSSingleExecNode(manager(dir, server, 1), 7, null);
      assertTrue(node.register(false));
      assertTrue(node.requestJob(false));
      // Taking one job moves it from remaining to running: 5 and 1.
      assertTrue(server.getJobsInfo().contains("Remaining jobs = 5\n Running   jobs = 1"), server.getJobsInfo());

      ByteArrayOutputStream log = new ByteArrayOutputStream();
      // An in-memory zip with one console.log entry stands as the interim result pack.
      try (ZipOutputStream zos = new ZipOutputStream(log)) {
        zos.putNextEntry(new ZipEntry("console.log"));
        zos.write("running".getBytes());
      }
      // A PROGRESSING report keeps the job running and writes no done marker, so the counts stay
      // at 1 running and 0 completed.
      assertTrue(node.submitJob(ASMT.JobResultStatus.PROGRESSING, log.toByteArray()));
      assertTrue(server.getJobsInfo().contains("Running   jobs = 1\n Completed jobs = 0\n Rejected  jobs = 0"), server.getJobsInfo());
      assertEquals(0, jobsDone(dir));

      // Marking the node busy makes the shutdown hook treat it as holding a job, and running the
      // hook returns that job: 6 remaining and 0 running.
      node.Busy = true;
      new JEPlusExecNode.ShutDownHook(node).run();
      waitFor(() -> server.getJobsInfo().contains("Remaining jobs = 6\n Running   jobs = 0"));
    } finally {
      server.stopService();
    }
  }

  /** A program started as a user starts it, in a JVM of its own, in dir */
  static Process program(Path dir, String... args) throws Exception {
    // Uses the java launcher of the JVM running the test, with the built classes and the copied
    // libraries as the class path.
    ArrayList<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.library.path=/usr/lib/jni",
        "-cp", base.resolve("target/classes") + File.pathSeparator + base.resolve("target/lib/*")));
    cmd.addAll(List.of(args));
    // The process runs in dir, and its output and errors go to a log named after the main class,
    // the first argument.
    return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve(args[0] + ".log").toFile()).start();
  }

  /**
   * Reads a private field by reflection; getDeclaredField looks only at the object's own class,
   * not its superclasses.
   */
  static Object field(Object o, String name) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  void serverAndNodeManagerStartWithTheirWindows(@TempDir Path dir) throws Exception {
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("prj").toFile());
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // Relative paths in both configs resolve against dir, which is the working directory of both
    // processes.
    Files.writeString(dir.resolve("server.cfg"), "PortNumber=" + port + "\nLogFileName=server.log\nTempDir=temp\n");
    Files.writeString(dir.resolve("execnode.cfg"), "ServerAddress=127.0.0.1\nServerPort=" + port + "\nNumberOfNodes=2\nLocalDir=nodes/\nEPConfigFile=jeplus.cfg\nRequestDelay=200\nShowUI=true\n");
    // The server gets the project to queue and the -gui flag, and the manager gets its config with
    // ShowUI=true.
    Process server = program(dir, "allavio.distributed.JEPlusJobServer", "server.cfg", "prj/project.jep", "-gui");
    Process manager = program(dir, "allavio.distributed.JEPlusExecNodeManager", "execnode.cfg");
    try {
      // the server opens its port and the manager its command port only once their windows show
      waitFor(() -> jobsDone(dir) == 6);
      try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), JEPlusExecNodeManager.CommandPort)) {
        // A NODE_UPDATE command sent to the manager's fixed command port is answered with an RCMD
        // whose text lists each node.
        new ObjectOutputStream(socket.getOutputStream()).writeObject(new ACMD("test", null, 1, ACMD.NODE_UPDATE, ""));
        String status = ((RCMD) new ObjectInputStream(socket.getInputStream()).readObject()).getTextContent();
        assertTrue(status.contains("NODE_0@") && status.contains("NODE_1@"), status);
      }
    } finally {
      // The manager is stopped before the server, and a process still alive after 10 seconds is
      // killed forcibly.
      for (Process p : List.of(manager, server)) {
        p.destroy();
        if (!p.waitFor(10, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
      }
    }
  }

  @Test
  void monitorWindowOpensItsTabsAndGetsTheReports(@TempDir Path dir) throws Exception {
    // the monitor asks port 2992, so the server's PortNumber setting is 2992
    JEPlusJobServer server = server(dir, 2992);
    JEPlusExecNodeManager manager = manager(dir, server, 1);
    try {
      manager.startNodes();
      manager.start();
      waitFor(() -> jobsDone(dir) == 6);
      // nothing the window's listeners do may throw on the event thread
      List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
      // The default handler collects exceptions that no thread handles, including those from
      // listeners on the event thread.
      Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
      MonitorClientGUIFrame.main(new String[] {"127.0.0.1"});
      waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof MonitorClientGUIFrame && f.isShowing()));
      // The showing monitor frame is found among all open frames, since main keeps no reference to
      // it.
      MonitorClientGUIFrame pad = (MonitorClientGUIFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MonitorClientGUIFrame && f.isShowing()).findFirst().get();
      JTabbedPane tabs = (JTabbedPane) field(pad, "jTabbedPane1");
      // the tabs open once the monitor has registered with the server
      waitFor(tabs::isEnabled);
      assertEquals("127.0.0.1", ((JTextField) field(pad, "txtServerAddr")).getText());
      // ACMD is the transaction type chosen at start, so its command text can be given
      assertTrue(((JTextField) field(pad, "txtACMDText")).isEnabled());
      // Each report button is clicked on its own tab, so the output panel collects the server, job
      // and node reports and then the CPU and file-system report.
      SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Job server")));
      for (String button : new String[] {"cmdGetServerReport", "cmdGetJobStatus", "cmdGetNodeInfo"})
        SwingUtilities.invokeAndWait(((AbstractButton) field(pad, button))::doClick);
      SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Simulation server")));
      SwingUtilities.invokeAndWait(((AbstractButton) field(pad, "cmdServerInfo"))::doClick);
      EPlusTextPanelOld panel = (EPlusTextPanelOld) field(pad, "OutputPanel");
      // the full server report and the CPU and file-system report each end with "End report"
      waitFor(() -> panel.getContent().split("End report").length == 3);
      String text = panel.getContent();
      assertTrue(text.contains("Server report") && text.contains("Completed jobs = 6") && text.contains("Active Exec Nodes = 1"), text);
      assertTrue(text.contains("NODE_0@") && text.contains("6 jobs done"), text);
      assertTrue(text.contains("Server CPU & filesystem report") && text.contains("CPUs = " + Runtime.getRuntime().availableProcessors())
          && text.contains("Memory: total"), text);
      // With (?s), the dots also match line breaks, so the pattern finds a "total N MB, free N MB"
      // line anywhere in the output.
      assertTrue(text.matches("(?s).*\\): total \\d+ MB, free \\d+ MB.*"), text);
      assertTrue(uncaught.isEmpty(), uncaught.toString());
      // the main's window ends the program when closed
      for (java.awt.event.WindowListener l : pad.getWindowListeners()) pad.removeWindowListener(l);
      SwingUtilities.invokeAndWait(pad::dispose);
    } finally {
      // The global handler is reset so that later tests do not collect into this list.
      Thread.setDefaultUncaughtExceptionHandler(null);
      manager.stopManager();
      server.stopService();
    }
  }

  @Test
  void wakeOnLanSendsAMagicPacket() throws Exception {
    // The listener is bound to the loopback address before sending, and the 5-second timeout keeps
    // receive from blocking forever.
    try (DatagramSocket listener = new DatagramSocket(WakeOnLan.PORT, InetAddress.getLoopbackAddress())) {
      listener.setSoTimeout(5000);
      assertTrue(WakeOnLan.sendPacket("127.0.0.1", "00-00-5e-00-53-01"));
      DatagramPacket p = new DatagramPacket(new byte[200], 200);
      listener.receive(p);
      // A magic packet is 6 bytes of 0xff followed by the 6-byte address 16 times: 6 + 16 × 6 =
      // 102.
      assertEquals(102, p.getLength());
      assertEquals((byte) 0xff, p.getData()[5]);
      // Index 5 is the last 0xff byte, index 8 is the third byte of the first address copy (5e),
      // and index 101 is the last byte of the last copy (01).
      assertEquals((byte) 0x5e, p.getData()[6 + 2]);
      assertEquals((byte) 0x01, p.getData()[101]);
    }
  }
}
