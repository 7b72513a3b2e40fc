/*
 * Holds one job's settings and outcome as kept on the client, together with the server host, port
 * and session key it was sent to. Fields start at defaults, such as a validate-session job type
 * and an NA status, so a fresh record is already a complete job description. A record can be
 * copied from an earlier one to resubmit the same work, then bound to a server with
 * setServerDetails. Two values are derived rather than stored: a job identifier that joins the ID
 * with the server address, and a waiting flag read from the status name; Jackson writes these out
 * but ignores them on input, since they have no setters.
 */
package allavio.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import allavio.distributed.AJOB;
import allavio.distributed.RJOB;
import allavio.distributed.RemoteJobOption;

/**
 * Class represents data for a job record to be stored on the local client-side
 */
@JsonIgnoreProperties(value = {"uniqueJobID", "stillWaiting"}, allowGetters = true)
public class ClientSideJobRecord implements Serializable{
  
  //***************************************************************************
  // Job-server Details
  //***************************************************************************
  protected String      ServerName            = null;
  // Stays -1, like the null server name and session key, until setServerDetails or the setters
  // fill in the server this job goes to.
  protected int         ServerPort            = -1;
  protected String      SessionKey            = null;
  
  //***************************************************************************
  // Job Details
  //***************************************************************************  
  long                  ID                    = 0;
  // Set to the moment the record is created, including records made by the copy constructor.
  Timestamp             TargetTime            = new Timestamp(new Date().getTime());
  int                   Priority              = 0;
  String                Job_Type              = AJOB.Type.VALIDATE_SESSION.name();
  String                Job_Name              = "job";
  String                Job_Dir               = "project/";
  String                Result_Dir            = "../output/";
  // Must hold the name of an RJOB.JobStatus constant, because isStillWaiting converts it with
  // valueOf.
  String                Job_status            = RJOB.JobStatus.NA.name();
  String                Message               = "Job logged";  
  long                  Ref_ID                = 0;
  String                Subset_Type           = RemoteJobOption.ProjectSubset.ALL.name();
  int                   Subset_param          = 1;
  String                Subset_list           = "joblist.csv";
  long                  Subset_randomseed     = -1;  
  boolean               Subset_reuse          = false;
  String                Return_type           = RemoteJobOption.ReturnType.SUMMARY_TABLE.name();  
  // Remains null until set, and calcOverallTime needs it to be set first.
  Timestamp             SubmissionTime        = null;
  long                  SubmissionSize        = 0;
  long                  RetrieveSize          = 0;
  // Whole seconds, as filled in by calcOverallTime.
  long                  OverallTime           = 0;
  
  
  public ClientSideJobRecord() {}
  
  /**
   * Creates a new job to be submitted based on a historic job
   * @param rec the job record whose settings are copied
   */
  public ClientSideJobRecord(ClientSideJobRecord rec) {
    // Only the job description and subset options are copied; ID, server details, status, message,
    // priority, job type, sizes and timing keep their field defaults, so the new record starts as
    // an unsent job with a fresh target time.
    Job_Name = rec.Job_Name;
    Job_Dir = rec.Job_Dir;
    Result_Dir = rec.Result_Dir;
    Ref_ID = rec.Ref_ID;
    Subset_Type = rec.Subset_Type;
    Subset_param = rec.Subset_param;
    Subset_list = rec.Subset_list;
    Subset_randomseed = rec.Subset_randomseed;
    Subset_reuse = rec.Subset_reuse;    
    Return_type = rec.Return_type;
  }

  public String getServerName() {
    return ServerName;
  }

  public void setServerName(String ServerName) {
    this.ServerName = ServerName;
  }

  public int getServerPort() {
    return ServerPort;
  }

  public void setServerPort(int ServerPort) {
    this.ServerPort = ServerPort;
  }

  public String getSessionKey() {
    return SessionKey;
  }

  public void setSessionKey(String SessionKey) {
    this.SessionKey = SessionKey;
  }

  public long getID() {
    return ID;
  }

  public void setID(long ID) {
    this.ID = ID;
  }

  public Timestamp getTargetTime() {
    return TargetTime;
  }

  public void setTargetTime(Timestamp TargetTime) {
    this.TargetTime = TargetTime;
  }

  public int getPriority() {
    return Priority;
  }

  public void setPriority(int Priority) {
    this.Priority = Priority;
  }

