/*
 * Shows a fixed message and a Close button that disposes of whatever window holds the panel, so
 * the panel can be placed in any frame or dialog.
 */
package allavio.gui;

import java.awt.BorderLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A message line and a Close button that closes the window holding the panel.
 */
public class JPanelMsgAndClose extends JPanel {
    protected JLabel lblMessage = new JLabel("Settings are saved with Save; close when done.");
    protected JButton cmdClose = new JButton("Close");

    public JPanelMsgAndClose() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        add(lblMessage, BorderLayout.CENTER);
        add(cmdClose, BorderLayout.EAST);
        cmdClose.addActionListener(e -> {
            // Looked up at click time rather than in the constructor, because the panel has no
            // window until it is added to one; outside a window the click does nothing.
            Window w = SwingUtilities.getWindowAncestor(this);
            if (w != null) w.dispose();
        });
    }
}
