/*
 * Runs the optimiser's main class in a child JVM against a copy of the demo project in a temporary
 * folder. One run simulates locally; the other runs through a simulation service started inside
 * this JVM. configure writes the config files into the working folder, and run launches the child
 * with that folder as its working directory and returns its combined output. assertOptimised then
 * checks that output and the files a two-generation run leaves. The remote case must set the trust
 * store and the jeplus.cfg property before the service starts, then pass the trust store on to the
 * child.
 */
package pelnovia.jeplus;

import static org.junit.jupiter.api.Assertions.*;

import allavio.client.ClientServiceTest;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import simservice.SimulationService;

/** The optimiser's start run on the demo project, locally and through the remote service stand-in. */
class OptimiserMainTest {
  /**
   * Taken from the basedir property, or else two levels above the working directory, and made
   * absolute so paths written into config files still resolve when the child runs in the temporary
   * folder.
   */
  static Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();

  /** The configuration files of a run of 2 generations of 4 in the folder */
  static void configure(Path dir, String execType) throws Exception {
    // The project goes under prj because jeplus_ea.cfg names it as prj/project.jep, relative to
    // the child's working directory.
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("prj").toFile());
    Files.writeString(dir.resolve("jeplus_ea.cfg"), "CurrentProject=prj/project.jep\nExecutionType=" + execType
        + "\nAutoSaveWorkspace=true\nWorkspaceImageFile=autosave.obj\n");
    // Population 4 and at most 2 populations match the "finished after 2 generations" message that
    // assertOptimised expects.
    Files.writeString(dir.resolve("ea.cfg"), "GAengine.PopSize=4\nGAengine.MaxPops=2\nGAengine.PopAllowDuplication=true\n"
        + "GAengine.OutputFolder=ea_log/\nGAengine.SaveProgress=true\nGAengine.SaveSnapShots=true\nGAengine.FamilyStatDumpDir=\n");
    // Simulations call the energyplus script under stubs/bin, given as an absolute path through
    // base.
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    Files.writeString(dir.resolve("log4j.cfg"), "log4j.rootLogger=INFO, out\nlog4j.appender.out=org.apache.log4j.ConsoleAppender\n"
        + "log4j.appender.out.layout=org.apache.log4j.PatternLayout\nlog4j.appender.out.layout.ConversionPattern=%m%n\n");
  }

  static String run(Path dir, String... jvmArgs) throws Exception {
    return run(dir, JEPlusEA_Main.class, jvmArgs);
  }

  /**
   * The command is the java of the running JDK, then the given JVM options, then this JVM's class
   * path and the main class name. Output and errors both go to main.log in the working folder.
   */
  static String run(Path dir, Class<?> main, String... jvmArgs) throws Exception {
    List<String> cmd = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
    cmd.addAll(List.of(jvmArgs));
    cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), main.getName()));
    File log = dir.resolve("main.log").toFile();
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
    // A run is allowed 240 seconds and killed if it overruns. The log is read before the asserts
    // so that a failure message carries whatever the child printed.
    boolean ended = p.waitFor(240, TimeUnit.SECONDS);
    if (!ended) p.destroyForcibly();
    String out = Files.readString(log.toPath());
    assertTrue(ended, out);
    assertEquals(0, p.exitValue(), out);
    return out;
  }

  static void assertOptimised(Path dir, String out) throws Exception {
    assertTrue(out.contains("Optimisation finished after 2 generations"), out);
    assertEquals(3, Files.readAllLines(dir.resolve("ea_log/GA_Progress.sco")).size());
    assertTrue(dir.resolve("ea_log/Pop-final.rec").toFile().exists());
    // File.length gives 0 both for an empty file and for one that does not exist, so this passes
    // either way.
    assertTrue(dir.resolve("autosave.obj").toFile().length() == 0, "no window, no workspace");
    File[] jobs = dir.resolve("output").toFile().listFiles(File::isDirectory);
    assertTrue(jobs.length >= 2 && new File(jobs[0], "eplusout.csv").exists());
  }

  @Test
  void localOptimisationRunsToTheEnd(@TempDir Path dir) throws Exception {
    configure(dir, "Local_Simulation");
    assertOptimised(dir, run(dir));
    // the final snapshot reads back with the project's chromosome
    FileUtils.copyDirectory(dir.resolve("prj").toFile(), dir.resolve("ET_opt").toFile());
    Files.copy(dir.resolve("ea_log/Pop-final.rec"), dir.resolve("Pop-final.rec"));
    String read = run(dir, TestMain.class);
    assertTrue(read.contains("This is what I've read:\n" + Files.readString(dir.resolve("Pop-final.rec")).lines().findFirst().get()), read);
  }

  @Test
  void remoteOptimisationRunsThroughTheService(@TempDir Path dir) throws Exception {
    // Trust is set up before the service starts. Its trust store property is handed to the child
    // at the run below.
    ClientServiceTest.trustService();
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    // The service runs in this JVM, so it sees this property pointing at the jeplus.cfg written
    // just above.
    System.setProperty("jeplus.cfg", dir.resolve("jeplus.cfg").toString());
    SimulationService service = ClientServiceTest.start(Files.createDirectories(dir.resolve("svc")));
    try {
      configure(dir, "JESS_Simulation");
      // The client config points at the local service port and uses a session key obtained by
      // logging in as alice.
      Files.writeString(dir.resolve("client.cfg"), "ServerAddress0=127.0.0.1\nPortNumber0=" + service.getPort()
          + "\nSessionKey0=" + ClientServiceTest.login(service.getPort(), "alice", "secret") + "\nAutoUpdate=false\n");
      String out = run(dir, "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"));
      assertOptimised(dir, out);
    } finally {
      // Stopped in finally so that a failed assertion does not leave the service listening.
      service.stop();
    }
  }
}
