/*
 * A Swing table model over a TreeMap of client-side job records. It shows a copy of the map's
 * values in ascending key order, optionally filtered to jobs that are still waiting. It also keeps
 * a list of selection flags that lines up with the displayed rows by index. Column 0 is the
 * selection checkbox, columns 1 to 4 show job fields, and column 5 returns the record itself for
 * an actions cell. Every rebuild of the displayed list clears all selections and fires a full
 * table refresh.
 */
package allavio.gui;

import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import allavio.client.ClientSideJobRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteJobTableModel extends AbstractTableModel {
  static final Logger logger = LoggerFactory.getLogger(RemoteJobTableModel.class);

  public static final String[] ColumnName = {"Select", "JobID", "Project Folder", "Status", "Server Message", "Actions"};

  TreeMap<String,ClientSideJobRecord> JobRecords = null;
  /**
   * Row i of the table is element i here, and its checkbox state is element i of Selected.
   */
  ArrayList<ClientSideJobRecord> DisplayedJobs = null;
  ArrayList<Boolean> Selected = null;

  // Constructors
  public RemoteJobTableModel(TreeMap<String,ClientSideJobRecord> jobs) {
    super();
    setJobs(jobs);
  }

  // Methods
  public ArrayList<ClientSideJobRecord> getDisplayedJobs() {return DisplayedJobs;}
  public TreeMap<String,ClientSideJobRecord> getJobs() {return JobRecords;}
  public final void setJobs(TreeMap<String,ClientSideJobRecord> Jobs) { setJobs(Jobs, false); }
  public void setJobs(TreeMap<String,ClientSideJobRecord> Jobs, boolean HideCompleted) {
    JobRecords = Jobs;
    updateDisplayedJobs(HideCompleted);
  }

  public void updateDisplayedJobs(boolean HideCompleted) {
    // The values are copied so that removing rows never touches the shared map. The map must not
    // be null here.
    DisplayedJobs = new ArrayList<>(JobRecords.values());
    if(HideCompleted) {
        // The loop walks backwards so that removing an element does not shift the indices still to
        // be visited. For example, with 3 rows where row 1 is done, it checks rows 2, 1 and 0,
        // removing row 1.
        for(int i=DisplayedJobs.size()-1; i>=0; i--) {
            if(!DisplayedJobs.get(i).isStillWaiting()) DisplayedJobs.remove(i);
        }
    }

    // Selection flags are rebuilt one per displayed job, all false, so previous ticks are lost.
    Selected = new ArrayList<Boolean>();
    for(ClientSideJobRecord j : DisplayedJobs) {
        Selected.add(Boolean.FALSE);
    }

    fireTableDataChanged();
  }
  public ArrayList<Boolean> getSelected() { return Selected; }

  // Overrides
  @Override
  public int getRowCount() { return DisplayedJobs.size(); }

  @Override
  public int getColumnCount() { return ColumnName.length;  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
     // The selection column is answered from Selected before any record lookup.
     if(columnIndex == 0) return Selected.get(rowIndex);

     ClientSideJobRecord job = DisplayedJobs.get(rowIndex);
     switch(columnIndex) {
       case 1: return DisplayedJobs.get(rowIndex).getUniqueJobID();
       case 2: return job.getJob_Dir();
       case 3: return job.getJob_status();
       case 4: return job.getMessage();
       // This returns the whole record so that the Actions cell's renderer or editor can act on
       // that job.
       case 5: return DisplayedJobs.get(rowIndex);
     }
     // Any column outside 1 to 5 shows "-".
     return "-";
  }

  @Override
  public String getColumnName(int col) {
      return ColumnName[col];
  }

  @Override
  public Class getColumnClass(int c) {
    // The class comes from row 0's value, so column 0 reports Boolean and a JTable draws it as a
    // checkbox. With no rows, every column reports Object.
    if(getRowCount() > 0) return getValueAt(0, c).getClass();
    return Object.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    // Only the selection checkbox and the Actions cell can be edited.
    return col == 0 || col == 5;
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
    try {
        // For column 0 the switch below has no matching case, so only the flag changes, and the
        // same holds for column 5.
        if(col == 0) Selected.set(row, (Boolean)value);

        // Other columns
        ClientSideJobRecord job = DisplayedJobs.get(row);
        switch(col) {
            case 1: job.setID((Long)value); break;
            case 2: job.setJob_Dir((String)value); break;
            case 3: job.setJob_status((String)value); break;
            case 4: job.setMessage((String)value); break;
        }
    }
    catch(java.lang.ClassCastException cce) {
      // A value of the wrong type is logged, and the cell update is still fired below.
      logger.error("Bug in program...", cce);
    }

    fireTableCellUpdated(row, col);
  }


}
