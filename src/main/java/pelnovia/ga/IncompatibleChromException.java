package pelnovia.ga;

/** Thrown when an operator or evaluator is handed a chromosome type it cannot work on. */
public class IncompatibleChromException extends RuntimeException {

  /**
   * Unchecked, so operator methods can throw it without declaring it.
   */
  public IncompatibleChromException(String msg) {
    super(msg);
  }
}
