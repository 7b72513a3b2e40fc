package allavio.gui;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Status line and log of one execution node.
 */
public class JPanel_ExecNodeGUI extends JPanel {
    protected JLabel lblStatus = new JLabel(" ");
    protected JTextArea txtLog = new JTextArea(12, 60);

    public JPanel_ExecNodeGUI(String nodeId) {
        super(new BorderLayout());
        setName(nodeId);
        txtLog.setEditable(false);
        add(lblStatus, BorderLayout.NORTH);
        add(new JScrollPane(txtLog), BorderLayout.CENTER);
    }

    public void appendContent(String text) {
        SwingUtilities.invokeLater(() -> txtLog.append(text));
    }

    public void setStatus(String status) {
        SwingUtilities.invokeLater(() -> lblStatus.setText(status));
    }
}
