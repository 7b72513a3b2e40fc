package pelnovia.graph;

/**
 * <p>Title: Node Not Found Exception</p>
 * <p>Description: Exception used by the Graph class when a node cannot be found
 * that must exist in the graph
 * </p>
 */

public class NodeNotFoundException extends Exception {
  /**
   * Default message, used when the caller does not name the missing node.
   */
  public NodeNotFoundException() {
    super("Node not found in the current graph!");
  }
  public NodeNotFoundException(String msg) {
    super(msg);
  }
}
