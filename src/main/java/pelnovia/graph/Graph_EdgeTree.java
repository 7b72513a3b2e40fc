package pelnovia.graph;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>Title: Tree implementation for graphs</p>
 * <p>Description: Basic tree implementation for depth-first graph traversal
 * </p>
 */

public class Graph_EdgeTree {

  /**
   * Leaves Graph and Root null. setRoot can fill Root later, but Graph is never set on this
   * instance.
   */
  public Graph_EdgeTree() {
  }

  // DATA MEMBERS
  protected Graph_DiGraph Graph = null;
  protected DefaultMutableTreeNode Root = null;

  // CONSTRUCTORS
  public Graph_EdgeTree(Graph_DiGraph graph, Graph_Node root) {
    // Null arguments, a root not in the graph, or a graph whose IntegrityOK flag is false all
    // leave Root null.
    if (graph == null || root == null) return;
    if (graph.contains(root) && graph.getGraphInfo().IntegrityOK) {
      Graph = graph;
      // The root tree node holds no edge, so its children are the start node's outbound edges and
      // getRoot returns null for a built tree.
      Root = new DefaultMutableTreeNode(null);
      // Node flags are cleared first because growFromGraph stops descending at visited nodes. The
      // start node is marked so a cycle back to it ends there.
      graph.resetFlagsOnNodes();
      root.setVisited();
      // creates the tree from the graph
      growFromGraph(graph, root, Root);
    }
  }
  protected void setRoot(DefaultMutableTreeNode root) {
    Root = root;
  }


  // PUBLIC METHODS
  /**
   * Returns a Graph_Edge object from the root of the tree.
   * @return Returns a reference to the object at the root of the tree
   */
  public Graph_Edge getRoot() {
    return (Graph_Edge)Root.getUserObject();
  }
  /**
   * Returns a vector of all the objects at all the leaves of the tree.
   * This method is useful for finding all the terminal paths
   * in a dg traversal
   * @return Returns a vector containing all the objects that are leaves of the tree.
   */
  public Vector getObjOnLeaves() {
    // If the root has no children it counts as a leaf, which adds a null entry.
    Vector leaves = new Vector();
    for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode tn = ((DefaultMutableTreeNode)e.nextElement());
      if (tn.isLeaf()) leaves.add(tn.getUserObject());
    }
    return leaves;
  }
  public Vector getLeafNodes() {
    Vector leaves = new Vector();
    for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode tn = ((DefaultMutableTreeNode)e.nextElement());
      if (tn.isLeaf()) leaves.add(tn);
    }
    return leaves;
  }
  /**
   * Gets the parent of the given object in the tree (Should have n.isLeaf() return true)
   * @param n Object possibly in tree
   * @see getTreeNodeContains
   * @return Returns parent node in tree to the object given
   */
  public Graph_Edge getObjInParent(Graph_Edge n) {
    Vector leaves = new Vector();
    for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode tn = ((DefaultMutableTreeNode)e.nextElement());
      if (tn.isLeaf()) leaves.add(tn.getUserObject());
    }
    // Throws if n is not found in the tree. For an edge directly under the root the result is
    // null, because the root holds no edge.
    return (Graph_Edge)((DefaultMutableTreeNode)(this.getTreeNodeContains(n).getParent())).getUserObject();
  }
  /**
   * This allows the user to add a next-generation object as a new leaf in the tree
   * @param branch Object to be parent in tree
   * @param leaf Object to be child to Branch in tree
   */
  public void addAsLeaf(Graph_Edge branch, Graph_Edge leaf) {
    // adds obj as a leaf to branch on the tree
    if (branch == null || leaf == null) return;
    // Nothing is added when branch is not in the graph or not yet in the tree.
    DefaultMutableTreeNode br = getTreeNodeContains(branch);
    if (br != null) {
      br.add(new DefaultMutableTreeNode(leaf));
    }
  }
  /**
   * Determines whether on one stem of the tree, if one can reach the given object from the other
   * @param stem First possible ancestor
   * @param leaf Object to search for
   * @see DefaultMutableTreeNode.isNodeDescendant
   * @return Returns true if leaf can be reached from branch, else returns false
   */
  public boolean isStemToLeaf(Graph_Edge stem, Graph_Edge leaf) {
    DefaultMutableTreeNode tn_stem = getTreeNodeContains(stem);
    DefaultMutableTreeNode tn_leaf = getTreeNodeContains(leaf);
    if (tn_stem == null || tn_leaf == null) return false;
    // isNodeDescendant counts a node as its own descendant, so passing the same edge twice returns
    // true.
    return tn_stem.isNodeDescendant(tn_leaf);
  }
  /**
   * Returns whether the given object exists as a leaf in the tree
   * @param leaf Object to check for
   * @return Returns trus if leaf exists is leaf in the tree, else returns false
   */
  public boolean isOnLeaf(Graph_Edge leaf) {
    DefaultMutableTreeNode tn_leaf = getTreeNodeContains(leaf);
    if (tn_leaf != null) {
      return tn_leaf.isLeaf();
    } else return false;
  }


  // PRIVATE METHODS
  /**
   * Gets the tree node from the tree that contains the given object.
   * @param edge Object to be searched for in the tree
   * @return Returns a reference to the first DefaultMutableTree node that contains the
   * given object. If the object is not in the tree, returns null.
   */
  private DefaultMutableTreeNode getTreeNodeContains(Graph_Edge edge){
    // Matching is by reference, and only edges the graph reports as contained are searched. The
    // first match in preorder is returned.
    if (Graph.contains(edge)) {
      for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode)e.nextElement();
        if ((Graph_Edge)tn.getUserObject() == edge)
          return tn;
      }
    }
    return null;
  }
  /**
   * Depth-first walk that adds each outbound edge of cur as a child and marks it visited. An edge
   * into an already visited node becomes a leaf without descending. The first true return, given
   * once the graph reports all edges traversed, stops the whole walk and leaves the rest of the
   * tree unbuilt.
   */
  private boolean growFromGraph(Graph_DiGraph graph,
                               Graph_Node cur,
                               DefaultMutableTreeNode root) {
    // returns true once a visited node is reached and every edge of the graph has been traversed
    // note: the traversal check is implemented on the graph side.
    Vector oe = cur.getAllEdges(Graph_Node.OUT);
    for (Iterator it = oe.iterator(); it.hasNext(); ) {
      Graph_Edge e = (Graph_Edge)it.next();
      DefaultMutableTreeNode thisTreeNode = new DefaultMutableTreeNode(e);
      root.add(thisTreeNode);
      e.setVisited(); // mark this edge as traversed
      Graph_Node n = e.getTailNode();
      if (n.isVisited()) {
        if (graph.allEdgesTraversed()) {
          return true;
        } else {
          continue;
        }
      } else {
        n.setVisited();
        if (growFromGraph(graph, n, thisTreeNode))
          return true;
      }
    }
    return false;
  }
}
