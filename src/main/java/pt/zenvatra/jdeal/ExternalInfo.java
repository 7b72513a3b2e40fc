package pt.zenvatra.jdeal;

import java.io.Serializable;

/**
 * Information from outside the GA handed to the initializers; the GA itself only passes it on.
 */
public class ExternalInfo implements Serializable {
}
