package pt.zenvatra.jdeal;

import java.io.Serializable;

/**
 * What an evaluation learned about a chromosome beyond its score; subclasses carry the data.
 */
public abstract class EvaluationInfo implements Serializable {
}
