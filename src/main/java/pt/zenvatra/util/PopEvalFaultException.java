package pt.zenvatra.util;

/**
 * Thrown when a population could not be evaluated, e.g. too many of its members failed.
 */
public class PopEvalFaultException extends Exception {

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public PopEvalFaultException(String msg) {
        super(msg);
    }
}
