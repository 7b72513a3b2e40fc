/*
 * Builds a tree of DefaultMutableTreeNode objects, each holding a Graph_Node, by walking a
 * Graph_DiGraph depth-first along directed adjacency from a start node. The constructor clears the
 * graph's node flags and then calls growFromGraph, which adds one child per adjacent node and
 * recurses only into nodes not yet visited. A node that was already reached is still added, but as
 * a leaf, so one graph node can appear in the tree more than once. The query methods find tree
 * nodes by reference in preorder through getTreeNodeContains.
 */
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

public class Graph_NodeTree {

  public Graph_NodeTree() {
  }

  Graph_DiGraph Graph = null;

  DefaultMutableTreeNode Root = null;
  /*
   Basic constructor: requires a graph and a node
   */
  public Graph_NodeTree(Graph_DiGraph graph, Graph_Node root) {
    // On null input or a failed check, Graph and Root stay null, and the query methods dereference
    // both.
    if (graph == null || root == null) return;
    if (graph.contains(root) && graph.getGraphInfo().IntegrityOK) {
      Graph = graph;
      Root = new DefaultMutableTreeNode(root);
      // This runs before growFromGraph because growFromGraph uses each node's visited flag to
      // decide whether to recurse.
      graph.resetFlagsOnNodes();
      growFromGraph(graph, root, Root);
    }
  }
  protected void setRoot(DefaultMutableTreeNode root) {
    Root = root;
  }
  public Graph_Node getRoot() {
    return (Graph_Node)Root.getUserObject();
  }
  /**
   * The leaves are path ends: nodes with no adjacent nodes, or repeats of nodes already expanded.
   */
  public Vector getObjOnLeaves() {
    Vector leaves = new Vector();
    for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode tn = ((DefaultMutableTreeNode)e.nextElement());
      if (tn.isLeaf()) leaves.add(tn.getUserObject());
    }
    return leaves;
  }
  public Graph_Node getObjInParent(Graph_Node n) {
    // Trap: if n is not in the tree or is the root, this will break down!
    Vector leaves = new Vector();
    for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode tn = ((DefaultMutableTreeNode)e.nextElement());
      if (tn.isLeaf()) leaves.add(tn.getUserObject());
    }
    // The parent comes from the first preorder occurrence of n.
    return (Graph_Node)((DefaultMutableTreeNode)(this.getTreeNodeContains(n).getParent())).getUserObject();
  }
  public void addAsLeaf(Graph_Node branch, Graph_Node leaf) {
    // adds obj as a leaf to branch on the tree
    if (branch == null || leaf == null) return;
    DefaultMutableTreeNode br = getTreeNodeContains(branch);
    if (br != null) {
      br.add(new DefaultMutableTreeNode(leaf));
    }
  }
  /**
   * isNodeDescendant also returns true when both arguments map to the same tree node.
   */
  public boolean isStemToLeaf(Graph_Node stem, Graph_Node leaf) {
    DefaultMutableTreeNode tn_stem = getTreeNodeContains(stem);
    DefaultMutableTreeNode tn_leaf = getTreeNodeContains(leaf);
    if (tn_stem == null || tn_leaf == null) return false;
    return tn_stem.isNodeDescendant(tn_leaf);
  }
  public boolean isOnLeaf(Graph_Node leaf) {
    DefaultMutableTreeNode tn_leaf = getTreeNodeContains(leaf);
    if (tn_leaf != null) {
      return tn_leaf.isLeaf();
    } else return false;
  }
  private DefaultMutableTreeNode getTreeNodeContains(Graph_Node node){
    // A node can occur several times, so this returns its first occurrence in preorder.
    if (Graph.contains(node)) {
      for (Enumeration e = this.Root.preorderEnumeration(); e.hasMoreElements(); ) {
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode)e.nextElement();
        if ((Graph_Node)tn.getUserObject() == node) return tn;
      }
    }
    return null;
  }
  /**
   * For edges A->B, A->C and B->C, starting at A: B is added and expanded, and C is added under B.
   * Back at A, C is added again as a leaf; because C is already visited, the walk returns true if
   * allNodesTraversed holds and otherwise goes on.
   */
  private boolean growFromGraph(Graph_DiGraph graph,
                               Graph_Node cur,
                               DefaultMutableTreeNode root) {
    // returns true once a visited node is reached and every node of the graph has been traversed
    Iterator i = graph.getAdjacentNodes(cur, Graph_DiGraph.DIRECTED).iterator();
    while (i.hasNext()) {
      Graph_Node n = (Graph_Node)i.next();
      DefaultMutableTreeNode thisTreeNode = new DefaultMutableTreeNode(n);
      root.add(thisTreeNode);
      if (n.isVisited()) {
        if (graph.allNodesTraversed()) {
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
