/*
 * Shows the progress of an optimisation run in a tabbed window and keeps the chart settings in the
 * configuration's chart file. The constructor loads those settings and, when they name no
 * objectives, fills them from the model's objectives. It then builds the charts over two series
 * collections and saves the settings back once the window is disposed. setNewPopulation copies the
 * members on the calling thread, then queues work on the event thread that rebuilds the scatter
 * series, the progress lines, the solution table and the histograms from the model's recorded
 * solutions and populations. The state setters only change the status label.
 */
package allavio.vis;

import allavio.data.DataPopulationDetails;
import allavio.data.DataSolutionDetails;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import jeplus.data.RVX;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import pelnovia.ga.XPopulation;
import pelnovia.jeplus.EPlusModelXIntegerChromosome;
import pelnovia.jeplus.JEPlusEAConfig;
import pelnovia.jeplus.JEPlusOptimisationModel;

/**
 * The optimiser's window: the state of the run, a scatter chart of two objectives of the current
 * population, the progress of the elite or population statistics per generation, the solution table
 * and the histograms of the variables. The chart settings are read from and saved to the
 * configuration's chart file.
 */
public class JFrameMO extends JFrame {
    static final Logger logger = LoggerFactory.getLogger(JFrameMO.class);

    protected JEPlusEAConfig JEAConfig;
    protected JEPlusOptimisationModel Model;
    protected MOGUISettings GUISettings;
    protected JLabel lblState = new JLabel("Ready");
    protected XYSeriesCollection ScatterData = new XYSeriesCollection();
    protected XYSeriesCollection ProgressData = new XYSeriesCollection();
    protected JFreeChart ScatterChart;
    protected JFreeChart ProgressChart;
    protected JTable tblSolutions = new JTable();
    protected JPanelHistogramView HistogramView;

