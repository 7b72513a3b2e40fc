/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job folder tools: prepare, copy the weather and RVI files, run the engine, clean up. */
public class EPlusWinTools {

    public static boolean prepareWorkDir(JEPlusConfig config, String jobDir) {
        File dir = new File(jobDir);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean copyWorkFiles(String jobDir, String weatherPath, String rviPath) {
        try {
            for (String path : new String[] {weatherPath, rviPath}) {
                File f = new File(path);
                if (f.isFile()) Files.copy(f.toPath(), new File(jobDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException ex) {
            System.err.println("EPlusWinTools.copyWorkFiles(): " + ex);
            return false;
        }
    }

    /** Runs the engine in the job folder and waits; returns its exit code, or -1 if it cannot run */
    public static int runEPlus(JEPlusConfig config, String jobDir, boolean useReadVars) {
        try {
            Process p = new ProcessBuilder(config.getEPlusEXE()).directory(new File(jobDir))
                    .redirectErrorStream(true).redirectOutput(new File(jobDir, "console.log")).start();
            return p.waitFor();
        } catch (IOException ex) {
            System.err.println("EPlusWinTools.runEPlus(): " + ex);
            return -1;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Deletes the files matching the comma-separated glob patterns from the job folder */
    public static void cleanupWorkDir(String jobDir, boolean keepEPlusFiles, boolean keepJEPlusFiles, boolean keepJobDir, String patterns) {
        File[] files = new File(jobDir).listFiles();
        if (files == null) return;
        for (String pattern : patterns.split(",")) {
            java.nio.file.PathMatcher m = java.nio.file.FileSystems.getDefault().getPathMatcher("glob:" + pattern.trim());
            for (File f : files) if (m.matches(f.toPath().getFileName())) f.delete();
        }
    }
}
