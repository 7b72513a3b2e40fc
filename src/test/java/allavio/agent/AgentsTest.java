/*
 * Runs the demo project through the cluster agents EPlusAgentPBSX and EPlusAgentSGEX, and through
 * EPlusAgentRemoteServer against a local SimulationService, then drives the agents' Swing panels.
 * Each test copies the demo into a JUnit temp folder with batch, optionally queues the batch's
 * jobs on the agent with queued, runs the agent and counts finished job folders with jobsDone.
 * clusterSettings points a cluster agent at the repository's job script and sets its submission
 * cap. Every resource and script path resolves against the static base path.
 */
package allavio.agent;

import static org.junit.jupiter.api.Assertions.*;

import allavio.ExecutionWorker;
import allavio.client.ClientServiceTest;
import allavio.gui.JPanel_AgentPBSoptions;
import allavio.gui.JPanel_AgentRemoteServerOptions;
import allavio.pbs.PBSFuncs;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jeplus.EPlusTask;
import jeplus.JEPlusProject;
import jeplus.agent.EPlusAgent;
import jeplus.data.ExecutionOptions;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import simservice.SimulationService;

/** The agents run the demo project as the README example does, with the cluster and service stand-ins. */
class AgentsTest {
  /**
   * The basedir system property if set, otherwise the folder two levels above the working
   * directory, made absolute.
   */
  static Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();

