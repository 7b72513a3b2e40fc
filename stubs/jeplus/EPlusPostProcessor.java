/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Collects the time stamps of the job folders under the parent folder into a CSV file. */
public class EPlusPostProcessor {

    public static void collectTimeStamps(EPlusBatch owner, String parentDir, String outCsv) {
        File[] dirs = new File(parentDir).listFiles(File::isDirectory);
        File out = new File(outCsv).isAbsolute() ? new File(outCsv) : new File(parentDir, outCsv);
        try (FileWriter fw = new FileWriter(out)) {
            fw.write("Job_ID,Finished\n");
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (dirs != null) for (File d : dirs) fw.write(d.getName() + "," + fmt.format(new Date(d.lastModified())) + "\n");
        } catch (IOException ex) {
            System.err.println("EPlusPostProcessor.collectTimeStamps(): " + ex);
        }
    }
}
