package pelnovia.jeplus;

import java.util.EventListener;

/** Listens for the evolution being paused or resumed. */
public interface EvolutionPausedListener extends EventListener {

  /**
   * Called for both pausing and resuming; getNewState tells which.
   */
  public void evolutionPaused(EvolutionPausedEvent e);
}
