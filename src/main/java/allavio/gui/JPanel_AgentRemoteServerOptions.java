/*
 * Edits an agent's remote-service settings: address, port, project and result folders, which
 * subset of jobs to run, the job list file and the number of random jobs. Values are read from
 * agent.getSettings() when the panel is built. Apply writes them back to whatever getSettings()
 * returns at click time. The subset choice is stored as the combo index minus one.
 */
package allavio.gui;

import allavio.agent.EPlusAgentRemoteServer;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import jeplus.JEPlusFrameMain;
import jeplus.data.ExecutionOptions;

/**
 * Options of the remote-service agent: the service's address and port, the project folder sent, the
 * result folder and which jobs to run; Apply writes them into the agent's settings.
 */
public class JPanel_AgentRemoteServerOptions extends JPanel {
    /**
     * Labels in index order; the stored subset value is the index minus one, so All jobs is -1 and
     * Random jobs is 2.
     */
    public static final String[] Subsets = {"All jobs", "Jobs of the list file", "Chain test", "Random jobs"};

    protected EPlusAgentRemoteServer Agent;
    protected JTextField txtAddress = new JTextField(20);
    protected JTextField txtPort = new JTextField(6);
    protected JTextField txtPackedFile = new JTextField(30);
    protected JTextField txtWorkDir = new JTextField(30);
    protected JComboBox<String> cboSubset = new JComboBox<>(Subsets);
    protected JTextField txtJobList = new JTextField(20);
    protected JTextField txtNumberOfJobs = new JTextField(6);
    protected JButton cmdApply = new JButton("Apply");

    public JPanel_AgentRemoteServerOptions(JEPlusFrameMain hostframe, EPlusAgentRemoteServer agent) {
        super(new BorderLayout(5, 5));
        Agent = agent;
        ExecutionOptions s = agent.getSettings();
        setBorder(BorderFactory.createTitledBorder("Simulation service options"));
        // Seven rows, each a label beside its field.
        JPanel fields = new JPanel(new GridLayout(7, 2, 5, 5));
        fields.add(new JLabel("Server address:"));
        fields.add(txtAddress);
        fields.add(new JLabel("Port:"));
        fields.add(txtPort);
        fields.add(new JLabel("Project folder:"));
        fields.add(txtPackedFile);
        fields.add(new JLabel("Result folder:"));
        fields.add(txtWorkDir);
        fields.add(new JLabel("Jobs:"));
        fields.add(cboSubset);
        fields.add(new JLabel("Job list file:"));
        fields.add(txtJobList);
        fields.add(new JLabel("Number of random jobs:"));
        fields.add(txtNumberOfJobs);
        add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cmdApply);
        add(buttons, BorderLayout.SOUTH);
        txtAddress.setText(s.getRemoteServerAddr());
        txtPort.setText(Integer.toString(s.getRemoteServerPort()));
        txtPackedFile.setText(s.getPackedFile());
        txtWorkDir.setText(s.getWorkDir());
        // Turns the stored subset into an index by adding one and clamping to 0..3. A stored 1
        // gives index 2 (Chain test), and any value below -1 or above 2 falls to the nearest end.
        cboSubset.setSelectedIndex(Math.max(0, Math.min(3, s.getSubSet() + 1)));
        txtJobList.setText(s.getJobListFile());
        txtNumberOfJobs.setText(Integer.toString(s.getNumberOfJobs()));
        cmdApply.addActionListener(e -> {
            ExecutionOptions opt = Agent.getSettings();
            opt.setRemoteServerAddr(txtAddress.getText().trim());
            // A non-numeric port throws NumberFormatException here, after the address is written
            // but before any of the later fields.
            opt.setRemoteServerPort(Integer.parseInt(txtPort.getText().trim()));
            opt.setPackedFile(txtPackedFile.getText().trim());
            opt.setWorkDir(txtWorkDir.getText().trim());
            // Inverse of the mapping used when the panel is built: index 0 stores -1 and index 3
            // stores 2.
            opt.setSubSet(cboSubset.getSelectedIndex() - 1);
            opt.setJobListFile(txtJobList.getText().trim());
            opt.setNumberOfJobs(Integer.parseInt(txtNumberOfJobs.getText().trim()));
        });
    }
}
