/*
 * Bundles the GUI's scatter-plot and line-chart settings and moves them to and from an XML file
 * through the java.beans encoder and decoder. Saving writes this object graph as a no-argument
 * construction followed by setter calls. Loading reads back one object and falls back to default
 * settings on any failure, so a failed load still yields a settings object.
 */
package allavio.vis;

import allavio.data.ValueDescriptor;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MOGUISettings implements Serializable {

    static final Logger logger = LoggerFactory.getLogger( MOGUISettings.class );

    protected ScatterPlotSetting Scatter;
    protected LineChartSetting LineChart;

    public MOGUISettings() {
        Scatter = new ScatterPlotSetting();
        LineChart = new LineChartSetting();
    }

    public MOGUISettings(ScatterPlotSetting scatter, LineChartSetting lineChart) {
        Scatter = scatter;
        LineChart = lineChart;
    }

    public ScatterPlotSetting getScatter() {
        return Scatter;
    }

    public void setScatter(ScatterPlotSetting Scatter) {
        this.Scatter = Scatter;
    }

    public LineChartSetting getLineChart() {
        return LineChart;
    }

    public void setLineChart(LineChartSetting LineChart) {
        this.LineChart = LineChart;
    }

    /**
     * Returns false only when the file cannot be opened for writing. The delegates must be
     * registered before writeObject so that they apply to every ValueDescriptor and
     * ScatterPlotSetting in the graph.
     */
    public boolean saveAsXML(String fn) {
        boolean success = true;
        try {
            XMLEncoder encoder =
                    new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fn)));
            // ValueDescriptor has no setters, and the scatter chart's objectives no setter of the
            // getter's type: both are written through the calls that build them
            encoder.setPersistenceDelegate(ValueDescriptor.class, new DefaultPersistenceDelegate(new String[] {"name", "unit", "formula"}));
            encoder.setPersistenceDelegate(ScatterPlotSetting.class, new DefaultPersistenceDelegate() {
                @Override
                protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
                    // The default delegate writes the ordinary properties first, and the
                    // objectives statement follows. Because setObjectives also resets the filter
                    // maps, which have no property getters and so are never written, a loaded
                    // scatter setting carries the default filters.
                    super.initialize(type, oldInstance, newInstance, out);
                    out.writeStatement(new Statement(oldInstance, "setObjectives", new Object[] {((ScatterPlotSetting) oldInstance).getObjectives()}));
                }
            });
            encoder.writeObject(this);
            encoder.close();
        } catch (FileNotFoundException ex) {
            logger.error( "Cannot save GUI settings to " + fn, ex );
            success = false;
        }
        return success;
    }

    public static MOGUISettings loadAsXML(String fn) {
        try {
            XMLDecoder decoder =
                    new XMLDecoder(new BufferedInputStream(new FileInputStream(fn)));
            MOGUISettings settings = (MOGUISettings) decoder.readObject();
            decoder.close();
            return settings;
        } catch (Exception ex) {
            // Any exception ends up here, including a wrong root type caught from the cast, and
            // the caller receives fresh defaults.
            logger.error( "Failed to load settings from " + fn );
            return new MOGUISettings();
        }
    }
}
