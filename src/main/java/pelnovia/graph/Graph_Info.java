package pelnovia.graph;

import java.util.Vector;

/**
 * <p>Title: Graph Info: stores various information about graphs</p>
 * <p>Description: Data structure that stores various Graph info.<p>
 * Mostly intended to store parsed or checked features of a graph - similar to a pointer to
 * c++ struct to store return values.
 * </p>
 */

public class Graph_Info {
  /**
   * The Checked flags record which checks have run. A matching result flag means nothing until its
   * Checked flag is true.
   */
  public boolean ValenceChecked = false;
  public boolean IntegrityChecked = false;
  public boolean ConnectivityChecked = false;
  public boolean StrongConnectivityChecked = false;

  public boolean IntegrityOK = false;
  public boolean IsConnected = false;
  public boolean IsStronglyConnected = false;
  public boolean ValencesOK = false;
  public boolean IsComplete = false;
  /**
   * -1 means the count has not been computed yet.
   */
  public int NumNodes = -1;
  public int NumEdges = -1;
  public Vector Loops = null;
  public Vector Digons = null;
  public Vector Cycles = null;
  public Vector ErrorInfo = null;

  /**
   * Results and counts keep their old values here, so read them only after a fresh check.
   */
  public void resetCheckedFlags() {
    ValenceChecked = false;
    IntegrityChecked = false;
    ConnectivityChecked = false;
    StrongConnectivityChecked = false;
    Loops = null;
    Digons = null;
    Cycles = null;
    ErrorInfo = null;
  }
}
