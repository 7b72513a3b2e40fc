/*
 * Notified once a genetic algorithm's evolution has finished stepping.
 */
package pt.zenvatra.jdeal.event;

import java.util.EventListener;

public interface EndEvolutionListener extends EventListener {

    void endEvolutionAchieved(EndEvolutionEvent e);
}
