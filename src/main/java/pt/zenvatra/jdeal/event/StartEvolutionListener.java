/*
 * Notified first when an evolution starts, before the population is initialized.
 */
package pt.zenvatra.jdeal.event;

import java.util.EventListener;

public interface StartEvolutionListener extends EventListener {

    void startEvolutionAchieved(StartEvolutionEvent e);
}
