/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.Serializable;

/** The resolved folders and files of a batch's jobs. */
public class EPlusWorkEnv implements Serializable {
    /** Root of the job folders, ending with a separator */
    public String ParentDir;
    public String IDFDir, WeatherDir, WeatherFile, RVIDir, RVIFile;
    public boolean KeepEPlusFiles = true;
    public boolean ForceRerun = false;

    public String getParentDir() { return ParentDir; }

    public boolean isForceRerun() { return ForceRerun; }
}
