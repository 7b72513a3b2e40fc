/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the engine version an input file declares in its "Version, x.y;" object. */
public class IDFmodel {

    public static String getEPlusVersionInIDF(String idfPath) {
        try {
            Matcher m = Pattern.compile("(?i)Version\\s*,\\s*([0-9.]+)\\s*;").matcher(Files.readString(Path.of(idfPath)));
            return m.find() ? m.group(1) : null;
        } catch (IOException ex) {
            return null;
        }
    }
}
