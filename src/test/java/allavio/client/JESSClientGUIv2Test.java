/*
 * Drives the client's job window end to end against a running simulation service. A client is
 * configured for that service, and a stale record with ID 99 is seeded before the window is built
 * on the Swing event thread. The test then submits with Auto retrieve ticked and waits for six
 * result folders. It submits again with the box unticked and checks that the retrieval timer
 * object has not been replaced. Finally it cancels the second job through the table's selection
 * flags and round-trips every record through a JSON save and load.
 */
package allavio.client;

import static org.junit.jupiter.api.Assertions.*;

import allavio.distributed.AJOB;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import simservice.SimulationService;

/** The client's window against the simulation-service stand-in. */
class JESSClientGUIv2Test {

  /**
   * Polls every 100 ms for at most 300 tries, about 30 seconds, then runs an empty task with
   * invokeAndWait so that Swing updates queued by the awaited work are applied before the final
   * check.
   */
  static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(done.getAsBoolean());
  }

  @Test
  void windowSubmitsCancelsAndKeepsTheJobRecords(@TempDir Path dir) throws Exception {
    ClientServiceTest.trustService();
    Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    // The property must be set before the client is constructed so that the client's side reads
    // this config naming the stub simulator.
    System.setProperty("jeplus.cfg", dir.resolve("jeplus.cfg").toString());
    // The service's queue delay of 3 seconds is what the cancel step below relies on to find job 2
    // still queued.
    SimulationService service = ClientServiceTest.start(Files.createDirectories(dir.resolve("svc")), "QueueDelaySeconds", "3");
    try {
      ClientServiceTest.clientDir(dir, service.getPort(), ClientServiceTest.login(service.getPort(), "alice", "secret"));
      JEPlusSimulationServiceUser client = new JEPlusSimulationServiceUser(dir.resolve("client.cfg").toString());
      // Records loaded from client.cfg are dropped here, so the row count of 1 below counts only
      // the seeded record.
      client.getAwaitingJobs().clear();
      ClientSideJobRecord old = new ClientSideJobRecord();
      old.setID(99);
      old.setServerDetails(client.getKnownServers().get(0));
      // The record is keyed by getUniqueJobID, the same key used after the reload to check that
      // its status is still "NA".
      client.getAwaitingJobs().put(old.getUniqueJobID(), old);
      // A one-element array carries the window out of the lambda, because a lambda can only
      // capture effectively final locals.
      JESSClientGUIv2[] holder = new JESSClientGUIv2[1];
      SwingUtilities.invokeAndWait(() -> holder[0] = new JESSClientGUIv2(client, false));
      JESSClientGUIv2 gui = holder[0];
      SwingUtilities.invokeAndWait(() -> gui.setVisible(true));
      assertEquals(1, gui.cboServers.getItemCount());
      assertEquals(1, gui.tblJobs.getRowCount());

      // a project submitted from the window with Auto retrieve ticked finishes and its results arrive
      SwingUtilities.invokeAndWait(() -> {
        // doClick toggles the box, so this click ticks it and the second click, in the next block,
        // unticks it.
        gui.chkAutoRetrieve.doClick();
        gui.txtJobDir.setText(dir.resolve("demo").toString());
        gui.cboType.setSelectedItem(AJOB.Type.JEPLUS_PROJECT);
        gui.submitJob();
      });
      File results = dir.resolve("demo/out").toFile();
      // Six directories under demo/out, one per job of the demo project, mean every job's results
      // were retrieved.
      waitFor(() -> results.exists() && results.listFiles(File::isDirectory).length == 6);

      // with the box unticked, a submission starts no retrieval of its own
      java.util.Timer retrieval = client.Timer1;
      SwingUtilities.invokeAndWait(() -> {
        gui.chkAutoRetrieve.doClick();
        gui.submitJob();
      });
      // Waiting on an empty task run through the client's executor gives the submission's work on
      // that executor time to run before the flag and timer are compared.
      client.getProcExecService().submit(() -> { }).get();
      assertFalse(client.isAutoRetrieve());
      assertSame(retrieval, client.Timer1);

      // a queued job is canceled from the selection
      waitFor(() -> client.getAwaitingJobs().values().stream().anyMatch(j -> j.getID() == 2));
      ClientSideJobRecord queued = client.getAwaitingJobs().values().stream().filter(j -> j.getID() == 2).findFirst().get();
      // The table is refreshed so the displayed list includes the queued record before its row
      // index is looked up.
      gui.refreshJobs();
      SwingUtilities.invokeAndWait(() -> {
        // The record's position in the displayed list is its row, and setting that flag is what
        // getSelectedJobs reads.
        gui.JobTableModel.getSelected().set(gui.JobTableModel.getDisplayedJobs().indexOf(queued), true);
        client.cancel_jobs(gui.getSelectedJobs());
      });
      // the client learns the new status at its next retrieval
      waitFor(() -> "CANCELED".equals(queued.getJob_status()));

      // the job records survive a JSON save and load
      int n = client.getAwaitingJobs().size();
      client.savePendingJobsJSON();
      client.getAwaitingJobs().clear();
      // A count equal to n after clearing and loading shows that every saved record came back.
      client.loadPendingJobsJSON();
      assertEquals(n, client.getAwaitingJobs().size());
      assertEquals("NA", client.getAwaitingJobs().get(old.getUniqueJobID()).getJob_status());
      SwingUtilities.invokeAndWait(gui::dispose);
    } finally {
      service.stop();
      // The JobRecords.json in the working directory is deleted whatever the outcome, so later
      // runs start without it.
      new File("JobRecords.json").delete();
    }
  }
}
