/*
 * Event that reports whether the evolution was paused or resumed, with the object that fired it as
 * its source.
 */
package pelnovia.jeplus;

import java.util.EventObject;

/** Tells that the evolution has been paused or resumed. */
public class EvolutionPausedEvent extends EventObject {

  public enum State {
    PAUSED,
    RESUMED
  }

  protected State NewState;

  public EvolutionPausedEvent(State state, Object source) {
    super(source);
    NewState = state;
  }

  public State getNewState() {
    return NewState;
  }

  @Override
  public String toString() {
    // Names the source only by its simple class name.
    return "Evolution " + NewState + " (" + getSource().getClass().getSimpleName() + ")";
  }
}
