/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.gui;

import java.awt.BorderLayout;
import java.io.OutputStream;
import java.io.PrintStream;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A text panel; what is printed to its stream is appended to it. */
public class EPlusTextPanelOld extends JPanel implements JEPlusPrintablePanel {
    protected JTextArea Text = new JTextArea();
    protected PrintStream Stream = new PrintStream(new OutputStream() {
        @Override
        public void write(int b) {
            appendContent(String.valueOf((char) b));
        }

        @Override
        public void write(byte[] b, int off, int len) {
            appendContent(new String(b, off, len));
        }
    }, true);

    public EPlusTextPanelOld() {
        super(new BorderLayout());
        Text.setEditable(false);
        add(new JScrollPane(Text), BorderLayout.CENTER);
    }

    public EPlusTextPanelOld(String id, int type) {
        this();
        setName(id);
    }

    public void appendContent(String content) {
        SwingUtilities.invokeLater(() -> Text.append(content));
    }

    public String getContent() {
        return Text.getText();
    }

    @Override
    public PrintStream getPrintStream() {
        return Stream;
    }
}
