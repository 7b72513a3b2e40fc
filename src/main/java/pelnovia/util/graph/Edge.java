package pelnovia.util.graph;

/**
 * An arrow between two nodes of a GraphPanel. From and to are indexes into the panel's node array.
 */
public class Edge
{
    public int from;
    public int to;
    /** Length the edge asks for; GraphPanel does not read it */
    public int len;

    /**
     * The indexes are stored as given; nothing checks them against the panel.
     */
    public Edge(int from, int to, int len)
    {
        this.from = from;
        this.to = to;
        this.len = len;
    }
}
