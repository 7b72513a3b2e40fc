/*
 * Edits three PBS settings of an ExecutionOptions object: the script file, the submission cap and
 * the rerun flag. The fields are filled from the settings once, at construction, and Apply copies
 * them back. Changes made to the settings elsewhere afterwards are not shown until a new panel is
 * built.
 */
package allavio.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import jeplus.JEPlusFrameMain;
import jeplus.data.ExecutionOptions;

/**
 * Options of the PBS and SGE agents: the job script, the submission cap and whether to rerun
 * finished jobs; Apply writes them into the settings.
 */
public class JPanel_AgentPBSoptions extends JPanel {
    protected ExecutionOptions Settings;
    protected JTextField txtScript = new JTextField(30);
    protected JTextField txtCap = new JTextField(6);
    protected JCheckBox chkRerun = new JCheckBox("Rerun all jobs");
    protected JButton cmdApply = new JButton("Apply");

    public JPanel_AgentPBSoptions(JEPlusFrameMain hostframe, ExecutionOptions settings) {
        super(new BorderLayout(5, 5));
        Settings = settings;
        setBorder(BorderFactory.createTitledBorder("PBS options"));
        // Three rows of two cells; the rerun box takes the fifth cell and the sixth stays empty.
        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.add(new JLabel("Job script:"));
        fields.add(txtScript);
        fields.add(new JLabel("Most jobs in the queue:"));
        fields.add(txtCap);
        fields.add(chkRerun);
        add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cmdApply);
        add(buttons, BorderLayout.SOUTH);
        txtScript.setText(settings.getPBSscriptFile());
        txtCap.setText(Integer.toString(settings.getJobSubmissionCap()));
        chkRerun.setSelected(settings.isRerunAll());
        cmdApply.addActionListener(e -> {
            Settings.setPBSscriptFile(txtScript.getText().trim());
            // A non-numeric cap makes Integer.parseInt throw NumberFormatException here. The
            // script file is already written by then, but the cap and the rerun flag are left
            // unchanged.
            Settings.setJobSubmissionCap(Integer.parseInt(txtCap.getText().trim()));
            Settings.setRerunAll(chkRerun.isSelected());
        });
    }
}
