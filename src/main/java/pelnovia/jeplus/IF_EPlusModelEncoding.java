package pelnovia.jeplus;

/**
 * A chromosome that encodes a job of the parametric model; it carries the ID of that job.
 */
public interface IF_EPlusModelEncoding {

    public void setJobID(String id);

    /**
     * In both encodings shown, the ID is null until setJobID is called.
     */
    public String getJobID();
}
