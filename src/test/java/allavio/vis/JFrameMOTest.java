package allavio.vis;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.SwingUtilities;
import jeplus.JEPlusProject;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pelnovia.ga.EAsettings;
import pelnovia.jeplus.JEPlusEAConfig;
import pelnovia.jeplus.JEPlusEA_Main;
import pelnovia.jeplus.JEPlusMOXGenerationalGA;
import pelnovia.jeplus.JEPlusOptimisationModel;

/** The optimiser's window following a run of the demo project. */
class JFrameMOTest {

  @Test
  void windowShowsEachNewPopulationAndSavesItsSettings(@TempDir Path dir) throws Exception {
    Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("prj").toFile());
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    System.setProperty("jeplus.cfg", dir.resolve("jeplus.cfg").toString());
    Files.writeString(dir.resolve("ea.cfg"), "GAengine.PopSize=4\nGAengine.MaxPops=2\nGAengine.PopAllowDuplication=true\n"
        + "GAengine.OutputFolder=" + dir.resolve("ea_log") + "\nGAengine.FamilyStatDumpDir=\n");
    Files.writeString(dir.resolve("jeplus_ea.cfg"), "CurrentProject=" + dir.resolve("prj/project.jep") + "\nChartConfigFile=" + dir.resolve("chart.cfg")
        + "\nWorkspaceImageFile=" + dir.resolve("autosave.obj") + "\n");
    JEPlusEAConfig config = JEPlusEAConfig.loadFromFile(dir.resolve("jeplus_ea.cfg").toString());
    JEPlusOptimisationModel model = new JEPlusOptimisationModel(JEPlusProject.loadAsXML(dir.resolve("prj/project.jep").toFile()));
    EAsettings settings = new EAsettings(dir.resolve("ea.cfg").toString());
    JFrameMO frame = new JFrameMO(config, model);
    SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
    JEPlusMOXGenerationalGA ga = JEPlusEA_Main.createGA(config, model, settings, frame);
    ga.run();
    SwingUtilities.invokeAndWait(() -> { });

    int size = ga.getCurrentPopulation().getSize();
    assertEquals(size, frame.tblSolutions.getRowCount());
    assertEquals("total", frame.GUISettings.getScatter().getSelectedX());
    assertEquals(size, frame.ScatterData.getSeries(0).getItemCount() + countOutOfRange(frame, model, ga));
    assertEquals(3, frame.ProgressData.getSeries(0).getItemCount());
    assertEquals(size, frame.HistogramView.getSolutionSet().size());
    assertEquals(3, frame.HistogramView.getComponentCount());
    assertTrue(frame.lblState.getText().startsWith("Optimisation finished at generation 2"), frame.lblState.getText());
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir.resolve("autosave.obj").toFile()))) {
      assertEquals(model.getSolutions().size(), ((JEPlusOptimisationModel) in.readObject()).getSolutions().size());
    }
    SwingUtilities.invokeAndWait(frame::dispose);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("total", MOGUISettings.loadAsXML(dir.resolve("chart.cfg").toString()).getScatter().getSelectedX());
  }

  /** Members whose metrics fall outside the scatter chart's filter bounds */
  static int countOutOfRange(JFrameMO frame, JEPlusOptimisationModel model, JEPlusMOXGenerationalGA ga) {
    int n = 0;
    for (int i = 0; i < ga.getCurrentPopulation().getSize(); i++) {
      String id = ((pelnovia.jeplus.EPlusModelXIntegerChromosome) ga.getCurrentPopulation().getChromosome(i)).getJobID();
      if (!frame.GUISettings.getScatter().isWithinRange(model.getSolutions().get(id).getMetrics())) n++;
    }
    return n;
  }
}
