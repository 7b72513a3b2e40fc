/*
 * Tracks one remote job-execution server as seen by the client: its address, the session key used
 * with it, and its latest reported state. The address and key are set at construction or through
 * setters. The brief and detailed text, the state and the update time are volatile, so a value
 * written by one thread is seen by other threads that read it. toString gives the host:port form.
 */
package allavio.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Class represents the state of a remote java job-execution server (used by the
 *  local client).
 */
public class JESSServerState implements Serializable {
  public static enum ServerState {Free, Busy, Offline, Unknown};

  protected String              RemoteServer              = "localhost";
  protected int                 RemotPortNum              = 0;
  protected String              SessionKey                = null;
  
  protected volatile String     StateBrief                = "";
  protected volatile String     StateDetailed             = "";  
  protected volatile ServerState State                    = ServerState.Unknown;
  /**
   * Null until setLastUpdate is called.
   */
  protected volatile Date       LastUpdate                = null;
  
  
  public JESSServerState() {}
  
  public JESSServerState(String server, int port, String session) {
    RemoteServer = server;
    RemotPortNum = port;
    SessionKey = session;
  }

  public String getRemoteServer() {
    return RemoteServer;
  }

  public void setRemoteServer(String RemoteServer) {
    this.RemoteServer = RemoteServer;
  }

  public int getRemotPortNum() {
    return RemotPortNum;
  }

  public void setRemotPortNum(int RemotPortNum) {
    this.RemotPortNum = RemotPortNum;
  }

  public String getSessionKey() {
    return SessionKey;
  }

  public void setSessionKey(String SessionKey) {
    this.SessionKey = SessionKey;
  }

  public String getStateBrief() {
    return StateBrief;
  }

  public void setStateBrief(String StateBrief) {
    this.StateBrief = StateBrief;
  }

  public String getStateDetailed() {
    return StateDetailed;
  }

  public void setStateDetailed(String StateDetailed) {
    this.StateDetailed = StateDetailed;
  }

  public ServerState getState() {
    return State;
  }

  public void setState(ServerState State) {
    this.State = State;
  }

  public Date getLastUpdate() {
    return LastUpdate;
  }

  public void setLastUpdate(Date LastUpdate) {
    this.LastUpdate = LastUpdate;
  }

  @Override
  public String toString() {
    // Gives, for example, "localhost:0" for a default instance; the session key and state are left
    // out.
    return RemoteServer + ":" + RemotPortNum;
  }
}
