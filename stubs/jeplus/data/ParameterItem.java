/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.data;

import java.io.Serializable;

/** One parameter of a project: the search string placed in the template and its alternative values. */
public class ParameterItem implements Serializable {
    protected String ID;
    protected String Name;
    protected String SearchString;
    /** 0 for an integer parameter, 1 for a real-valued one, any other value for text */
    protected int Type;
    /** 0 when free, k when pinned to alternative k-1 */
    protected int SelectedAltValue;
    protected String[] AlternativeValues;

    public ParameterItem(String id, String name, String searchString, int type, int selected, String[] values) {
        ID = id;
        Name = name;
        SearchString = searchString;
        Type = type;
        SelectedAltValue = selected;
        AlternativeValues = values;
    }

    public String getID() { return ID; }

    public String getName() { return Name; }

    public String getSearchString() { return SearchString; }

    public int getType() { return Type; }

    public int getSelectedAltValue() { return SelectedAltValue; }

    public String[] getAlternativeValues() { return AlternativeValues; }

    public int getNAltValues() { return AlternativeValues.length; }

    public double getMinAltValue() {
        double min = Double.MAX_VALUE;
        for (String v : AlternativeValues) min = Math.min(min, Double.parseDouble(v));
        return min;
    }

    public double getMaxAltValue() {
        double max = -Double.MAX_VALUE;
        for (String v : AlternativeValues) max = Math.max(max, Double.parseDouble(v));
        return max;
    }

    @Override
    public String toString() { return ID + " " + SearchString; }
}
