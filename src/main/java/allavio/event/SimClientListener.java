package allavio.event;

/**
 * Listener of a simulation client's jobs. The source is the job record concerned, or a message for
 * client errors.
 */
public interface SimClientListener {

    /**
     * Called as a job progresses; the source is the job record.
     */
    public void simulationUpdate(Object source);

    public void simulationFinished(Object source);

    public void simulationFailed(Object source);

    public void simulationCanceled(Object source);

    public void clientError(Object source);
}
