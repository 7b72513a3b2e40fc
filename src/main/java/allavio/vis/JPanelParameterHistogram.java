/*
 * Charts, in its own dialog, how the values of a chosen gene are spread over a fixed list of
 * solutions. showParameterHistogram puts a new panel in a non-modal dialog. The constructor stores
 * the list and at once builds the chart for gene 1, keeping it in Chart. Choosing an entry in the
 * parameter combo box calls updateChart, which builds a fresh HistogramDataset for that gene and
 * swaps it into the existing plot. The count axis is then reset to run from 0 to the number of
 * solutions. Every dataset build reads the Solutions list handed to the constructor.
 */
package allavio.vis;

import pelnovia.jeplus.EPlusModelXIntegerChromosome;
import pelnovia.jeplus.JEPlusOptimisationModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import jeplus.JEPlusProject;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * Java 2D object visualising data objects set
 *
 */
public class JPanelParameterHistogram extends javax.swing.JPanel {

    /**
     * The dialog is owned by parent but is not modal, so the caller keeps running. pack() then
     * sizes it to the content's preferred size after the 550 by 550 set just before.
     */
    static void showParameterHistogram(JEPlusOptimisationModel project, ArrayList<EPlusModelXIntegerChromosome> solutions, java.awt.Frame parent){
        JDialog dialog = new JDialog(parent, "Parameter Value Distribution", false);
        dialog.setSize(550, 550);
        dialog.setContentPane(new JPanelParameterHistogram(project, solutions));
        dialog.pack();
        dialog.setVisible(true);
    }

    protected JEPlusProject Project;
    /**
     * Replaced in the constructor by the caller's list, stored as given. Sample counts and bin
     * counts are read from it on every dataset build.
     */
    protected ArrayList<EPlusModelXIntegerChromosome> Solutions = new ArrayList<>();
    /**
     * Set by createChartPanel. updateChart dereferences it, which works because the constructor
     * always creates a chart panel first.
     */
    protected JFreeChart Chart;
    protected int Selection = 0;

    /** Creates new Panel */
    public JPanelParameterHistogram(JEPlusProject project, ArrayList<EPlusModelXIntegerChromosome> solutions) {
        initComponents();
        Project = project;
        Solutions = solutions;
        // initComponents gave the holder a GroupLayout holding only a gap. BorderLayout lets the
        // chart panel added at CENTER fill it instead.
        jplChartHolder.setLayout(new BorderLayout());
        // This chart will start with parameter 1
        jplChartHolder.add(createChartPanel(1), BorderLayout.CENTER);
    }
    /**
     * Gene forGene of each solution becomes one sample, split into 10 equal bins between the
     * smallest and largest sample under the key Parameter. With no solutions the dataset has no
     * series.
     */
    private IntervalXYDataset createDataset(int forGene) {

        HistogramDataset histogramdataset = new HistogramDataset();
        int nsol = Solutions.size();
        // Each row holds all genes of one chromosome, and only column forGene is read below.
        int[][] sd = new int[nsol][];
        int i = 0;
        for(EPlusModelXIntegerChromosome ch: Solutions){
            sd[i] = new int[ch.getSize()];
            for(int j = 0; j < sd[i].length; j++){
                sd[i][j] = ch.getGene(j);
            }
            i++;
        }
        double[] values = new double[sd.length];
        for (i = 0; i < sd.length; i++) values[i] = sd[i][forGene];
        // An empty set gives a dataset with no series.
        if (nsol > 0) histogramdataset.addSeries("Parameter", values, 10);

        return histogramdataset;
    }
    /**
     * Unlike the datasets installed later, the first chart gets a title, and its legend shows the
     * series key.
     */
    private JFreeChart createChart(IntervalXYDataset intervalxydataset) {

        final JFreeChart jfreechart = ChartFactory.createHistogram("Parameter Histogram", null, null, intervalxydataset, PlotOrientation.VERTICAL, true, true, false);
        final XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        xyplot.setDomainPannable(true);
        xyplot.setRangePannable(true);
        xyplot.setForegroundAlpha(0.85F);

        NumberAxis numberaxis = (NumberAxis)xyplot.getRangeAxis();
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // A bin can never hold more than every solution, so the count axis runs from 0 to their
        // number, as in updateChart; with none the axis ranges itself.
        if (intervalxydataset.getSeriesCount() > 0) numberaxis.setRange(0, Solutions.size());
        numberaxis = (NumberAxis)xyplot.getDomainAxis();
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        XYBarRenderer xybarrenderer = (XYBarRenderer)xyplot.getRenderer();
        xybarrenderer.setDrawBarOutline(false);
        xybarrenderer.setBarPainter(new StandardXYBarPainter());
        xybarrenderer.setShadowVisible(false);
        xybarrenderer.setMargin(0.3D);

        return jfreechart;
    }

