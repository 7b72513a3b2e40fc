/*
 * Adapts a list of job chromosomes to a Swing table. Column names are fixed at construction, and
 * cell values are looked up through the project's solutions by job ID and column name. The
 * Selected list runs parallel to the job list and is rebuilt, all unchecked, by
 * fireTableDataChanged. That call must follow setJobs to keep the two lists the same length.
 */
package allavio.vis;

import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.jeplus.EPlusModelXIntegerChromosome;
import pelnovia.jeplus.JEPlusOptimisationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import allavio.data.ValueDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table model listing solutions with a selection column, the job ID and
 * the metric values of each solution.
 */
public class SolutionTableModel extends AbstractTableModel {
    static final Logger logger = LoggerFactory.getLogger(SolutionTableModel.class);

    /**
     * Holds each column's header in order; names from column 3 on also serve as metric keys in
     * getValueAt.
     */
    public ArrayList<String> ColumnName = new ArrayList<>();
    protected int NObjectives = 1;
    JEPlusOptimisationModel Project = null;
    ArrayList<EPlusModelXIntegerChromosome> Jobs = null;
    ArrayList<Boolean> Selected = null;

    /**
     * Leaves both lists null and adds no columns, for subclasses that fill these fields
     * themselves.
     */
    public SolutionTableModel() {

    }

    public SolutionTableModel(JEPlusOptimisationModel project, ArrayList<EPlusModelXIntegerChromosome> jobs) {
        super();
        Project = project;
        Jobs = jobs;
        Selected = new ArrayList<>();
        if (jobs != null)
            for (int i = 0; i < jobs.size(); i++) Selected.add(false);
        ColumnName.add("");
        ColumnName.add("#");
        ColumnName.add("Solution");
        // Metric columns come from the project's metrics when it has any. Otherwise there is one
        // "Obj n" column per objective in the first job's evaluation info. With no project, only
        // the three fixed columns exist. Example: three project metrics give six columns.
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

    public ArrayList<EPlusModelXIntegerChromosome> getJobs() {
        return Jobs;
    }

    public void setJobs(ArrayList<EPlusModelXIntegerChromosome> Jobs) {
        this.Jobs = Jobs;
    }

    public ArrayList<Boolean> getSelected() {
        return Selected;
    }

    /**
     * Returns the header row first, then every row, or only the checked rows when selected is
     * true, each built from getValueAt.
     */
    public List<List<Object>> getTableData(boolean selected) {
        ArrayList<List<Object>> data = new ArrayList<>();
        ArrayList<Object> header = new ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++) header.add(getColumnName(i));
        data.add(header);
        for (int i = 0; i < getRowCount(); i++) {
            if (!selected || Selected.get(i)) {
                ArrayList<Object> row = new ArrayList<>();
                for (int j = 0; j < getColumnCount(); j++) row.add(getValueAt(i, j));
                data.add(row);
            }
        }
        return data;
    }

    @Override
    public int getRowCount() {
        return (Jobs == null ? 0 : Jobs.size());
    }

    @Override
    public int getColumnCount() {
        return ColumnName.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return Selected.get(rowIndex);
        // Copies the job list to an array on every call, so reading one cell takes time linear in
        // the row count.
        EPlusModelXIntegerChromosome job = Jobs.toArray(new EPlusModelXIntegerChromosome[0])[rowIndex];
        MO_CollectiveEvaluationInfo info = (MO_CollectiveEvaluationInfo) job.getEvaluationInfo();
        if (columnIndex == 1) return rowIndex;
        else if (columnIndex == 2) return job.getJobID();
        else if (columnIndex >= 3) {
            // Jobs without evaluation info show "-" in every metric column.
            return (info != null) ?
                    Project.getSolutions().get(job.getJobID()).getMetrics().get(ColumnName.get(columnIndex))
                    : "-";
        }
        else return "-";
    }

    @Override
    public String getColumnName(int col) {
        return ColumnName.get(col);
    }

    @Override
    public Class getColumnClass(int c) {
        // Without rows, or without a value in row 0, the column holds plain objects.
        Object value = (getRowCount() > 0) ? getValueAt(0, c) : null;
        // Column 0 holds Boolean values, so a JTable renders it as checkboxes.
        return (value != null) ? value.getClass() : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        if (col == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setValueAt(Object value,
                           int row, int col) {
        // Only the checkbox column is stored, but an update event is fired for any column.
        if (col == 0)
            Selected.set(row, (Boolean) value);
        fireTableCellUpdated(row, col);
    }

    @Override
    public void fireTableDataChanged() {
        // With no job list, the selection is not reset and no event is fired.
        if (Jobs != null) {
            Selected = new ArrayList<>();
            for (int i = 0; i < Jobs.size(); i++) Selected.add(false);
            super.fireTableDataChanged();
        }
    }
}
