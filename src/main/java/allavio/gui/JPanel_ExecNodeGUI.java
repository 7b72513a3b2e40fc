/*
 * Shows one execution node's log in a read-only scrolling text area; the panel is named after the
 * node id.
 */
package allavio.gui;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Log of one execution node.
 */
public class JPanel_ExecNodeGUI extends JPanel {
    protected JTextArea txtLog = new JTextArea(12, 60);

    public JPanel_ExecNodeGUI(String nodeId) {
        super(new BorderLayout());
        setName(nodeId);
        txtLog.setEditable(false);
        add(new JScrollPane(txtLog), BorderLayout.CENTER);
    }

    public void appendContent(String text) {
        // Queued to the Swing event thread, so any thread may call it; the text is appended as
        // given, with no newline added.
        SwingUtilities.invokeLater(() -> txtLog.append(text));
    }
}
