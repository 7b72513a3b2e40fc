/*
 * Draws a directed graph in a Swing panel and lets the user rearrange it with the mouse. setGraph
 * supplies node and edge arrays. paint renders each edge as a line with an arrowhead at its
 * midpoint, then each node as a captioned box, into an off-screen image that is copied to the
 * screen. Painting also caches each node's box in Node.Rect, and mousePressed hit-tests against
 * those boxes, so a node can be picked only after it has been painted once. Dragging with the left
 * button moves the picked node; pressing another button shows that node's description beside it
 * until release.
 */
package pelnovia.util.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class GraphPanel extends JPanel implements MouseListener, MouseMotionListener 
{
    //for graph structure
    protected int nnodes;
    /**
     * Only the first nnodes entries are drawn or hit-tested; the array may be longer than the
     * count.
     */
    protected Node [] nodes = new Node[100];
    protected int nedges;
    /**
     * Only the first nedges entries are drawn, and each edge's from and to are indexes into nodes
     * that must point at non-null entries.
     */
    protected Edge [] edges = new Edge[200];

    /**
     * Set while a non-left button is held on a node; paint then also draws Pick_info at pick's
     * position, so pick must be non-null whenever this is true.
     */
    protected boolean ShowNodeInfo = false;
    /**
     * Passed to Node.getNodeInfo, so it selects which entry of each node's Description array is
     * shown and must be within that array.
     */
    protected int ShowInfoOption = 0;
    /**
     * Not added to the panel as a child; paint renders it into an image by hand at the picked
     * node.
     */
    JTextArea Pick_info=new JTextArea();
    /**
     * Distance in pixels from the arrowhead tip back to its base, measured along the edge.
     */
    int ArrorLength = 12;
    int HalfArrowWidth = 5;

    /**
     * Node under the current press, or null; it is cleared on release.
     */
    Node pick;

    /**
     * Only this constructor configures Pick_info through jbInit.
     */
    public GraphPanel() 
    {
      addMouseListener(this);
      try 
      {
        jbInit();
      }
      catch(Exception e) 
      {
        e.printStackTrace();
      }
    }

    public GraphPanel(int nnodes, Node[] nodes, int nedges, Edge[] edges) 
    {
        setGraph(nnodes,nodes,nedges,edges);
        addMouseListener(this);
    }

    /**
     * Stores the caller's arrays themselves, so later changes to them appear on the next repaint.
     */
    public void setGraph(int nnodes, Node[] nodes , int nedges, Edge[] edges) 
    {
        this.nnodes = nnodes;
        this.nodes = nodes;
        this.nedges = nedges;
        this.edges = edges;
        repaint();
    }

    /**
     * Returns the live array, so callers can move nodes directly.
     */
    public Node[] getNodes()
    {
        return nodes;
    }

    public Edge[] getEdges()
    {
        return edges;
    }

    public void setInfoOption(int opt)
    {
        ShowInfoOption = opt;
    }

    /**
     * Off-screen buffer kept between paints and rebuilt only when the panel size changes.
     */
    Image offscreen;
    Dimension offscreensize;
    Graphics2D offgraphics;

    final Color selectColor = Color.pink;
    final Color edgeColor = Color.black;
    final Color stressColor = Color.darkGray;
    final Color arcColor1 = Color.black;
    final Color arcColor2 = Color.pink;
    final Color arcColor3 = Color.red;

    /**
     * Centers the box on the node's position. The size comes from the cached Rect if present;
     * otherwise it is the caption width plus 8 px by the font height plus 6 px, and that size is
     * cached. For example, a 40-px caption with a 15-px font height gives a 48 by 21 box.
     */
    protected void paintNode(Graphics g, Node n) 
    {
        int x = (int)n.x;
        int y = (int)n.y;
        g.setColor( n==pick?selectColor:n.FillColor) ;
        int w,h;
        if (n.Rect != null) 
        {
            w = (int) n.Rect.getWidth();
            h = (int) n.Rect.getHeight();
            n.Rect.setLocation(x-w/2,y-h/2);
        }
        else 
        {
            w = g.getFontMetrics().stringWidth(n.Caption) + 8;
            h = g.getFontMetrics().getHeight() + 6;
            n.Rect = new Rectangle(x - w/2, y - h/2, w, h);
        }
        g.fillRect(x - w / 2, y - h / 2, w, h);
        g.setColor(n.LineColor);
        // Subtracting one from width and height keeps the outline on the filled pixels.
        g.drawRect(x - w / 2, y - h / 2, w - 1, h - 1);
        g.setColor(n.TextColor);
        // Text starts 4 px inside the left edge and 3 px below the top, shifted down by the ascent
        // so the baseline falls inside the box.
        g.drawString(n.Caption, x - (w - 8) / 2, y - (h - 6) / 2 + g.getFontMetrics().getAscent() - 1);
    }

    public synchronized void paint(Graphics g) 
    {
        Dimension d = getSize();
        // Builds the buffer on first paint or on resize; the old Graphics is disposed before a new
        // one is taken.
        if (offscreen == null || d.width != offscreensize.width || d.height != offscreensize.height) 
        {
            offscreen = createImage(d.width, d.height);
            offscreensize = d;
            if (offgraphics != null) offgraphics.dispose();
            offgraphics = (Graphics2D) offscreen.getGraphics();
            offgraphics.setFont(getFont());
        }
        offgraphics.setColor(Color.lightGray);
        offgraphics.fillRect(0, 0, d.width, d.height);
        int i;
        // Draw the edges
        for (i = 0; i < nedges; i++) 
        {
            // Edges are drawn before nodes, so the boxes painted afterward cover the line ends at
            // the node centers.
            Edge e = edges[i];
            int x1 = (int) nodes[e.from].x;
            int y1 = (int) nodes[e.from].y;
            int x2 = (int) nodes[e.to].x;
            int y2 = (int) nodes[e.to].y;
            offgraphics.setColor(edgeColor);
            offgraphics.setStroke(new BasicStroke(1.0F));
            drawArrow(offgraphics,x1,y1,x2,y2);
        }
        // Draw the nodes
        offgraphics.setFont(new Font("Courier", Font.PLAIN, 12));
        offgraphics.setStroke(new BasicStroke(1.0F));

        for (i = 0; i < nnodes; i++) 
        {
            paintNode(offgraphics, nodes[i]);
        }
        //draw offgraphyic on screen
        g.drawImage(offscreen, 0, 0, null);
        // The text area is laid out at its preferred size, painted into its own image, and drawn
        // with its top-left corner at the picked node's center.
        if (ShowNodeInfo ) 
        {
            Dimension dim = Pick_info.getPreferredSize();
            int w = (int) dim.getWidth();
            int h = (int) dim.getHeight();
            Pick_info.setSize(dim);
            Image infoscreen = createImage(w, h);
            Graphics g1 = infoscreen.getGraphics();
            g1.setClip(0,0,w,h);
            Pick_info.paint(g1);
            g1.dispose();
            g.drawImage(infoscreen, (int)pick.x, (int)pick.y, null);
        }
    }

    /**
     * Putting the head at the midpoint rather than at the target keeps it outside the target
     * node's box.
     */
    protected void drawArrow(Graphics g,int x1, int y1, int x2, int y2) 
    {
        g.drawLine(x1,y1,x2,y2);
 
        Polygon p = getArrowHead(x1,y1,x2,y2);

        g.fillPolygon(p);
        g.drawPolygon(p);
    }

    /**
     * Builds a triangle whose tip is the edge midpoint and whose base lies back toward (x1, y1).
     * Vertical and horizontal edges are set directly, which also keeps the general branch from
     * dividing by a zero vertical difference.
     */
    private Polygon getArrowHead(int x1, int y1, int x2, int y2)
    {
        int xValues [] = new int[3];
        int yValues [] = new int[3];
        int xm = (x1+x2)/2;
        int ym = (y1+y2)/2;
        if(x1 == x2){
            // Screen y grows downward, so for an upward edge (y2 < y1) the base sits below the tip
            // at ym + ArrorLength.
            if(y2<y1)
                arrowCoords(xValues,yValues,xm,ym,xm - HalfArrowWidth,ym+ArrorLength,xm + HalfArrowWidth,ym+ArrorLength);
            else
                arrowCoords(xValues,yValues,xm,ym,xm - HalfArrowWidth,ym-ArrorLength,xm + HalfArrowWidth,ym-ArrorLength);
        }
        else if(y1 == y2){
            if(x2>x1)
                arrowCoords(xValues,yValues,xm,ym,xm - ArrorLength,ym-HalfArrowWidth,xm - ArrorLength,ym + HalfArrowWidth);
            else
                arrowCoords(xValues,yValues,xm,ym,xm + ArrorLength,ym-HalfArrowWidth,xm + ArrorLength,ym + HalfArrowWidth);
        }
        else{
            // Half-angle of the head: atan(5/12), about 22.6 degrees with the defaults.
            double arrowAng = Math.toDegrees(Math.atan(((double)HalfArrowWidth)/((double)ArrorLength)));
            // Distance from the tip to each base corner; with the defaults this is sqrt(144 + 10),
            // about 12.4 px.
            double dist = Math.sqrt(ArrorLength*ArrorLength + 2*HalfArrowWidth);
        
            // Angle of the edge from vertical, between 0 and 90 degrees. The branches below turn
            // it into a clockwise-from-up direction pointing from the midpoint back to (x1, y1).
            // For example, (0,0) to (10,10) gives 45, then 360 - 45 = 315, which points up and
            // left.
            double lineAng = Math.toDegrees(Math.atan(((double)Math.abs(x1-x2))/((double)Math.abs(y1-y2))));
            if(x1>x2){
                if(y1>y2)
                    lineAng = 180.0 - lineAng;
            }
            else{
                if(y1>y2)
                    lineAng = 180.0 + lineAng;
                else
                    lineAng = 360.0 - lineAng;
            }

            xValues[0] = xm;
            yValues[0] = ym;
            // The two base corners are placed arrowAng either side of that back direction.
            calcCoords(xValues,yValues,1,xm,ym,dist,lineAng-arrowAng);
            calcCoords(xValues,yValues,2,xm,ym,dist,lineAng+arrowAng);
        }
        return new Polygon(xValues,yValues,3);
    }

    /**
     * After wrapping into 0..360, angles are read clockwise from screen-up: 0 gives (x, y - dist)
     * and 90 gives (x + dist, y). Offsets are truncated to int toward zero.
     */
    private void calcCoords(int[] xValues, int[] yValues, int index, int x, int y, double dist, double dirn)
    {
        while( dirn < 0.0) dirn = 360.0 + dirn;
        while( dirn > 360.0) dirn -= 360.0;
        if(dirn <= 90.0){
            xValues[index] = x + (int)(Math.sin(Math.toRadians(dirn))*dist);
            yValues[index] = y - (int)(Math.cos(Math.toRadians(dirn))*dist);
        }
        else if( dirn <= 180.0){
            xValues[index] = x + (int)(Math.cos(Math.toRadians(dirn - 90.0))*dist);
            yValues[index] = y + (int)(Math.sin(Math.toRadians(dirn - 90.0))*dist);
        }
        else if( dirn <= 90.0){
            xValues[index] = x - (int)(Math.sin(Math.toRadians(dirn-180.0))*dist);
            yValues[index] = y + (int)(Math.cos(Math.toRadians(dirn-180.0))*dist);
        }
        else{
            xValues[index] = x - (int)(Math.cos(Math.toRadians(dirn - 270.0))*dist);
            yValues[index] = y - (int)(Math.sin(Math.toRadians(dirn - 270.0))*dist);
        }
    }
        
    private void arrowCoords(int[] xValues,int [] yValues, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        xValues[0] = x1;
        yValues[0] = y1;
        xValues[1] = x2;
        yValues[1] = y2;
        xValues[2] = x3;
        yValues[2] = y3;
    }

    public void mouseClicked(MouseEvent e) 
    {
    }

    /**
     * Picks the lowest-index node whose cached box contains the point. With the left button down,
     * the node jumps to the cursor; with any other button, its description for ShowInfoOption is
     * loaded into Pick_info and shown. The motion listener is attached here and removed on
     * release, so drags are tracked only while a button is down.
     */
    public void mousePressed(MouseEvent e) 
    {
        addMouseMotionListener(this);
        int i;
        int x = e.getX();
        int y = e.getY();
        for (i = 0; i < nnodes; i++) 
        {
            Node n = nodes[i];
            if (n.Rect != null && n.Rect.contains(x,y)) 
            {
                pick = n;
                break;
            }
        }
        if (pick != null) 
        {
            // A zero result means the left button is not part of this press.
            if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            {
                Pick_info.setText(pick.getNodeInfo(ShowInfoOption));
                ShowNodeInfo = true;
            }
            else
            {
                pick.x=x;
                pick.y=y;
            }
            repaint();
        }
        e.consume();
    }

    /**
     * A left-button release leaves the node at the release point; any other button hides the info
     * box. Either way pick is cleared.
     */
    public void mouseReleased(MouseEvent e) 
    {
        removeMouseMotionListener(this);
        if (pick != null) 
        {
            if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            {
                ShowNodeInfo = false;
            }
            else
            {
                pick.x = e.getX();
                pick.y = e.getY();
            }
            pick = null;
            repaint();
        }
        e.consume();
    }

    public void mouseEntered(MouseEvent e) 
    {
    }

    public void mouseExited(MouseEvent e) 
    {
    }


    /**
     * pick stays null when the press hit no node, so such a drag changes nothing.
     */
    public void mouseDragged(MouseEvent e) 
    {
        if (pick != null) 
        {
            pick.x = e.getX();
            pick.y = e.getY();
            repaint();
        }
        e.consume();
    }

    public void mouseMoved(MouseEvent e) 
    {
    }

    /**
     * All five nodes start at (50, 50) and stay stacked until dragged apart; the edge numbers are
     * positions in the nodes array.
     */
    public static void main(String [] args) 
    {
        GraphPanel graphPanel1 = new GraphPanel();
        Node [] nodes = {
        new Node("ABCabc" , new String[]{"This the information about abc....\n\n\naskdfe;iaef\n\n\naaa"},Color.cyan, 50, 50),
        new Node("defDEF" , new String[]{"This the information about def...."},Color.cyan, 50, 50),
        new Node("GERger" , new String[]{"This the information about ger...."},Color.cyan, 50, 50),
        new Node("twqTWQ" , new String[]{"This the information about twq...."},Color.cyan, 50, 50),
        new Node("ZXCzxc" , new String[]{"This the information about zxc...."},Color.cyan, 50, 50)
        };
        Edge [] edges = {   new Edge(1,2,100),
                            new Edge(1,4,100),
                            new Edge(0,1,100),
                            new Edge(2,3,100),
                            new Edge(3,4,100),
                            new Edge(4,0,100),
        };
        graphPanel1.setGraph(5,nodes,6,edges);
        JFrame mframe = new JFrame("abc");
        mframe.getContentPane().add(graphPanel1);
        mframe.setSize(600,500);
        mframe.show();
    }

    /**
     * Pick_info is kept invisible and disabled because it is only painted by hand in paint; its
     * disabled text shows in dark gray.
     */
    private void jbInit() throws Exception 
    {
        Pick_info.setVisible(false);
        Pick_info.setEnabled(false);
        Pick_info.setAlignmentX(0.5f);
        Pick_info.setAlignmentY(0.5f);
        Pick_info.setBorder(BorderFactory.createLineBorder(Color.black));
        Pick_info.setMaximumSize(new Dimension(400,400));
        Pick_info.setMinimumSize(new Dimension(200, 19));
        Pick_info.setRequestFocusEnabled(false);
        Pick_info.setCaretColor(Color.black);
        Pick_info.setDisabledTextColor(Color.darkGray);
        Pick_info.setEditable(true);
        Pick_info.setText("This is default text ...");
        Pick_info.setColumns(30);
        Pick_info.setLineWrap(false);
        Pick_info.setTabSize(2);
        Pick_info.setWrapStyleWord(true);
    }

}//GraphPanel
