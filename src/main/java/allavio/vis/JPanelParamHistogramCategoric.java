/*
 * Shows the same per-gene distribution as its parent, but as a bar chart with one bar per listed
 * value of the variable, counting the solutions that pick each value. It reuses the parent's
 * label, chart holder, host and Chart field. updateChart builds the chart on its first call and
 * afterwards only replaces the plot's dataset. The parent's private dataset and chart builders are
 * never reached from here; this class uses its own.
 */
package allavio.vis;

import pelnovia.jeplus.EPlusModelXIntegerChromosome;

import java.awt.BorderLayout;
import java.util.ArrayList;

import allavio.data.VariableDescriptor;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class JPanelParamHistogramCategoric extends JPanelParamHistogram {
    public JPanelParamHistogramCategoric(JPanelHistogramView host, int pindex, VariableDescriptor pdef) {
        super(host, pindex, pdef);
    }

    /**
     * Each value from getValues() is first entered with count 0, because incrementValue needs the
     * category to exist already, and so unused values still appear as empty bars. Each gene then
     * indexes that list: genes 0, 2, 2 over values A, B, C count 1, 0, 2. A variable with a single
     * value counts every solution under it.
     */
    private CategoryDataset createDataset(int forGene) {

        Object[] cols = ParameterDef.getValues();
        String series = ParameterDef.toString();
        DefaultCategoryDataset histogramdataset = new DefaultCategoryDataset();
        // Initialise the dataset with zero-valued null dataset
        for(int i = 0; i < cols.length; i++) histogramdataset.addValue(0, series, cols[i].toString());
        // Track the solution set and increment the histogram
        ArrayList<EPlusModelXIntegerChromosome> Solutions = HostView.getSolutionSet();
        for(EPlusModelXIntegerChromosome ch : Solutions){
            // Increment the histogram
            histogramdataset.incrementValue(1, series, cols[(cols.length == 1)? 0 : ch.getGene(forGene)].toString());
        }

        return histogramdataset;
    }
    /**
     * Unlike the numeric histogram, the count axis here is not fixed to the number of solutions.
     */
    private JFreeChart createChart(CategoryDataset dataset) {

        final JFreeChart jfreechart = ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, false, true, false);
        final CategoryPlot plot = jfreechart.getCategoryPlot();
        plot.setRangePannable(true);
        plot.setForegroundAlpha(0.85F);

        NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot.getDomainAxis();

        BarRenderer renderer = (BarRenderer)plot.getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setShadowVisible(false);
        renderer.setItemMargin(0.3D);

        return jfreechart;
    }
    @Override
    public void updateChart(){

        if(Chart == null){
            // If the chart has not been defined yet, this will be a preferred Histogram
            jplChartHolder.add(createChartPanel(createChart(createDataset(ParamIndex))), BorderLayout.CENTER);
        } else {
            Chart.getCategoryPlot().setDataset( createDataset(ParamIndex) );
        }
    }
}
