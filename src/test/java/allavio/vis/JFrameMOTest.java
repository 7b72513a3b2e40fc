/*
 * Runs the optimiser on the demo project with a population of 4 over 2 generations and checks what
 * its window shows and saves. config() copies the project and rewrites the total's formula to ten
 * times the original sum. It also points at the stub simulator and writes the optimiser's and the
 * window's settings files. model() loads that copy into an optimisation model. The tests cover the
 * window after a run, the histograms and table with empty or repeated solutions, and chart choices
 * carried through chart.cfg from one window to the next.
 */
package allavio.vis;

import static org.junit.jupiter.api.Assertions.*;

import allavio.data.ValueDescriptor;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.SwingUtilities;
import jeplus.JEPlusProject;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pelnovia.ga.EAsettings;
import pelnovia.jeplus.EPlusModelXIntegerChromosome;
import pelnovia.jeplus.JEPlusEAConfig;
import pelnovia.jeplus.JEPlusEA_Main;
import pelnovia.jeplus.JEPlusMOXGenerationalGA;
import pelnovia.jeplus.JEPlusOptimisationModel;

/** The optimiser's window following a run of the demo project. */
class JFrameMOTest {

  /** The demo project, with a total load scaled to some thousands, and the optimiser's settings in dir */
  static JEPlusEAConfig config(Path dir) throws Exception {
    Path base = Path.of(System.getProperty("basedir", "../..")).toAbsolutePath();
    FileUtils.copyDirectory(base.resolve("src/test/resources/demo").toFile(), dir.resolve("prj").toFile());
    Path rvx = dir.resolve("prj/my.rvx");
    // The quoted formula in the result file is replaced, which the chart test below relies on for
    // totals above 1000.
    Files.writeString(rvx, Files.readString(rvx).replace("\"heat + c2\"", "\"10 * (heat + c2)\""));
    Files.writeString(dir.resolve("jeplus.cfg"), "EPlusEXE=" + base.resolve("stubs/bin/energyplus") + "\n");
    // The property must be set before the project and optimiser are loaded so they use the stub
    // simulator.
    System.setProperty("jeplus.cfg", dir.resolve("jeplus.cfg").toString());
    // A population of 4 and 2 generations keep the run short, and the empty dump folder setting is
    // written as given.
    Files.writeString(dir.resolve("ea.cfg"), "GAengine.PopSize=4\nGAengine.MaxPops=2\nGAengine.PopAllowDuplication=true\n"
        + "GAengine.OutputFolder=" + dir.resolve("ea_log") + "\nGAengine.FamilyStatDumpDir=\n");
    // The chart settings and the workspace image paths set here are read back after the window
    // closes and after the run.
    Files.writeString(dir.resolve("jeplus_ea.cfg"), "CurrentProject=" + dir.resolve("prj/project.jep") + "\nChartConfigFile=" + dir.resolve("chart.cfg")
        + "\nWorkspaceImageFile=" + dir.resolve("autosave.obj") + "\n");
    return JEPlusEAConfig.loadFromFile(dir.resolve("jeplus_ea.cfg").toString());
  }

  static JEPlusOptimisationModel model(Path dir) {
    return new JEPlusOptimisationModel(JEPlusProject.loadAsXML(dir.resolve("prj/project.jep").toFile()));
  }

