/*
 * Notified after the first population is initialized, evaluated and sorted.
 */
package pt.zenvatra.jdeal.event;

import java.util.EventListener;

public interface InitializationListener extends EventListener {

    void initializationPerformed(InitializationEvent e);
}
