/*
 * Notified after each generation, once the new population is evaluated and sorted.
 */
package pt.zenvatra.jdeal.event;

import java.util.EventListener;

public interface EndGenerationListener extends EventListener {

    void endGenerationAchieved(EndGenerationEvent e);
}