  public String getJob_Type() {
    return Job_Type;
  }

  public void setJob_Type(String Job_Type) {
    this.Job_Type = Job_Type;
  }

  public String getJob_Name() {
    return Job_Name;
  }

  public void setJob_Name(String Job_Name) {
    this.Job_Name = Job_Name;
  }

  public String getJob_Dir() {
    return Job_Dir;
  }

  public void setJob_Dir(String Job_Dir) {
    this.Job_Dir = Job_Dir;
  }

  public String getResult_Dir() {
    return Result_Dir;
  }

  public void setResult_Dir(String Result_Dir) {
    this.Result_Dir = Result_Dir;
  }

  public String getJob_status() {
    return Job_status;
  }

  public void setJob_status(String Job_status) {
    this.Job_status = Job_status;
  }

  public String getMessage() {
    return Message;
  }

  public void setMessage(String Message) {
    this.Message = Message;
  }

  public long getRef_ID() {
    return Ref_ID;
  }

  public void setRef_ID(long Ref_ID) {
    this.Ref_ID = Ref_ID;
  }

  public String getSubset_Type() {
    return Subset_Type;
  }

  public void setSubset_Type(String Subset_Type) {
    this.Subset_Type = Subset_Type;
  }

  public int getSubset_param() {
    return Subset_param;
  }

  public void setSubset_param(int Subset_param) {
    this.Subset_param = Subset_param;
  }

  public String getSubset_list() {
    return Subset_list;
  }

  public void setSubset_list(String Subset_list) {
    this.Subset_list = Subset_list;
  }

  public long getSubset_randomseed() {
    return Subset_randomseed;
  }

  public void setSubset_randomseed(long Subset_randomseed) {
    this.Subset_randomseed = Subset_randomseed;
  }

  public boolean isSubset_reuse() {
    return Subset_reuse;
  }

  public void setSubset_reuse(boolean Subset_reuse) {
    this.Subset_reuse = Subset_reuse;
  }

  public String getReturn_type() {
    return Return_type;
  }

  public void setReturn_type(String Return_type) {
    this.Return_type = Return_type;
  }

  public long getSubmissionSize() {
    return SubmissionSize;
  }

  public void setSubmissionSize(long SubmissionSize) {
    this.SubmissionSize = SubmissionSize;
  }

  public long getRetrieveSize() {
    return RetrieveSize;
  }

  public void setRetrieveSize(long RetrieveSize) {
    this.RetrieveSize = RetrieveSize;
  }

  public long getOverallTime() {
    return OverallTime;
  }

  public void setOverallTime(long OverallTime) {
    this.OverallTime = OverallTime;
  }

  public Timestamp getSubmissionTime() {
    return SubmissionTime;
  }

  public void setSubmissionTime(Timestamp SubmissionTime) {
    this.SubmissionTime = SubmissionTime;
  }
  
  // Copies the host, port and session key from the server state as they are at this call; later
  // changes to that state object do not reach this record.
  public void setServerDetails(JESSServerState server) {
    ServerName = server.getRemoteServer();
    ServerPort = server.getRemotPortNum();
    SessionKey = server.getSessionKey();
  }
  
  public String getUniqueJobID() {
    // Example: ID 42 on host "sim1" and port 8080 gives "42@sim1:8080", while a record whose
    // server details were never set gives "0@null:-1".
    return getID() + "@" + ServerName + ":" + ServerPort; 
  }
  
  public void calcOverallTime() {
    // Milliseconds since submission are divided by 1000 with integer division, so 90,500 ms gives
    // 90. A null SubmissionTime makes this throw NullPointerException.
    OverallTime = (new Date().getTime()-SubmissionTime.getTime())/1000;
  }
  
  public boolean isStillWaiting() {
    // valueOf throws IllegalArgumentException for a name that is not an RJOB.JobStatus constant,
    // and NullPointerException when Job_status is null.
    RJOB.JobStatus status = RJOB.JobStatus.valueOf(Job_status);
    // The six listed states count as waiting; any other status makes the record count as no longer
    // waiting.
    return (status == RJOB.JobStatus.NA || status == RJOB.JobStatus.UNPACKED || 
            status == RJOB.JobStatus.PICKEDUP || status == RJOB.JobStatus.ACCEPTED || 
            status == RJOB.JobStatus.QUEUED || status == RJOB.JobStatus.EXECUTED);
  }
}
