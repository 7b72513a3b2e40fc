/*
 * Holds the workspace settings for an evolutionary run: the current project, the execution mode,
 * file names of the other configuration files, two flags and a recent-project list. loadFromFile
 * builds a new instance from a Java properties file, falling back to a built-in default for each
 * absent key, and remembers the file it read. saveToFile writes the same keys back to that
 * remembered path. An instance made with the constructor therefore saves to jeplus_ea.cfg relative
 * to the working directory.
 */
package pelnovia.jeplus;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration settings for the EA that are stored in the workspace
 */
public class JEPlusEAConfig implements Serializable {

    /**
     * Logger
     */
    final static Logger logger = LoggerFactory.getLogger(JEPlusEAConfig.class);
    
    /**
     * The name of the config file
     */
    public String CurrentConfigFile = "jeplus_ea.cfg";
    
    /**
     * This is the path saveToFile writes to; loadFromFile sets it to the path it read.
     */
    public String getCurrentConfigFile() {
        return CurrentConfigFile;
    }
            
    /**
     * Static and mutable, so a change here is seen by every caller of getDefaultConfigFile; it is
     * separate from each instance's CurrentConfigFile.
     */
    public static String DefaultConfigFile = "jeplus_ea.cfg";
    
    public static String getDefaultConfigFile() {
        return DefaultConfigFile;
    }
    
    /**
     * Project being executed
     */
    protected String CurrentProject;
    /**
     * Execution type
     */
    protected JEPlusEA_Main.ExecType ExecutionType=JEPlusEA_Main.ExecType.Local_Simulation;
    /**
     * Config file for JEPlusSimulator
     */
    protected String EPConfigFile="jeplus.cfg";
    /**
     * Config file for MasterClient
     */
    protected String ClientConfigFile="client.cfg";
    /**
     * Config file for JobServer
     */
    protected String JobServerConfigFile="jobserver.cfg";
    /**
     * Config file for the EA algorithm
     */
    protected String EAConfigFile="ea.cfg";
    /**
     * Config file for the Logging functions
     */
    protected String LogConfigFile="log4j.cfg";
    /**
     * Config file for the Chart settings
     */
    protected String ChartConfigFile="chart.cfg";
    /**
     * Workspace image file
     */
    protected String WorkspaceImageFile="autosave.obj";

    
    // Some additional items
    /**
     * Save workspace automatically
     */
    protected boolean AutoSaveWorkspace=true;
    /**
     * Download additional info information
     */
    protected boolean DownloadMoreResult=false;

    /**
     * The Maximum number of recent Projects to remember
     */
    protected final static int NRecentProjs = 10;
    /**
     * Recently opened projects
     */
    protected ArrayList<String> RecentProjects = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it are what saveToFile writes.
     */
    public ArrayList<String> getRecentProjects() {
        return RecentProjects;
    }

    public String getCurrentProject() {
        return CurrentProject;
    }

    public void setCurrentProject(String CurrentProject) {
        this.CurrentProject = CurrentProject;
    }

    /**
     * Stored in the properties file by its enum constant name and read back with valueOf.
     */
    public JEPlusEA_Main.ExecType getExecutionType() {
        return ExecutionType;
    }

    public void setExecutionType(JEPlusEA_Main.ExecType ExecutionType) {
        this.ExecutionType = ExecutionType;
    }
    
    public String getEPConfigFile() {
        return EPConfigFile;
    }

    public void setEPConfigFile(String EPConfigFile) {
        this.EPConfigFile = EPConfigFile;
    }

    public String getClientConfigFile() {
        return ClientConfigFile;
    }

    public void setClientConfigFile(String ClientConfigFile) {
        this.ClientConfigFile = ClientConfigFile;
    }

    public String getJobServerConfigFile() {
        return JobServerConfigFile;
    }

    public void setJobServerConfigFile(String JobServerConfigFile) {
        this.JobServerConfigFile = JobServerConfigFile;
    }

    public String getEAConfigFile() {
        return EAConfigFile;
    }

    public void setEAConfigFile(String EAConfigFile) {
        this.EAConfigFile = EAConfigFile;
    }

    public String getLogConfigFile() {
        return LogConfigFile;
    }

    public void setLogConfigFile(String LogConfigFile) {
        this.LogConfigFile = LogConfigFile;
    }

    public String getChartConfigFile() {
        return ChartConfigFile;
    }

    public void setChartConfigFile(String ChartConfigFile) {
        this.ChartConfigFile = ChartConfigFile;
    }

    public String getWorkspaceImageFile() {
        return WorkspaceImageFile;
    }

    public void setWorkspaceImageFile(String WorkspaceImageFile) {
        this.WorkspaceImageFile = WorkspaceImageFile;
    }

    public boolean isAutoSaveWorkspace() {
        return AutoSaveWorkspace;
    }

    public void setAutoSaveWorkspace(boolean AutoSaveWorkspace) {
        this.AutoSaveWorkspace = AutoSaveWorkspace;
    }

    public boolean isDownloadMoreResult() {
        return DownloadMoreResult;
    }

    public void setDownloadMoreResult(boolean DownloadMoreResult) {
        this.DownloadMoreResult = DownloadMoreResult;
    }