  @Test
  void windowShowsEachNewPopulationAndSavesItsSettings(@TempDir Path dir) throws Exception {
    JEPlusEAConfig config = config(dir);
    JEPlusOptimisationModel model = model(dir);
    EAsettings settings = new EAsettings(dir.resolve("ea.cfg").toString());
    JFrameMO frame = new JFrameMO(config, model);
    SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
    // The frame is handed to the optimiser, and the checks below read only the frame, so they show
    // what the run passed to it.
    JEPlusMOXGenerationalGA ga = JEPlusEA_Main.createGA(config, model, settings, frame);
    ga.run();
    // An empty invokeAndWait applies the window updates posted during the run before the checks.
    SwingUtilities.invokeAndWait(() -> { });

    int size = ga.getCurrentPopulation().getSize();
    assertEquals(size, frame.tblSolutions.getRowCount());
    assertEquals("total", frame.GUISettings.getScatter().getSelectedX());
    // every solution is charted, though the total load is above 1000
    assertEquals(size, frame.ScatterData.getSeries(0).getItemCount());
    assertTrue(frame.ScatterData.getSeries(0).getMinX() > 1000, "" + frame.ScatterData.getSeries(0).getMinX());
    // The progress series holds three points while the state label reports generation 2.
    assertEquals(3, frame.ProgressData.getSeries(0).getItemCount());
    assertEquals(size, frame.HistogramView.getSolutionSet().size());
    // Three components match the model's three variables.
    assertEquals(3, frame.HistogramView.getComponentCount());
    assertTrue(frame.lblState.getText().startsWith("Optimisation finished at generation 2"), frame.lblState.getText());
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir.resolve("autosave.obj").toFile()))) {
      // The saved workspace holds a model with as many solutions as the live one.
      assertEquals(model.getSolutions().size(), ((JEPlusOptimisationModel) in.readObject()).getSolutions().size());
    }
    SwingUtilities.invokeAndWait(frame::dispose);
    // A second flush lets anything queued by dispose finish before chart.cfg is read.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("total", MOGUISettings.loadAsXML(dir.resolve("chart.cfg").toString()).getScatter().getSelectedX());
  }

  @Test
  void histogramsAndTableTakeAnySolutionSet(@TempDir Path dir) throws Exception {
    config(dir);
    JEPlusOptimisationModel model = model(dir);
    // the variables: the model file, width (real) and height (integer), with typed values
    assertEquals(List.of(1, 5), List.of(model.getVariableList().get(2).getValues()));
    ArrayList<EPlusModelXIntegerChromosome> none = new ArrayList<>();
    // A fresh view given an empty set must not throw.
    new JPanelHistogramView(model).setSolutionSet(none);
    JPanelHistogramView view = new JPanelHistogramView(model);
    // Twelve copies of one chromosome put every solution in a single bin per chart.
    view.setSolutionSet(new ArrayList<>(Collections.nCopies(12, model.createIntegerChromosome())));
    // all twelve share one width, and the first chart's count axis holds them
    assertEquals(12, view.Panels.get(1).Chart.getXYPlot().getRangeAxis().getUpperBound());
    view.setSolutionSet(none);
    // With no solutions, column 3 falls back to Object.
    assertEquals(Object.class, new SolutionTableModelExtended(model, none).getColumnClass(3));
  }

  @Test
  void chosenAxesAndObjectivesSurviveClosingAndOpening(@TempDir Path dir) throws Exception {
    JEPlusEAConfig config = config(dir);
    JFrameMO frame = new JFrameMO(config, model(dir));
    SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
    frame.GUISettings.getScatter().setSelectedX("width");
    frame.GUISettings.getScatter().setSelectedY("total");
    // The choices are changed through GUISettings, not the controls, and disposing the frame is
    // what saves them.
    frame.GUISettings.getLineChart().getObjective("width").setHide(true);
    SwingUtilities.invokeAndWait(frame::dispose);
    SwingUtilities.invokeAndWait(() -> { });

    // A new frame on the same config reads the choices back from chart.cfg.
    JFrameMO again = new JFrameMO(config, model(dir));
    ScatterPlotSetting scatter = again.GUISettings.getScatter();
    assertEquals("width", scatter.getSelectedX());
    assertEquals("total", scatter.getSelectedY());
    assertTrue(again.GUISettings.getLineChart().getObjective("width").isHide());
    assertEquals(2, scatter.getObjectives().size());
    ValueDescriptor total = scatter.getObjectives().stream().filter(o -> o.getName().equals("total")).findFirst().orElseThrow();
    assertEquals("kWh", total.getUnit());
    // The total's unit and rewritten formula come from the result file edited in config().
    assertEquals("10 * (heat + c2)", total.getFormula());
  }
}