    /**
     * Builds the dataset and chart for forGene, keeps the chart for updateChart and returns a
     * panel that zooms with the mouse wheel.
     */
    public JPanel createChartPanel(int forGene) {
        // Store the instance of JFreeChart for later update
        Chart = createChart(createDataset(forGene));
        final ChartPanel chartPanel = new ChartPanel(Chart);
        chartPanel.setMouseWheelEnabled(true);
        return chartPanel;
    }
    /**
     * Builds the histogram for forGene from the current Solutions and installs it in the existing
     * plot. The title, renderer and tick settings from createChart stay in place.
     */
    public void updateChart(int forGene){

        HistogramDataset dataset = new HistogramDataset();
        int nsol = Solutions.size();
        int[][] sd = new int[nsol][];
        int i = 0;
        // Starts at 3 and rises to the largest getUpperBound(forGene) among the solutions. Bounds
        // 2 and 2 keep 3 bins, while bounds 4 and 7 give 7 bins.
        int bins = 3;
        for(EPlusModelXIntegerChromosome ch: Solutions){
            sd[i] = new int[ch.getSize()];
            for(int j = 0; j < sd[i].length; j++){
                sd[i][j] = ch.getGene(j);
            }
            if(bins < ch.getUpperBound(forGene)) bins = ch.getUpperBound(forGene);
            i++;
        }
        double[] values = new double[sd.length];
        for (i = 0; i < sd.length; i++) values[i] = sd[i][forGene];
        // The key carries the gene index, so the legend reads Parameter3 after entry 3 is chosen.
        if (nsol > 0) dataset.addSeries("Parameter" + forGene, values, bins);
        Chart.getXYPlot().setDataset(dataset);
        // Reset after each swap so the count axis spans 0 to the number of solutions, the most any
        // bin can hold.
        if (nsol > 0) Chart.getXYPlot().getRangeAxis().setRange(0, nsol);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        cboParameter = new JComboBox<>();
        jplChartHolder = new JPanel();
        jLabel2 = new JLabel();
        cboSelection = new JComboBox<>();

        jLabel1.setText("Choose parameter: ");

        // The entries are gene indices 0 to 10. The listener uses the selected index, not the
        // entry text.
        cboParameter.setModel(new DefaultComboBoxModel<>(new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }));
        cboParameter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboParameterActionPerformed(evt);
            }
        });

        GroupLayout jplChartHolderLayout = new GroupLayout(jplChartHolder);
        jplChartHolder.setLayout(jplChartHolderLayout);
        jplChartHolderLayout.setHorizontalGroup(
            jplChartHolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jplChartHolderLayout.setVerticalGroup(
            jplChartHolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 292, Short.MAX_VALUE)
        );

        jLabel2.setText("Show solutions in: ");

        cboSelection.setModel(new DefaultComboBoxModel<>(new String[] { "Elites", "Current population", "All" }));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jplChartHolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cboSelection, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cboParameter, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 180, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(cboParameter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(cboSelection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jplChartHolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * With no solutions any entry passes, and updateChart installs a dataset with no series.
     */
    private void cboParameterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboParameterActionPerformed
        // The list is fixed, so an index past the solutions' genes is not charted.
        if (Solutions.isEmpty() || cboParameter.getSelectedIndex() < Solutions.get(0).getSize())
            updateChart(cboParameter.getSelectedIndex());
    }//GEN-LAST:event_cboParameterActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox cboParameter;
    private JComboBox cboSelection;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jplChartHolder;
    // End of variables declaration//GEN-END:variables
}
