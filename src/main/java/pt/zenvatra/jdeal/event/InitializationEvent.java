package pt.zenvatra.jdeal.event;

import java.util.EventObject;

import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
 * Fired by a GeneticAlgorithm, its source, when the first population is evaluated.
 */
public class InitializationEvent extends EventObject {

    protected long initTime;

    /**
     * @param init_time how long the initialization took (ms)
     */
    public InitializationEvent(GeneticAlgorithm source, long init_time) {
        super(source);
        initTime = init_time;
    }

    public long getInitTime() {
        return initTime;
    }
}
