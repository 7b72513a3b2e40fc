/*
 * Draws a count histogram of one gene's values across the solution set supplied by the host view,
 * with a label above it describing the variable. The panel starts without a chart. The first
 * updateChart call builds the dataset, the chart and the ChartPanel, places them in jplChartHolder
 * and keeps the chart in Chart. Later calls rebuild only the dataset from the host's current
 * solutions and swap it into the same plot. The gene position and variable come from ParamIndex
 * and ParameterDef, fixed at construction.
 */
package allavio.vis;

import pelnovia.jeplus.EPlusModelXIntegerChromosome;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import allavio.data.VariableDescriptor;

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
 * Java 2D object visualising histogram
 *
 */
public class JPanelParamHistogram extends JPanel {

    /**
     * Supplies the solution set through getSolutionSet each time a dataset is built, so the chart
     * follows whatever list the host returns at that moment.
     */
    JPanelHistogramView HostView;
    /**
     * Column index into each copied gene row, naming the gene that is charted.
     */
    protected int ParamIndex = 0;
    protected VariableDescriptor ParameterDef;
    /**
     * Null until the first updateChart call, and updateChart uses that to choose between building
     * the chart and only swapping its dataset.
     */
    protected JFreeChart Chart;


    /** Creates new form JPanelParamHistogram */
    public JPanelParamHistogram(JPanelHistogramView host, int pindex, VariableDescriptor pdef) {
        initComponents();
        HostView = host;
        ParamIndex = pindex;
        ParameterDef = pdef;
        // The label is the only place the variable is named, since the chart is built with no
        // title and no legend.
        lblInfo.setText(ParameterDef.getVariableString());
        jplChartHolder.setLayout(new BorderLayout());
    }

    /**
     * With no solutions this returns a dataset with no series. Otherwise gene forGene of each
     * solution is one sample, and the range from the smallest to the largest sample is split into
     * 10 equal bins. For example, samples 0, 0, 4 give bins 0.4 wide with counts 2 in the first
     * and 1 in the last.
     */
    private IntervalXYDataset createDataset(int forGene) {

        HistogramDataset histogramdataset = new HistogramDataset();
        ArrayList<EPlusModelXIntegerChromosome> Solutions = HostView.getSolutionSet();
        int nsol = Solutions.size();
        if (nsol > 0) {
            // All genes of each chromosome are copied into a row of sd, each row as long as that
            // chromosome's getSize(), and then only column forGene is read.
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
            for (i = 0; i < sd.length; i++){
                values[i] = sd[i][forGene];
            }
            histogramdataset.addSeries(ParameterDef.toString(), values, 10);
        }

        return histogramdataset;
    }
    /**
     * Gives a vertical histogram without title, axis labels or legend, with tooltips on, panning
     * in both directions and integer tick units on both axes.
     */
    private JFreeChart createChart(IntervalXYDataset intervalxydataset) {

        final JFreeChart jfreechart = ChartFactory.createHistogram(null, null, null, intervalxydataset, PlotOrientation.VERTICAL, false, true, false);
        final XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        xyplot.setDomainPannable(true);
        xyplot.setRangePannable(true);
        xyplot.setForegroundAlpha(0.85F);

        NumberAxis numberaxis = (NumberAxis)xyplot.getRangeAxis();
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // No bin can hold more than all solutions, so the count axis runs from 0 to their number;
        // with none there is no series and the axis ranges itself.
        if (intervalxydataset.getSeriesCount() > 0) numberaxis.setRange(0, HostView.getSolutionSet().size());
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
     * Keeps the chart in Chart so that updateChart can later reach its plot. The zero minimum and
     * the 1920 by 1200 maximum draw sizes set the panel sizes within which ChartPanel draws at
     * real size rather than scaling.
     */
    public JPanel createChartPanel(JFreeChart chart) {
        // Store the instance of JFreeChart for later update
        Chart = chart;
        final ChartPanel chartPanel = new ChartPanel(Chart);
        chartPanel.setMouseWheelEnabled(true);
        chartPanel.setMinimumDrawWidth(0);
        chartPanel.setMinimumDrawHeight(0);
        chartPanel.setMaximumDrawWidth(1920);
        chartPanel.setMaximumDrawHeight(1200);
        return chartPanel;
    }
    /**
     * Must run at least once to show anything, because the constructor adds no chart.
     */
    public void updateChart(){

        if(Chart == null){
            // If the chart has not been defined yet, this will be a preferred Histogram
            jplChartHolder.add(createChartPanel(createChart(createDataset(ParamIndex))), BorderLayout.CENTER);
        } else {
            // The structure has been created, simply update the dataset
            HistogramDataset dataset = new HistogramDataset();
            ArrayList<EPlusModelXIntegerChromosome> Solutions = HostView.getSolutionSet();
            int nsol = Solutions.size();
            int[][] sd = new int[nsol][];
            int i = 0;
            // Later updates use one bin per variable value but never fewer than 3. With
            // getNValues() of 2 there are 3 bins, and with 6 there are 6, whereas the first chart
            // uses 10.
            int bins = Math.max(3, ParameterDef.getNValues());
            for (EPlusModelXIntegerChromosome ch : Solutions) {
                sd[i] = new int[ch.getSize()];
                for (int j = 0; j < sd[i].length; j++) {
                    sd[i][j] = ch.getGene(j);
                }
                i++;
            }
            double[] values = new double[sd.length];
            for (i = 0; i < sd.length; i++) {
                values[i] = sd[i][ParamIndex];
            }
            // As in createDataset, an empty set gives a dataset with no series.
            if (nsol > 0) dataset.addSeries(ParameterDef.toString(), values, bins);
            Chart.getXYPlot().setDataset(dataset);
            // Reset after each swap so the count axis again spans 0 to the current number of
            // solutions.
            if (nsol > 0) Chart.getXYPlot().getRangeAxis().setRange(0, nsol);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblInfo = new JLabel();
        jplChartHolder = new JPanel();

        lblInfo.setText("Choose parameter: ");

        jplChartHolder.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jplChartHolder, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(lblInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jplChartHolder, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected JLabel lblInfo;
    protected JPanel jplChartHolder;
    // End of variables declaration//GEN-END:variables
}
