/*
 * Base settings shared by the chart types: a title, axis labels, numeric x and y conversion
 * factors with matching formula strings, and a range array. Every field has a bean getter and
 * setter, which lets the XML encoder save and restore them.
 */
package allavio.vis;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlotSetting implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(PlotSetting.class);

    protected String Title = "";
    protected String XLabel = "X";
    protected String YLabel = "Y";
    protected String XConvFormula = "1.0";
    protected String YConvFormula = "1.0";
    protected double XConv = 1.0;
    protected double YConv = 1.0;
    /**
     * Null unless a constructor or setter supplies it; subclass constructors may set it back to
     * null.
     */
    protected double[][] Range = null;

    public PlotSetting() {
    }

    /**
     * Sets every field except the two formula strings, which keep "1.0". The range array is stored
     * by reference, so later changes made by the caller show up here.
     */
    public PlotSetting(String title, String xlabel, String ylabel, double xconv, double yconv, double[][] range) {
        Title = title;
        XLabel = xlabel;
        YLabel = ylabel;
        XConv = xconv;
        YConv = yconv;
        Range = range;
    }


    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getXLabel() {
        return XLabel;
    }

    public void setXLabel(String XLabel) {
        this.XLabel = XLabel;
    }

    public String getYLabel() {
        return YLabel;
    }

    public void setYLabel(String YLabel) {
        this.YLabel = YLabel;
    }

    public String getXConvFormula() {
        return XConvFormula;
    }

    public void setXConvFormula(String XConvFormula) {
        this.XConvFormula = XConvFormula;
    }

    public String getYConvFormula() {
        return YConvFormula;
    }

    public void setYConvFormula(String YConvFormula) {
        this.YConvFormula = YConvFormula;
    }

    public double getXConv() {
        return XConv;
    }

    public void setXConv(double XConv) {
        this.XConv = XConv;
    }

    public double getYConv() {
        return YConv;
    }

    public void setYConv(double YConv) {
        this.YConv = YConv;
    }

    public double[][] getRange() {
        return Range;
    }

    public void setRange(double[][] Range) {
        this.Range = Range;
    }
}
