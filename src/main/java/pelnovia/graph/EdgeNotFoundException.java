package pelnovia.graph;

/**
 * <p>Title: Edge Not Found Exception</p>
 * <p>Description: Exception used by the Graph class when an edge cannot be found
 * that must exist in the graph
 * </p>
 */

public class EdgeNotFoundException extends Exception {
  /**
   * Default message, used when the caller does not name the missing edge.
   */
  public EdgeNotFoundException() {
    super("Edge not found in the current graph!");
  }
  public EdgeNotFoundException(String msg) {
    super(msg);
  }
}
