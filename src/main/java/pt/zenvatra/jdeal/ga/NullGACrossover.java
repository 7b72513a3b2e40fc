/*
 * Fills each child slot with a clone of the parent at the same index, so children equal their
 * parents and no genes are exchanged.
 */
package pt.zenvatra.jdeal.ga;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.CrossInfo;

/**
 * The do-nothing crossover: the children are clones of the parents.
 */
public class NullGACrossover extends GACrossover {

    public NullGACrossover() {
        super(0.0);
    }

    @Override
    protected Object doCrossover(CrossInfo cross_info) {
        for (int i = 0; i < cross_info.getChildren().size(); i++) {
            // The i-th child copies the i-th parent, so there must be at least as many parents as
            // children or get throws.
            cross_info.getChildren().set(i, ((Chromosome) cross_info.getParents().get(i)).clone());
        }
        return null;
    }
}