    /**
     * New entries go to index 0, so the list runs newest first. A file already present stays where
     * it is and is not moved to the front. The list is not trimmed here, and saveToFile writes
     * only the first NRecentProjs entries.
     */
    public void addRecentProject(String file) {
        if (!RecentProjects.contains(file)) {   // Add to front if not already in the list
            RecentProjects.add(0, file);
        }
    }

    /**
     * Load current configuration from the disk
     *
     * @param fn The file to load
     * @return The loaded configuration, or NULL if something goes wrong
     */
    public static JEPlusEAConfig loadFromFile(String fn) {
        // Starts from a fresh instance, so every field a key does not set keeps its initial value.
        JEPlusEAConfig cfg = new JEPlusEAConfig();
        
        Properties prop = new Properties();
        try (FileReader fr = new FileReader(fn)) {
            prop.load(fr);
            // Recorded only after a successful load, so a later saveToFile overwrites the file
            // that was read.
            cfg.CurrentConfigFile = fn;
        } catch (FileNotFoundException fnfe) {
            // A missing file returns null without logging, unlike the other read errors below.
            return null;
        } catch (Exception ex) {
            logger.error("Error loading config file " + fn, ex);
            return null;
        }

        // Load the current project
        cfg.CurrentProject = prop.getProperty("CurrentProject");
        // Each getProperty default repeats the field's initial value; e.g. a file without
        // EAConfigFile still yields "ea.cfg".
        cfg.ExecutionType = JEPlusEA_Main.ExecType.valueOf(prop.getProperty("ExecutionType", "Local_Simulation"));
        cfg.EPConfigFile = prop.getProperty("EPConfigFile", "jeplus.cfg");
        cfg.ClientConfigFile = prop.getProperty("ClientConfigFile", "client.cfg");
        cfg.JobServerConfigFile = prop.getProperty("JobServerConfigFile", "jobserver.cfg");
        cfg.EAConfigFile = prop.getProperty("EAConfigFile", "ea.cfg");
        cfg.LogConfigFile = prop.getProperty("LogConfigFile", "log4j.cfg");
        cfg.ChartConfigFile = prop.getProperty("ChartConfigFile", "chart.cfg");
        cfg.WorkspaceImageFile = prop.getProperty("WorkspaceImageFile", "autosave.obj");
        // Boolean.valueOf is true only for the text "true", ignoring case, so any other value,
        // e.g. "yes", reads as false.
        cfg.AutoSaveWorkspace = Boolean.valueOf(prop.getProperty("AutoSaveWorkspace", "true"));
        cfg.DownloadMoreResult = Boolean.valueOf(prop.getProperty("DownloadMoreResult", "false"));
        // Load the list of recent Projects
        for (int i=0; i<cfg.NRecentProjs; i++) {
            // Exactly NRecentProjs entries are appended, from keys RecentProject0 to
            // RecentProject9, with null for each key the file lacks, so the list holds ten items
            // after loading.
            cfg.RecentProjects.add(prop.getProperty("RecentProject"+i, null));
        }
        
        return cfg;
    }
    
    /**
     * Save configuration to the disk, overwrite the current file
     * 
     * @param comment Comments
     * @return Is this successful?
     */
    public boolean saveToFile(String comment) {
        // The whole property set is rebuilt from the current fields, so the written file holds
        // only these keys. CurrentProject is set only when it is non-null, because Properties does
        // not accept null values.
        Properties prop = new Properties();
        
        try {
            // Set information
            if (CurrentProject != null)
                prop.setProperty("CurrentProject", CurrentProject);
            // The enum name written here is the form that loadFromFile's valueOf expects.
            prop.setProperty("ExecutionType", ExecutionType.name());
            prop.setProperty("EPConfigFile", EPConfigFile);
            prop.setProperty("ClientConfigFile", ClientConfigFile);
            prop.setProperty("JobServerConfigFile", JobServerConfigFile);
            prop.setProperty("EAConfigFile", EAConfigFile);
            prop.setProperty("LogConfigFile", LogConfigFile);
            prop.setProperty("ChartConfigFile", ChartConfigFile);
            prop.setProperty("WorkspaceImageFile", WorkspaceImageFile);
            prop.setProperty("AutoSaveWorkspace", Boolean.toString(AutoSaveWorkspace));
            prop.setProperty("DownloadMoreResult", Boolean.toString(DownloadMoreResult));
            // Save the list of recent Projects
            for (int i=0; i<Math.min(NRecentProjs, RecentProjects.size()); i++) {
                // Null slots, such as those loadFromFile adds for absent keys, are skipped. The
                // numbering in the file can then have gaps, and reloading puts null back in those
                // slots.
                if (RecentProjects.get(i) != null)
                    prop.setProperty("RecentProject"+i, RecentProjects.get(i));
            }
            
            // Write to file
            prop.store(new FileWriter(CurrentConfigFile), comment);
            
        } catch (Exception ex) {
            // Any failure while setting or writing the properties is logged and reported as false
            // rather than thrown.
            logger.error("Error saving the config file " + CurrentConfigFile, ex);
            return false;
        }
        
        // True means the properties were handed to the writer without an exception.
        return true;
    }
}
