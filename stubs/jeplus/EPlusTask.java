/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.LinkedHashMap;

/** One job: the template and the value of each search string, run in its own folder under the
 *  batch's parent folder.
 */
public class EPlusTask implements Serializable {
    protected String JobID;
    protected EPlusWorkEnv WorkEnv;
    protected String TemplateFile;
    protected LinkedHashMap<String, String> Values;

    public EPlusTask(String jobId, EPlusWorkEnv env, String templateFile, LinkedHashMap<String, String> values) {
        JobID = jobId;
        WorkEnv = env;
        TemplateFile = templateFile;
        Values = values;
    }

    public String getJobID() { return JobID; }

    public EPlusWorkEnv getWorkEnv() { return WorkEnv; }

    /** The job folder, ending with a separator */
    public String getWorkingDir() { return WorkEnv.ParentDir + JobID + File.separator; }

    /** Writes the job's in.idf: the template with each search string replaced by the job's value */
    public boolean preprocessInputFile(JEPlusConfig config) {
        try {
            String text = Files.readString(new File(WorkEnv.IDFDir, TemplateFile).toPath());
            for (String key : Values.keySet()) text = text.replace(key, Values.get(key));
            new File(getWorkingDir()).mkdirs();
            Files.writeString(new File(getWorkingDir(), "in.idf").toPath(), text);
            return true;
        } catch (IOException ex) {
            System.err.println("EPlusTask.preprocessInputFile(): " + ex);
            return false;
        }
    }
}
