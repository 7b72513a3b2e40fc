/*
 * Presents a simulation-service client as a window that lets the user submit job folders, watch
 * awaiting jobs, and retrieve or cancel them. Button handlers that talk to the server hand their
 * work to the client's ProcExecService executor, which keeps it off the event thread. When each
 * task ends it calls refreshJobs, and that call posts a reload of the client's awaiting jobs back
 * onto the event thread. The client also calls the window through the SimClientListener methods,
 * which refresh the same table or update the activity line and progress bar.
 */
package allavio.client;

import allavio.distributed.AJOB;
import allavio.distributed.RemoteJobOption;
import allavio.event.SimClientListener;
import allavio.gui.JPanelMsgAndClose;
import allavio.gui.RemoteJobTableModel;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The client's window: the selected server, the awaiting jobs, a job-folder submission with its type
 * and return option, retrieve, cancel of the selected jobs, connection settings, user info, saving
 * and loading the job records, and the activity line.
 */
public class JESSClientGUIv2 extends AbstractJESSClientGUI implements SimClientListener {
    /**
     * The client whose state the window shows; it is set only through setJESSClient, which also
     * registers the window as its listener.
     */
    protected JEPlusSimulationServiceUser Client;
    /**
     * Holds the displayed jobs together with a parallel list of tick flags, which getSelectedJobs
     * reads by row index.
     */
    protected RemoteJobTableModel JobTableModel;
    protected JTable tblJobs;
    protected JComboBox<String> cboServers = new JComboBox<>();
    protected JCheckBox chkAutoUpdate = new JCheckBox("Auto update");
    protected JCheckBox chkAutoRetrieve = new JCheckBox("Auto retrieve");
    protected JTextField txtJobDir = new JTextField(30);
    /**
     * Only these two job types are offered; the chosen constant's name is stored in the job record
     * at submission.
     */
    protected JComboBox<AJOB.Type> cboType = new JComboBox<>(new AJOB.Type[] {AJOB.Type.JEPLUS_PROJECT, AJOB.Type.STD_SINGLE_JOB});
    protected JComboBox<RemoteJobOption.ReturnType> cboReturn = new JComboBox<>(RemoteJobOption.ReturnType.values());
    protected JLabel lblActivity = new JLabel(" ");
    protected JProgressBar barProgress = new JProgressBar(0, 100);

