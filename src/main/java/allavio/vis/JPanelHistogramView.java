package allavio.vis;

import allavio.data.VariableDescriptor;
import java.awt.GridLayout;
import java.util.ArrayList;
import javax.swing.JPanel;
import pelnovia.jeplus.EPlusModelXIntegerChromosome;
import pelnovia.jeplus.JEPlusOptimisationModel;

/**
 * Histograms of the model's variables over a set of solutions: one panel per variable, the
 * categoric one for a categorical variable.
 */
public class JPanelHistogramView extends JPanel {
    protected ArrayList<EPlusModelXIntegerChromosome> SolutionSet = new ArrayList<>();
    protected ArrayList<JPanelParamHistogram> Panels = new ArrayList<>();

    public JPanelHistogramView(JEPlusOptimisationModel model) {
        // Two columns, with as many rows as the variables need.
        super(new GridLayout(0, 2));
        ArrayList<VariableDescriptor> vars = model.getVariableList();
        for (int i = 0; i < vars.size(); i++) {
            // Only value type 1 gets the plain histogram; every other type gets the categoric one.
            // The index i ties each panel to its place in the variable list.
            JPanelParamHistogram panel = (vars.get(i).getValueType() == 1)
                    ? new JPanelParamHistogram(this, i, vars.get(i))
                    : new JPanelParamHistogramCategoric(this, i, vars.get(i));
            Panels.add(panel);
            add(panel);
        }
    }

    public ArrayList<EPlusModelXIntegerChromosome> getSolutionSet() {
        return SolutionSet;
    }

    /** Shows the histograms of a new set of solutions */
    public void setSolutionSet(ArrayList<EPlusModelXIntegerChromosome> solutions) {
        // The list is kept as given, not copied, and then every panel is redrawn.
        SolutionSet = solutions;
        for (JPanelParamHistogram panel : Panels) panel.updateChart();
    }
}
