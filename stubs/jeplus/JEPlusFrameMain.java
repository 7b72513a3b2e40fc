/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import javax.swing.JFrame;
import jeplus.gui.EPlusTextPanelOld;

/** The host window that agents and their panels are handed: a frame with an output panel. */
public class JEPlusFrameMain extends JFrame {
    protected EPlusTextPanelOld OutputPanel = new EPlusTextPanelOld();

    public JEPlusFrameMain() {
        super("Parametric simulation");
        add(OutputPanel);
        setSize(640, 480);
    }

    public EPlusTextPanelOld getOutputPanel() {
        return OutputPanel;
    }
}