    /**
     * exitOnClose decides whether closing the window ends the program or only disposes of the
     * window.
     */
    public JESSClientGUIv2(JEPlusSimulationServiceUser client, boolean exitOnClose) {
        super();
        setDefaultCloseOperation(exitOnClose ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
        // The model must exist before setJESSClient, because that method schedules refreshJobs,
        // which replaces the model's jobs on the event thread.
        JobTableModel = new RemoteJobTableModel(client.getAwaitingJobs());
        tblJobs = new JTable(JobTableModel);
        setJESSClient(client);

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Server:"));
        top.add(cboServers);
        JButton cmdSettings = new JButton("Connection settings...");
        JButton cmdUserInfo = new JButton("User info");
        top.add(cmdSettings);
        top.add(cmdUserInfo);
        top.add(chkAutoUpdate);
        top.add(chkAutoRetrieve);

        JPanel submit = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton cmdBrowse = new JButton("...");
        JButton cmdSubmit = new JButton("Submit");
        submit.add(new JLabel("Job folder:"));
        submit.add(txtJobDir);
        submit.add(cmdBrowse);
        submit.add(cboType);
        submit.add(cboReturn);
        submit.add(cmdSubmit);

        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton cmdRetrieve = new JButton("Retrieve");
        JButton cmdCancel = new JButton("Cancel selected");
        JButton cmdSave = new JButton("Save records");
        JButton cmdLoad = new JButton("Load records");
        actions.add(cmdRetrieve);
        actions.add(cmdCancel);
        actions.add(cmdSave);
        actions.add(cmdLoad);
        actions.add(barProgress);
        actions.add(lblActivity);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(submit, BorderLayout.NORTH);
        bottom.add(actions, BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblJobs), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        // The index is -1 while listServers empties and refills the box, so no selection is passed
        // to the client then.
        cboServers.addActionListener(e -> {
            if (cboServers.getSelectedIndex() >= 0) Client.setSelectedServer(cboServers.getSelectedIndex());
        });
        chkAutoUpdate.addActionListener(e -> Client.setAutoUpdate(chkAutoUpdate.isSelected()));
        chkAutoRetrieve.addActionListener(e -> Client.setAutoRetrieve(chkAutoRetrieve.isSelected()));
        cmdSettings.addActionListener(e -> showConnectionSettings());
        // The request runs on the client's executor; the dialog is posted back with invokeLater
        // and shows whatever message the client holds once retrieveUserInfo returns.
        cmdUserInfo.addActionListener(e -> Client.getProcExecService().submit(() -> {
            Client.retrieveUserInfo(Client.getSessionKey());
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, Client.getLastMessage(), "User info", JOptionPane.INFORMATION_MESSAGE));
        }));
        cmdBrowse.addActionListener(e -> {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // A separator is appended, so the text ends like a folder path; submitJob adds one
            // only when it is missing.
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) txtJobDir.setText(fc.getSelectedFile().getPath() + File.separator);
        });
        cmdSubmit.addActionListener(e -> submitJob());
        cmdRetrieve.addActionListener(e -> Client.getProcExecService().submit(() -> {
            Client.retrieve_results(false);
            refreshJobs();
        }));
        cmdCancel.addActionListener(e -> {
            // The ticks are read here on the event thread before the task is queued, because the
            // task itself runs on another thread.
            List<ClientSideJobRecord> jobs = getSelectedJobs();
            Client.getProcExecService().submit(() -> {
                Client.cancel_jobs(jobs);
                refreshJobs();
            });
        });
        // Save and load run directly on the event thread; load is followed by a refresh so the
        // table shows the loaded records.
        cmdSave.addActionListener(e -> Client.savePendingJobsJSON());
        cmdLoad.addActionListener(e -> {
            Client.loadPendingJobsJSON();
            refreshJobs();
        });
        pack();
    }

    /** Submits the job folder with the chosen type and return option */
    public void submitJob() {
        // Each submission builds a fresh record named "jess_job", with the client's default result
        // folder and the subset always set to ALL.
        ClientSideJobRecord job = new ClientSideJobRecord();
        job.setJob_Name("jess_job");
        String dir = txtJobDir.getText().trim();
        // For example, "C:\jobs\a" becomes "C:\jobs\a\" on Windows, while a text already ending in
        // the separator is kept as it is.
        job.setJob_Dir(dir.endsWith(File.separator) ? dir : dir + File.separator);
        job.setResult_Dir(Client.getDefaultResultDir());
        job.setJob_Type(((AJOB.Type) cboType.getSelectedItem()).name());
        job.setReturn_type(((RemoteJobOption.ReturnType) cboReturn.getSelectedItem()).name());
        job.setSubset_Type(RemoteJobOption.ProjectSubset.ALL.name());
        // The record is handed to the client as the job to submit before the network call is
        // queued.
        Client.setJobToSubmit(job);
        Client.getProcExecService().submit(() -> {
            // Auto retrieve starts, with 10000, only when submitJob returns true and the client's
            // auto-retrieve flag is on; the table refreshes in either case.
            if (Client.submitJob(job) && Client.isAutoRetrieve()) Client.startAutoRetrieve(10000);
            refreshJobs();
        });
    }

    /** The jobs ticked in the table */
    public List<ClientSideJobRecord> getSelectedJobs() {
        // Row i of the tick list pairs with row i of the displayed jobs; with nothing ticked the
        // result is empty.
        ArrayList<ClientSideJobRecord> jobs = new ArrayList<>();
        for (int i = 0; i < JobTableModel.getRowCount(); i++) {
            if (JobTableModel.getSelected().get(i)) jobs.add(JobTableModel.getDisplayedJobs().get(i));
        }
        return jobs;
    }

    /**
     * Safe to call from any thread, because the reload and the change event are both posted to the
     * event thread.
     */
    public void refreshJobs() {
        SwingUtilities.invokeLater(() -> {
            JobTableModel.setJobs(Client.getAwaitingJobs());
            JobTableModel.fireTableDataChanged();
        });
    }

    /**
     * The dialog is application modal, so setVisible blocks until it closes; only then does
     * fillServers relist the servers with any edits or additions.
     */
    protected void showConnectionSettings() {
        JDialog dialog = new JDialog(this, "JESS Connection Settings");
        dialog.getContentPane().add(new JPanelConnectionSettings(Client), BorderLayout.CENTER);
        dialog.getContentPane().add(new JPanelMsgAndClose(), BorderLayout.SOUTH);
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        fillServers();
    }

    /**
     * Uses the same listing as the settings panel, so both combo boxes show servers in the same
     * order and text.
     */
    protected void fillServers() {
        JPanelConnectionSettings.listServers(cboServers, Client);
    }

    /**
     * May be called from any thread. The label changes only when a job name is given, with the
     * status after a colon, for example "job1: running". The bar's range is 0 to 100.
     */
    @Override
    public void updateClientActivity(String jobname, String status, int percentageComplete) {
        SwingUtilities.invokeLater(() -> {
            if (jobname != null) lblActivity.setText(jobname + (status == null ? "" : ": " + status));
            barProgress.setValue(percentageComplete);
        });
    }

    @Override
    public void clearClientActivity() {
        SwingUtilities.invokeLater(() -> {
            // A single space keeps the label's height while it is empty.
            lblActivity.setText(" ");
            barProgress.setValue(0);
        });
    }

    @Override
    public JEPlusSimulationServiceUser getJESSClient() {
        return Client;
    }

    @Override
    public void setJESSClient(JEPlusSimulationServiceUser client) {
        // The window registers only when the client differs from the current one; the first call
        // always registers because Client starts null.
        if (Client != client) client.addListener(this);
        Client = client;
        // setSelected fires no action event, so mirroring the client's flags does not send them
        // back to it.
        chkAutoUpdate.setSelected(client.isAutoUpdate());
        chkAutoRetrieve.setSelected(client.isAutoRetrieve());
        fillServers();
        refreshJobs();
    }

    /**
     * The four simulation events differ only in kind; each one reloads the table.
     */
    @Override
    public void simulationUpdate(Object source) {
        refreshJobs();
    }

    @Override
    public void simulationFinished(Object source) {
        refreshJobs();
    }

    @Override
    public void simulationFailed(Object source) {
        refreshJobs();
    }

    @Override
    public void simulationCanceled(Object source) {
        refreshJobs();
    }

    @Override
    public void clientError(Object source) {
        // Shows the text of the error's source in the activity line and resets the progress bar to
        // 0.
        updateClientActivity(String.valueOf(source), null, 0);
    }
}
