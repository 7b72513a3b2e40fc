package pelnovia.graph;

import java.util.Vector;

/**
 * <p>Title: Graph_Node</p>
 * <p>Description: Definition for a graph node.
 * </p>
 */

public class Graph_Node {

  // PUBLIC MEMBERS
  public static int IN  = 0;
  /**
   * Direction codes for the edge and port methods. ALL is used only by the edge-listing methods.
   */
  public static int OUT = 1;
  public static int ALL = 2;

  public String Caption = "";
  /**
   * The valences double as port array lengths. Changing them without reallocating the arrays makes
   * the port loops index past the array ends.
   */
  public int ValenceOut = 0;
  public int ValenceIn = 0;

  // PRIVATE MEMBERS
  /** ID number of the graph node */
  protected int Id = -1;
  /** Array of outbound links */
  protected Graph_Edge[] OutLink = null;
  /** Array of inbound links */
  protected Graph_Edge[] InLink = null;
  /** Percolation flag for topological sort, cycle minimization, etc */
  protected boolean Visited = false;
  /** Percolation flag for cycle recognition... cycles pass because they are not
   *  moving onto new paths that are only approachable from their original paths. */
  protected boolean Recurred = false;

  /**
   * Leaves the link arrays null, so the port and edge methods only work while both valences stay
   * zero.
   */
  public Graph_Node() {
  }
  /**
   * Copies the id, caption and valences but no edges. Both port arrays start empty and both flags
   * start false.
   */
  public Graph_Node(Graph_Node node) {
    this.Id = node.Id;
    this.Caption = new String(node.Caption);
    this.ValenceIn = node.ValenceIn;
    this.InLink = new Graph_Edge[ValenceIn];
    this.ValenceOut = node.ValenceOut;
    this.OutLink = new Graph_Edge[ValenceOut];

  }
  public Graph_Node(int id, int vIn, int vOut) {
    this.Id = id;
    this.ValenceIn = vIn;
    this.ValenceOut = vOut;
    InLink = new Graph_Edge[vIn];
    OutLink = new Graph_Edge[vOut];

  }


  // PORT METHODS
  /**
   * Gets the next available InLink object location
   * @return Returns next null InLink location,
   * If there is no vacancy, returns -1.
   */
  public int getNextInLink() {
    // Ports fill from the lowest free index, so a port cleared by resetPort is reused before
    // higher ones.
    for (int i = 0; i < ValenceIn; i++) {
      if (InLink[i] == null) return i;
    }
    return -1;
  }
  /**
   * Gets the next available OutLink location
   * @return Returns next null OutLink location,
   * If there is no vacancy, returns -1.
   */
  public int getNextOutLink() {
    for (int i = 0; i < ValenceOut; i++) {
      if (OutLink[i] == null) return i;
    }
    return -1;
  }
  /**
   * Puts the given edge on the next free inbound port
   * @param edge Incoming edge to the node
   * @return Returns the next available port position if there was port available, otherwise returns -1.
   */
  protected int setInLink(Graph_Edge edge) {
    // A null edge or a full node both return -1 and change nothing. The edge's own From and To are
    // never touched.
    if (edge != null) {
      int thisleg = getNextInLink();
      if (thisleg > -1) {
        InLink[thisleg] = edge;
        return thisleg;
      }
    }
    return -1;
  }
  /**
   * Puts the given edge on the next free outbound port
   * @param edge Outgoing edge to the node
   * @return Returns the next available port position if there was port available, otherwise returns -1.
   */
  protected int setOutLink(Graph_Edge edge) {
    if (edge != null) {
      int thisleg = getNextOutLink();
      if (thisleg > -1) {
        OutLink[thisleg] = edge;
        return thisleg;
      }
    }
    return -1;
  }


  // PUBLIC METHODS
  /**
   * Gets the graph node's ID number.
   * @return Returns int representing graph node ID number
   */
  public int getId() {
    return Id;
  }
  /**
   * Sets the graph node's ID number.
   * @param newId New ID assigned to node
   */
  public void setId(int newId) {
    this.Id = newId;
  }
  public String getCaption() {
    return new String(Caption);
  }
  public void setCaption(String newCap) {
    Caption = newCap;
  }
  /**
   * Returns a vector containing all edges attached to the current node
   * @param dir IN, OUT or ALL
   * @return Vector of the attached edges in the given direction
   */
  public Vector getAllEdges(int dir) {
    // With ALL, inbound edges come before outbound ones, each in port order, and empty ports are
    // skipped. A loop attached on both sides appears twice.
    Vector edges = new Vector();
    if (dir == IN  || dir == ALL)
    for (int i = 0; i < ValenceIn; i++) {
      if (InLink[i] != null)
        edges.add(InLink[i]);
    }
    if (dir == OUT || dir == ALL)
    for (int i = 0; i < ValenceOut; i++) {
      if (OutLink[i] != null)
        edges.add(OutLink[i]);
    }
    return edges;
  }
  /**
   * Returns a vector containing all unvisited edges attached to the current node
   * @param dir IN, OUT or ALL
   * @return Vector of the unvisited attached edges in the given direction
   */
  public Vector getUnvisitedEdges(int dir) {
    Vector edges = new Vector();
    if (dir == IN  || dir == ALL)
    for (int i = 0; i < ValenceIn; i++) {
      if (InLink[i] != null && !InLink[i].isVisited())
        edges.add(InLink[i]);
    }
    if (dir == OUT || dir == ALL)
    for (int i = 0; i < ValenceOut; i++) {
      if (OutLink[i] != null && !OutLink[i].isVisited())
        edges.add(OutLink[i]);
    }
    return edges;
  }
  /**
   * Gets the giving edge on the given port, if there is no edge on the given port
   * then it returns null
   * @param dir Type of port: IN or OUT
   * @param port Port to look for link object on
   * @return The edge on the port, or null
   */
  public Graph_Edge getEdgeOnPort(int dir, int port) {
    // An out-of-range port is caught and printed, and null is returned, the same as for an empty
    // port.
    try {
      if (dir == IN)
        return this.InLink[port];
      else if (dir == OUT)
        return this.OutLink[port];
      else return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  /**
   * Clears the edge on the given port.
   * @param dir Type of port: IN (this node is the To node on the edge) or OUT
   * (this node is the From node on the edge)
   * @param port The port to remove the edge on
   */
  protected void resetPort(int dir, int port) {
    // Only this node's slot is cleared. The edge keeps its From and To and stays in the other
    // node's ports.
    try {
      if (dir == IN) this.InLink[port] = null;
      else if (dir == OUT) this.OutLink[port] = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  protected void resetAllPorts() {
    for (int i = 0; i < ValenceIn; i++) {
      InLink[i] = null;
    }
    for (int i = 0; i < ValenceOut; i++) {
      OutLink[i] = null;
    }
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
  public String toString() {
    // For example, caption "A" with id 4 prints as "A(4)".
    return new String(Caption+"("+Id+")");
  }
}
