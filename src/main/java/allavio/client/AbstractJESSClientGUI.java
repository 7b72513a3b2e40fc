/*
 * Declares the abstract Swing window that client GUIs extend, requiring each to report and clear
 * per-job progress and to hold its simulation service user object.
 */
package allavio.client;

import javax.swing.JFrame;

/**
 * Class defines a common interface for client GUIs.
 */
public abstract class AbstractJESSClientGUI extends JFrame {

  public abstract void updateClientActivity(String jobname, String status, int percentageComplete);  
  public abstract void clearClientActivity();  
  public abstract JEPlusSimulationServiceUser getJESSClient();    
  public abstract void setJESSClient(JEPlusSimulationServiceUser client);  
}
