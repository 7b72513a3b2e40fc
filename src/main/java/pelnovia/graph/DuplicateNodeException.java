package pelnovia.graph;

/**
 * <p>Title: Duplicate Node Exception</p>
 * <p>Description: Exception used by the Graph class when duplicate nodes are found.
 * </p>
 */

public class DuplicateNodeException extends Exception {
  /**
   * Default message, used when no detail about the duplicates is given.
   */
  public DuplicateNodeException() {
    super("Duplicate node(s) found in graph!");
  }
  public DuplicateNodeException(String msg) {
    super(msg);
  }
}
