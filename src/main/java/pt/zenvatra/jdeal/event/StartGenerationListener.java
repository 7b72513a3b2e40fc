/*
 * Notified at the start of each generation, before parents are selected.
 */
package pt.zenvatra.jdeal.event;

import java.util.EventListener;

public interface StartGenerationListener extends EventListener {

    void startGenerationAchieved(StartGenerationEvent e);
}