    public JFrameMO(JEPlusEAConfig config, JEPlusOptimisationModel model) {
        super("Optimisation of " + model.getProjectID());
        JEAConfig = config;
        Model = model;
        GUISettings = MOGUISettings.loadAsXML(config.getChartConfigFile());
        // When the stored settings name no objectives, every objective of the model's RVX becomes
        // a choice, keyed by identifier so a repeated identifier keeps only its last descriptor,
        // and the first two objectives become the axes.
        if (GUISettings.getScatter().getObjectives().isEmpty()) {
            HashMap<String, allavio.data.ValueDescriptor> objectives = new HashMap<>();
            for (RVX.Objective obj : model.getRvx().getObjectives()) objectives.put(obj.getIdentifier(), model.getMetrics().get(obj.getIdentifier()));
            GUISettings.getScatter().setObjectives(objectives.values());
            RVX.Objective[] objs = model.getRvx().getObjectives();
            // With a single objective both axes use it, since objs.length 1 gives index 0 for Y as
            // well.
            if (objs.length > 0) GUISettings.getScatter().setSelectedX(objs[0].getIdentifier());
            GUISettings.getScatter().setSelectedY(objs[objs.length > 1 ? 1 : 0].getIdentifier());
            GUISettings.getLineChart().setObjectives(objectives);
        }
        // The charts hold ScatterData and ProgressData themselves, so later changes to their
        // series redraw the charts without rebuilding them.
        ScatterChart = ChartFactory.createScatterPlot("Solutions", GUISettings.getScatter().getSelectedX(), GUISettings.getScatter().getSelectedY(),
                ScatterData, PlotOrientation.VERTICAL, true, true, false);
        ProgressChart = ChartFactory.createXYLineChart(GUISettings.getLineChart().getTitle(), GUISettings.getLineChart().getXLabel(),
                GUISettings.getLineChart().getYLabel(), ProgressData, PlotOrientation.VERTICAL, true, true, false);
        HistogramView = new JPanelHistogramView(model);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Solutions chart", new ChartPanel(ScatterChart));
        tabs.addTab("Progress", new ChartPanel(ProgressChart));
        tabs.addTab("Solutions table", new JScrollPane(tblSolutions));
        tabs.addTab("Parameters", new JScrollPane(HistogramView));
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(lblState, BorderLayout.SOUTH);
        // Disposing on close makes windowClosed fire, which writes the settings back to the same
        // chart file they were loaded from.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                GUISettings.saveAsXML(JEAConfig.getChartConfigFile());
            }
        });
        setSize(900, 650);
    }

    public JEPlusEAConfig getJEAConfig() {
        return JEAConfig;
    }

    /** Writes the model (the project and its solution history) to the file */
    public boolean saveWorkspace(File file, boolean quiet) {
        // Java serialization of the whole model; an IOException returns false, and quiet only
        // suppresses the log entry.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(Model);
            return true;
        } catch (IOException ex) {
            if (!quiet) logger.error("Cannot save the workspace to " + file, ex);
            return false;
        }
    }

    /** Shows a newly evaluated population of generation gen */
    public void setNewPopulation(XPopulation pop, int gen) {
        // The members are copied before queuing, so the event-thread task reads this fixed list
        // rather than the population; every chromosome must be an EPlusModelXIntegerChromosome or
        // the cast throws here.
        ArrayList<EPlusModelXIntegerChromosome> members = new ArrayList<>();
        for (int i = 0; i < pop.getSize(); i++) members.add((EPlusModelXIntegerChromosome) pop.getChromosome(i));
        SwingUtilities.invokeLater(() -> {
            ScatterPlotSetting scatter = GUISettings.getScatter();
            // Autosort is off, so points keep the population order.
            XYSeries series = new XYSeries("Generation " + gen, false);
            for (EPlusModelXIntegerChromosome c : members) {
                DataSolutionDetails sol = Model.getSolutions().get(c.getJobID());
                // A member is left off the chart when the model has no solution under its job ID,
                // when its metrics fall outside the scatter's range, or when either selected
                // metric is missing.
                if (sol == null || !scatter.isWithinRange(sol.getMetrics())) continue;
                Double x = sol.getMetrics().get(scatter.getSelectedX()), y = sol.getMetrics().get(scatter.getSelectedY());
                if (x != null && y != null) series.add(x, y);
            }
            // Only the latest generation is charted; earlier series are dropped.
            ScatterData.removeAllSeries();
            ScatterData.addSeries(series);
            updateProgress();
            tblSolutions.setModel(new SolutionTableModelExtended(Model, members));
            HistogramView.setSolutionSet(members);
            // For example, 20 members of which 3 were skipped gives "Generation 3: 20 solutions,
            // 17 charted".
            lblState.setText("Generation " + gen + ": " + members.size() + " solutions, " + series.getItemCount() + " charted");
        });
    }

    /** One line per charted objective: its statistic over the elites or the population of each generation */
    protected void updateProgress() {
        // Rebuilds every line from all recorded populations on each call, so the work grows with
        // the number of generations.
        LineChartSetting line = GUISettings.getLineChart();
        ProgressData.removeAllSeries();
        for (String key : line.getObjectives().keySet()) {
            if (line.getObjective(key).isHide()) continue;
            XYSeries series = new XYSeries(line.getObjective(key).getLegend());
            for (DataPopulationDetails p : Model.getPopulations()) {
                // For each generation, reads the key's statistics from the elites or from the
                // whole population, as the setting's source says; a generation without statistics
                // for the key adds no point.
                SummaryStatistics stat = (line.getSource() == JEPlusOptimisationModel.StatSource.ELITES ? p.getEliteStats() : p.getPopStats()).get(key);
                if (stat == null) continue;
                // MIN, MAX and SD plot those statistics; any other type plots the mean, e.g.
                // values 1, 2 and 6 give 3 at that generation's epoch.
                switch (line.getType()) {
                    case MIN: series.add(p.getEpoch(), stat.getMin()); break;
                    case MAX: series.add(p.getEpoch(), stat.getMax()); break;
                    case SD: series.add(p.getEpoch(), stat.getStandardDeviation()); break;
                    default: series.add(p.getEpoch(), stat.getMean());
                }
            }
            ProgressData.addSeries(series);
        }
    }

    /**
     * Each state setter queues its label change on the event thread, so it can be called from
     * other threads.
     */
    public void setOptimisationStarted() {
        SwingUtilities.invokeLater(() -> lblState.setText("Optimisation started"));
    }

    public void setOptimisationFinished(int gen) {
        SwingUtilities.invokeLater(() -> lblState.setText("Optimisation finished at generation " + gen));
    }

    public void setOptimisationPaused(Object source) {
        SwingUtilities.invokeLater(() -> lblState.setText("Optimisation paused"));
    }

    public void setOptimisationResumed(Object source) {
        SwingUtilities.invokeLater(() -> lblState.setText("Optimisation resumed"));
    }
}
