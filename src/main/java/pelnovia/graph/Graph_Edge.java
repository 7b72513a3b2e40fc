package pelnovia.graph;

/**
 * <p>Title: Graph_Edge</p>
 * <p>Description: Defines a directed edge to be used in a graph
 * </p>
 */

public class Graph_Edge {

  // PRIVATE DATA MEMBERS
  protected Graph_Node From = null;
  protected Graph_Node To = null;
  /** Percolation flag for topological sort, cycle minimization, etc */
  protected boolean Visited = false;
  /** Percolation flag for cycle recognition... cycles pass because they are not
   *  moving onto new paths that are only approachable from their original paths. */
  protected boolean Recurred = false;




  // CONSTRUCTORS
  /**
   * Constructor for an edge: sets From and To nodes equal to those of the given argument.
   * @param edge Templette edge
   */
  public Graph_Edge(Graph_Edge edge) {
    // Copies only the endpoints. The Visited and Recurred flags start false, and the new edge is
    // not placed on any port of either node.
    this.From = edge.From;
    this.To = edge.To;
  }

  /**
   * Constructor which sets the edge's From and To nodes
   * @param from Node that is the directed entry point for the edge
   * @param to Node that is the directed exit point for the edge
   */
  public Graph_Edge(Graph_Node from, Graph_Node to) {
    this.From = from;
    this.To = to;
  }

  /**
   * Default constructor which sets From and To nodes to null.
   */
  public Graph_Edge() {
    From = null;
    To   = null;
  }
  /**
   * Inits From and To nodes to null.
   */
  public void reset() {
    // Clears only the endpoint references. Any port arrays that hold this edge still hold it, so
    // detach it from the nodes separately.
    From = null;
    To   = null;
  }


  // PUBLIC METHODS

  /**
   * Determine if both From and To nodes have been set.
   * @return Boolean: If both From and To are non null, returns true, otherwise false.
   */
  public boolean isSet() {
    return (From != null && To != null);
  }
  /**
   * Same as getFromNode
   * @see getFromNode
   * @return Returns reference to From node
   */
  public Graph_Node getHeadNode() {
    return From;
  }
  /**
   * Same as getToNode
   * @see getToNode
   * @return Returns reference to To node
   */
  public Graph_Node getTailNode() {
    return To;
  }

  public Graph_Node getFromNode() {
    return From;
  }
  public Graph_Node getToNode() {
    return To;
  }
  /**
   * Index of this edge in From's OutLink array, matched by reference. Returns -1 if From is null
   * or does not hold this edge.
   */
  public int getFromPort() {
    int retval = -1;
    if (From != null) {
      for (int i = 0; i < From.ValenceOut; i++) {
        if (From.OutLink[i] == this) {
          retval = i;
          break;
        }
      }
    }
    return retval;
  }
  /**
   * Same search on To's InLink array. Returns -1 when To is unset or does not hold this edge.
   */
  public int getToPort() {
    int retval = -1;
    if (To != null) {
      for (int i = 0; i < To.ValenceIn; i++) {
        if (To.InLink[i] == this) {
          retval = i;
          break;
        }
      }
    }
    return retval;
  }
  public int getFromId() {
    int retval = -1;
    if (From != null) {
      retval = From.Id;
    }
    return retval;
  }
  public int getToId() {
    int retval = -1;
    if (To != null) {
      retval = To.Id;
    }
    return retval;
  }

  public void setVisited() {
    Visited = true;
  }
  public void resetVisited() {
    Visited = false;
  }
  public boolean isVisited() {
    return Visited;
  }
  public void setRecurred() {
    Recurred = true;
  }
  public void resetRecurred() {
    Recurred = false;
  }
  public boolean isRecurred() {
    return Recurred;
  }
  /**
   * Unset endpoints print as -1, so an edge from node 3 with no To gives "(3, -1)".
   */
  public String toString() {
    return "("+getFromId()+", "+getToId()+")";
  }

}