  /** The batch of the demo project in the folder, run by the agent */
  static ExecutionWorker batch(Path dir, EPlusAgent agent) throws Exception {
    // The demo is copied into prj under the temp folder, so job output lands there and the test
    // resources stay untouched.
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("prj").toFile());
    ExecutionWorker batch = new ExecutionWorker(null, JEPlusProject.loadAsXML(dir.resolve("prj/project.jep").toFile()), 7);
    batch.setAgent(agent);
    return batch;
  }

  /** The batch with its jobs queued on the agent */
  static ExecutionWorker queued(Path dir, EPlusAgent agent) throws Exception {
    ExecutionWorker batch = batch(dir, agent);
    // Hands every job that buildJobs returns to the agent, so the agent's later run has them to
    // submit.
    for (EPlusTask job : batch.buildJobs()) agent.addJob(job);
    return batch;
  }

  static ExecutionOptions clusterSettings(int cap) {
    ExecutionOptions settings = new ExecutionOptions();
    // The script path resolves from base, so a wrong basedir breaks every cluster test.
    settings.setPBSscriptFile(base.resolve("src/main/scripts/pbsjob.sh").toString());
    settings.setJobSubmissionCap(cap);
    return settings;
  }

  static long jobsDone(Path dir) {
    File[] jobs = dir.resolve("prj/output").toFile().listFiles(File::isDirectory);
    long n = 0;
    // A job counts only when its folder holds both the job.done! marker and eplusout.csv. A
    // missing output folder makes listFiles return null, which is counted as zero.
    for (File j : (jobs == null) ? new File[0] : jobs) if (new File(j, "job.done!").exists() && new File(j, "eplusout.csv").exists()) n++;
    return n;
  }

  @Test
  void pbsAgentRunsEveryJobThroughTheQueue(@TempDir Path dir) throws Exception {
    ExecutionOptions settings = clusterSettings(2);
    EPlusAgentPBSX agent = new EPlusAgentPBSX(settings);
    ExecutionWorker batch = queued(dir, agent);
    agent.run();
    assertEquals(6, agent.getFinishedJobs().size());
    assertEquals(6, jobsDone(dir));
    // The time-stamp file must have seven lines, one more than the six jobs.
    assertEquals(7, Files.readAllLines(dir.resolve("prj/output/job_time_stamps.csv")).size());
    // the second run of the whole batch hands the feeder this run's jobs only
    settings.setRerunAll(true);
    // Re-queues the same six jobs on the same agent with rerun-all set. pbsjobs must then hold six
    // entries, not twelve, and the done count stays six.
    for (EPlusTask job : batch.buildJobs()) agent.addJob(job);
    agent.run();
    assertEquals(6, agent.pbsjobs.size());
    assertEquals(6, jobsDone(dir));
    // stopped with nothing prepared, so no feeder: the run still ends and collects
    EPlusAgentPBSX idle = new EPlusAgentPBSX(clusterSettings(1));
    ExecutionWorker none = batch(dir, idle);
    // The agent is stopped before run is called, so run must return on its own; the worker must
    // then report no simulation running.
    idle.setStopAgent(true);
    idle.run();
    assertFalse(none.isSimulationRunning());
  }

  @Test
  void sgeAgentRunsEveryJobThroughTheQueue(@TempDir Path dir) throws Exception {
    EPlusAgentSGEX agent = new EPlusAgentSGEX(clusterSettings(3));
    queued(dir, agent);
    agent.run();
    assertEquals(6, jobsDone(dir));
    assertTrue(dir.resolve("prj/output/job_time_stamps.csv").toFile().exists());
  }

  @Test
  void stoppingAPbsBatchRemovesItsQueuedJobs(@TempDir Path dir) throws Exception {
    EPlusAgentPBSX agent = new EPlusAgentPBSX(clusterSettings(1));
    queued(dir, agent);
    // The agent runs on its own thread so the test can stop it mid-batch; the 1.5 s sleep lets
    // submissions begin first.
    Thread run = new Thread(agent);
    run.start();
    Thread.sleep(1500);
    agent.setStopAgent(true);
    // Waits up to 30 s; if the agent has not stopped by then, the isAlive check fails.
    run.join(30000);
    assertFalse(run.isAlive());
    // After the stop, the feeder queue must be empty, fewer than six jobs may be done, and
    // PBSFuncs must list no jobs left for the current user.
    assertEquals(0, agent.Feeder.getQueueSize());
    assertTrue(jobsDone(dir) < 6, "done " + jobsDone(dir));
    assertTrue(PBSFuncs.listJobsOfUser(System.getProperty("user.name"), "").isEmpty());
  }

  @Test
  void remoteAgentRunsTheProjectOnTheService(@TempDir Path dir) throws Exception {
    ClientServiceTest.trustService();
    // The jeplus.cfg property is set before the service starts, so the in-process service runs the
    // repository's energyplus script.
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    System.setProperty("jeplus.cfg", dir.resolve("jeplus.cfg").toString());
    SimulationService service = ClientServiceTest.start(Files.createDirectories(dir.resolve("svc")));
    // the agent's client reads client.cfg in the working folder for its session key
    File cfg = new File("client.cfg");
    try {
      // The session key written here comes from a real log-in to the service just started.
      Files.writeString(cfg.toPath(), "ServerAddress0=127.0.0.1\nPortNumber0=" + service.getPort() + "\nSessionKey0="
          + ClientServiceTest.login(service.getPort(), "alice", "secret") + "\nAutoUpdate=false\n");
      ExecutionOptions settings = new ExecutionOptions();
      settings.setRemoteServerAddr("127.0.0.1");
      settings.setRemoteServerPort(service.getPort());
      settings.setPackedFile(dir.resolve("prj") + "/");
      settings.setWorkDir(dir.resolve("results") + "/");
      EPlusAgentRemoteServer agent = new EPlusAgentRemoteServer(settings);
      ExecutionWorker batch = batch(dir, agent);
      agent.run();
      // Polls the worker every 100 ms for up to 30 s before asserting that no simulation is still
      // running.
      for (int i = 0; i < 300 && batch.isSimulationRunning(); i++) Thread.sleep(100);
      assertFalse(batch.isSimulationRunning());
      // One result folder per demo job, six in all.
      assertEquals(6, dir.resolve("results").toFile().listFiles(File::isDirectory).length);
    } finally {
      service.stop();
      // client.cfg sits in the JVM's working folder, so it is removed even when an assertion
      // fails, keeping it from leaking into later runs.
      cfg.delete();
    }
  }

  /**
   * Collects every component of the type in depth-first order and returns the one at index; throws
   * if there are fewer.
   */
  static <T> T find(java.awt.Container c, Class<T> type, int index) {
    java.util.List<T> found = new java.util.ArrayList<>();
    collect(c, type, found);
    return found.get(index);
  }

  static <T> void collect(java.awt.Container c, Class<T> type, java.util.List<T> found) {
    for (java.awt.Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      // Recurses into every container child, including ones already matched, so nested matches
      // count too.
      if (child instanceof java.awt.Container) collect((java.awt.Container) child, type, found);
    }
  }

  static AbstractButton button(java.awt.Container c, String text) {
    java.util.List<AbstractButton> found = new java.util.ArrayList<>();
    collect(c, AbstractButton.class, found);
    // Returns the first button whose text equals text exactly; get throws if none does.
    return found.stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  @Test
  void settingsAndOptionsPanelsOpenAndApply() throws Exception {
    ExecutionOptions settings = clusterSettings(2);
    EPlusAgentPBSX pbs = new EPlusAgentPBSX(settings);
    EPlusAgentRemoteServer remote = new EPlusAgentRemoteServer(new ExecutionOptions());
    JFrame frame = new JFrame("Agents");
    JPanel pbsSettings = pbs.getSettingsPanel(null);
    JPanel pbsOptions = pbs.getOptionsPanel(null);
    JPanel remoteOptions = remote.getOptionsPanel(null);
    // The panels are created first, then added and shown on the event thread through
    // invokeAndWait.
    SwingUtilities.invokeAndWait(() -> {
      JPanel all = new JPanel(new java.awt.GridLayout(0, 1));
      all.add(pbsSettings);
      all.add(pbsOptions);
      all.add(remote.getSettingsPanel(null));
      all.add(remoteOptions);
      frame.add(all);
      frame.pack();
      frame.setVisible(true);
    });
    SwingUtilities.invokeAndWait(() -> {
      // Text fields are picked by position within each panel, so a change in panel layout shifts
      // which field is edited.
      find(pbsSettings, JTextField.class, 0).setText("qstat -a");
      button(pbsSettings, "Query").doClick();
      find(pbsOptions, JTextField.class, 1).setText("5");
      button(pbsOptions, "Apply").doClick();
      find(remoteOptions, JTextField.class, 1).setText("3000");
      button(remoteOptions, "Apply").doClick();
    });
    // Read after the Query click has run on the event thread; the output must contain a Job ID
    // heading.
    String qstat = find(pbsSettings, javax.swing.JTextPane.class, 0).getText();
    assertTrue(qstat.contains("Job ID"), qstat);
    // The cap is read from the settings object passed to the EPlusAgentPBSX agent, so Apply must
    // have written into that very object.
    assertEquals(5, settings.getJobSubmissionCap());
    assertEquals(3000, remote.getSettings().getRemoteServerPort());
    SwingUtilities.invokeAndWait(frame::dispose);
  }
}
