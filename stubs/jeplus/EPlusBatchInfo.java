/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

/** The outcome of a project's validation. */
public class EPlusBatchInfo {
    protected StringBuilder Errors = new StringBuilder();
    protected long TotalNumberOfJobs = 0;

    public void addValidationError(String error) { Errors.append(error).append('\n'); }

    public String getValidationErrorsText() { return Errors.toString(); }

    public boolean isValidationSuccessful() { return Errors.length() == 0; }

    public long getTotalNumberOfJobs() { return TotalNumberOfJobs; }
}
