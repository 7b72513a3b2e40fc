package pelnovia.graph;

/**
 * <p>Title: Invalid Info Exception</p>
 * <p>Description: Used when information provided to the Graph object is inconsistent
 * with each other, such as the valence structure and the number & direction of the
 * edges.
 * </p>
 */

public class InvalidInfoException extends Exception {

  /**
   * Default message, used when the caller gives no detail about which supplied values disagree.
   */
  public InvalidInfoException() {
    super("Information provided to the graph constructor is invalid!");
  }
  public InvalidInfoException(String msg) {
    super(msg);
  }
}
