/*
 * Holds the display settings for one line-chart data series: a description (also its text form), a
 * caption, a legend label, a formula string and a hide flag. It is a plain serializable bean, so
 * its getters and setters let it be stored and read back as a property set.
 */
package allavio.vis;

import java.io.Serializable;

import allavio.data.ValueDescriptor;

public class LineChartDataItemDescription implements Serializable {
    // Data series description
    String Description = "Objective";
    String Caption = "Objective";
    String Legend = "Objective";
    String Formula = "1.0";
    boolean Hide = false;

    public LineChartDataItemDescription() {
    }

    /**
     * Builds the series from a value descriptor. The descriptor's object string becomes the
     * description, and its name becomes both the caption and the legend. The formula is set to
     * "1.0" and the series is shown.
     */
    public LineChartDataItemDescription(ValueDescriptor definition) {
        Description = definition.getObjString();
        Caption = definition.getName();
        Legend  = definition.getName();
        Formula = "1.0";
        Hide = false;
    }

    public LineChartDataItemDescription(String desc, String cap, String lbl, String conv, boolean hide) {
        Description = desc;
        Caption = cap;
        Legend = lbl;
        Formula = conv;
        Hide = hide;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String Caption) {
        this.Caption = Caption;
    }

    public String getLegend() {
        return Legend;
    }

    public void setLegend(String Legend) {
        this.Legend = Legend;
    }

    public String getFormula() {
        return Formula;
    }

    public void setFormula(String Formula) {
        this.Formula = Formula;
    }

    public boolean isHide() {
        return Hide;
    }

    public void setHide(boolean Hide) {
        this.Hide = Hide;
    }

    @Override
    public String toString() {
        return Description;
    }
}
