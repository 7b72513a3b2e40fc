package pt.zenvatra.jdeal.event;

import java.util.EventObject;

import pt.zenvatra.jdeal.ga.GeneticAlgorithm;

/**
 * Fired by a GeneticAlgorithm, its source.
 */
public class EndEvolutionEvent extends EventObject {

    /**
     * Fired once, after the terminator says the evolution is done.
     */
    public EndEvolutionEvent(GeneticAlgorithm source) {
        super(source);
    }
}
