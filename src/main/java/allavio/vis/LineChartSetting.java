/*
 * Holds the settings for a progress line chart: the inherited title, axis labels and scale, a map
 * of series descriptions, and the statistic source and type to plot, which default to elites and
 * minimum. Series come either from a map of value descriptors or are added one at a time.
 */
package allavio.vis;

import pelnovia.jeplus.JEPlusOptimisationModel;

import java.util.HashMap;

import allavio.data.ValueDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LineChartSetting extends PlotSetting {
    private static final Logger logger = LoggerFactory.getLogger( LineChartSetting.class );

    protected HashMap<String, LineChartDataItemDescription> Objectives;
    protected JEPlusOptimisationModel.StatSource Source = JEPlusOptimisationModel.StatSource.ELITES;
    protected JEPlusOptimisationModel.StatType Type = JEPlusOptimisationModel.StatType.MIN;

    public LineChartSetting() {
        Title = "Progress";
        XLabel = "Epoch";
        YLabel = "Performance metrics";
        XConv = 1.0;
        YConv = 1.0;
        Range = null;
        Objectives = new HashMap<>();
    }

    public HashMap<String, LineChartDataItemDescription> getObjectives() {
        return Objectives;
    }

    /**
     * Replaces every series with a new one built from each descriptor under the same key, so
     * captions, formulas or hide flags set earlier are lost.
     */
    public void setObjectives(HashMap<String, ValueDescriptor> Objectives) {
        this.Objectives.clear();
        for (String key : Objectives.keySet())
            this.Objectives.put( key, new LineChartDataItemDescription(Objectives.get(key)) );
    }

    public JEPlusOptimisationModel.StatSource getSource() {
        return Source;
    }

    public void setSource(JEPlusOptimisationModel.StatSource Source) {
        this.Source = Source;
    }

    public JEPlusOptimisationModel.StatType getType() {
        return Type;
    }

    public void setType(JEPlusOptimisationModel.StatType Type) {
        this.Type = Type;
    }

    /**
     * Keys the series by its legend, so adding one whose legend already exists replaces the
     * earlier entry.
     */
    public void addObjective(LineChartDataItemDescription obj) {
        Objectives.put( obj.getLegend(), obj );
    }

    public LineChartDataItemDescription getObjective(String key) {
        return Objectives.get(key);
    }
}
