/*
 * Runs GraphPanel.main and finds its window by the title "abc". It checks the first two edges of
 * the panel in the content pane, then disposes of the frame so no window stays open.
 */
package pelnovia.util.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class GraphPanelTest {

    @Test
    void mainShowsNodesAndArrows() throws Exception {
        GraphPanel.main(new String[0]);
        Frame frame = Arrays.stream(Frame.getFrames()).filter(f -> "abc".equals(f.getTitle())).findFirst().orElseThrow();
        assertTrue(frame.isShowing());
        GraphPanel panel = (GraphPanel) ((javax.swing.JFrame) frame).getContentPane().getComponent(0);
        Edge[] edges = panel.getEdges();
        assertEquals(2, edges[0].to);
        assertEquals(4, edges[1].to);
        assertEquals(1, edges[1].from);
        frame.dispose();
    }
}
