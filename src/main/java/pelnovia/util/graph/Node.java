/*
 * Holds one graph vertex for GraphPanel: its position, caption, colors, cached bounding box and
 * description strings picked by index.
 */
package pelnovia.util.graph;

import java.awt.Color;
import java.awt.Rectangle;

public class Node
{
    public double x;
    public double y;
    public java.awt.Rectangle Rect = null;
    public boolean fixed;
    protected String Caption = null;
    protected String [] Description = null;
    protected Color LineColor = Color.black;
    protected Color TextColor = Color.black;
    protected Color FillColor = Color.gray;

    public Node() {}    

    public Node(String label, String[] info, Color color, double initx, double inity)
    {
	    Caption = label;
	    Description = info;
        FillColor = color;
	    x = initx;
	    y = inity;
    }

    public void setNode(String label, String [] info, Color color)
    {
        // Clearing Rect when the caption changes makes the next paint size the box from the new
        // text. Caption must already be non-null here.
        if(!Caption.equals(label))
        {
            Caption = label;
            Rect = null;
        }
        Description = info;
        FillColor = color;
    }

    public void setNodeInfo(int itemId, String info)
    {
        // itemId must lie within the Description array.
        Description[itemId] = info;
    }

    public String getNodeInfo(int idx)
    {
        return Description[idx];
    }
}
