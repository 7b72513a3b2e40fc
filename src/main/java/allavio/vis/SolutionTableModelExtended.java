/*
 * Extends the solution table with one column per project variable, placed between the job ID and
 * the metric columns. The constructor starts from the parent's empty state and builds every column
 * itself. getValueAt splits column indices at 3 + NParameters to choose between variable and
 * metric lookups.
 */
package allavio.vis;

import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.jeplus.EPlusModelXIntegerChromosome;
import pelnovia.jeplus.JEPlusOptimisationModel;

import java.util.ArrayList;
import java.util.Collection;

import allavio.data.ValueDescriptor;
import allavio.data.VariableDescriptor;

public class SolutionTableModelExtended extends SolutionTableModel {

    /**
     * Number of variable columns; it stays 0 when there is no project or no variables, leaving the
     * parent's column layout.
     */
    protected int NParameters = 0;

    public SolutionTableModelExtended(JEPlusOptimisationModel project, ArrayList<EPlusModelXIntegerChromosome> jobs) {
        super();
        Project = project;
        Jobs = jobs;
        Selected = new ArrayList<>();
        if (jobs != null)
            for (int i = 0; i < jobs.size(); i++) Selected.add(false);
        ColumnName.add("");
        ColumnName.add("#");
        ColumnName.add("Solution");
        // Variable columns are named by variable ID, which getValueAt also uses as the key into
        // the solution's variables.
        if (Project != null) {
            ArrayList<VariableDescriptor> Params = Project.getVariableList();
            if (Params != null && Params.size() > 0) {
                NParameters = Params.size();
                for (int i = 0; i < NParameters; i++)
                    ColumnName.add(Params.get(i).getID());
            }
        }
        // Metric columns follow the same rules as in the parent model.
        if (Project != null) {
            Collection<ValueDescriptor> Objs = Project.getMetrics().values();
            if (Objs != null && Objs.size() > 0) {
                NObjectives = Objs.size();
                for (ValueDescriptor item : Objs) ColumnName.add(item.getName());
            } else if (jobs != null && jobs.size() > 0) {
                MO_CollectiveEvaluationInfo info = (MO_CollectiveEvaluationInfo) jobs.get(0).getEvaluationInfo();
                NObjectives = (info != null) ? info.getNumOfObjectives() : 0;
                for (int i = 0; i < NObjectives; i++) ColumnName.add("Obj " + (i + 1));
            } else NObjectives = 0;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return Selected.get(rowIndex);
        EPlusModelXIntegerChromosome job = Jobs.toArray(new EPlusModelXIntegerChromosome[0])[rowIndex];
        MO_CollectiveEvaluationInfo info = (MO_CollectiveEvaluationInfo) job.getEvaluationInfo();
        if (columnIndex == 1) return rowIndex;
        else if (columnIndex == 2) return job.getJobID();
        else if (columnIndex < 3 + NParameters && columnIndex >= 3) {
            return Project.getSolutions()
                    .get(job.getJobID())
                    .getVariables()
                    .get(ColumnName.get(columnIndex));
        }
        else if (columnIndex >= 3 + NParameters) {
            return (info != null) ?
                    Project.getSolutions().get(job.getJobID()).getMetrics().get(ColumnName.get(columnIndex))
                    : "-";
        }
        else return "-";
    }

}
