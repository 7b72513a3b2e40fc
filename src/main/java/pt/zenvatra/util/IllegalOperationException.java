package pt.zenvatra.util;

/**
 * Thrown when an operation is not supported by the object it is asked of, e.g. setting a scaling on
 * a selector that does not use one.
 */
public class IllegalOperationException extends Exception {

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public IllegalOperationException(String msg) {
        super(msg);
    }
}
