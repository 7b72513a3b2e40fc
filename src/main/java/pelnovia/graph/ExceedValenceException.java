package pelnovia.graph;

/**
 * <p>Title: Exceed Valence Exception</p>
 * <p>Description: Exception used by the Graph class when a node gets a link that
 * exceeds its valence
 * </p>
 */

public class ExceedValenceException extends Exception {
  /**
   * Default message; callers can pass a more specific detail through the other constructor.
   */
  public ExceedValenceException() {
    super("Valences of One or more nodes used out!");
  }
  public ExceedValenceException(String msg) {
    super(msg);
  }
}
