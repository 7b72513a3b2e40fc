/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/** Where the simulation engine is: read from jeplus.cfg (key EPlusEXE), in the folder given by the
 *  system property jeplus.cfg or else the working folder. Without the file, "energyplus" on the PATH.
 */
public class JEPlusConfig implements Serializable {
    protected String EPlusEXE = "energyplus";

    public static JEPlusConfig getDefaultInstance() {
        JEPlusConfig cfg = new JEPlusConfig();
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(System.getProperty("jeplus.cfg", "jeplus.cfg"))) {
            p.load(in);
            cfg.EPlusEXE = p.getProperty("EPlusEXE", cfg.EPlusEXE).trim();
        } catch (IOException ex) {
            // no configuration file: the engine is looked up on the PATH
        }
        return cfg;
    }

    public String getEPlusEXE() { return EPlusEXE; }
}
