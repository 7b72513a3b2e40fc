package allavio.distributed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.zip.ZipOutputStream;

import jeplus.EPlusTask;
import jeplus.EPlusWinTools;
import jeplus.IDFmodel;
import jeplus.JEPlusConfig;
import jeplus.data.JobRecord;

import allavio.gui.JPanel_ExecNodeGUI;
import allavio.util.ZipUtil;

/**
 * The JESSSingleExecNode class represents a general "JESS" execution node in a 
 * distributed computing environment. It connects to a given server with a given port,
 * and then request simulation jobs from that server, perform the simulation task and
 * submit the simulation result back to the server.
 * 
 * This implementation retrieves one job at a time. Once started, it works in a loop through
 * job request, simulation, and submit, until it is stopped.
 * 
 */
public class JESSSingleExecNode extends JEPlusExecNode
						implements java.awt.event.WindowListener
{
	/**
	 *  SLF4j logger.
	 */
	final static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(JESSSingleExecNode.class);
	/**
	 * SimpleDateFormat is not thread-safe. This shared instance is used from run().
	 */
	final static java.text.SimpleDateFormat DateFormatter = new java.text.SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
	
	/**
	 * State of the current job, set by requestJob and read by run(), submitJob and the report
	 * timer thread.
	 */
	private String BatchId = null;
	private String JobId = null;
	private EPlusTask Task = null;
	private byte[] JobData = null;

	protected JEPlusExecNodeManager Manager = null;
	
	/**
	 * Constructor. Creates a new execution node to connect to the server provided by the manager.
	 * @param manager The caller. Used to provide configuration as per its Node Configuration Mode.
	 * @param c_id Client ID. Should be unique in the computing grid. The server may use the client ID
	 * 	to identify the execution nodes if required.
	 * @param gui A GUI to handle user interaction.
	 */
	public JESSSingleExecNode(JEPlusExecNodeManager manager, int c_id, JPanel_ExecNodeGUI gui)
	{
		super(manager.getJobServerAddr(), manager.getJobServerPort(), c_id, manager.getDefaultConfig(), null, gui);
		Manager = manager;
		Description = "JESS Single Exec Node";
	}


	@Override
	public void run() {
		
		// The hook is active only while the loop runs and is removed once it ends.
		JEPlusExecNode.ShutDownHook Hook = new JEPlusExecNode.ShutDownHook(this);
		Runtime.getRuntime().addShutdownHook(Hook);
		
		//==========Task 1. Check-in to the server continuously===========
		Ready = true;
		Busy = false;
		CheckedIn = false;
		Stop = false;
		// A result is submitted up to retries+1 = 10 times with 30 s between tries. The pause also
		// follows the last failure, so up to 10 × 30 s = 300 s.
		int retries = 9;
		int delay = 30000;
		// After a failure, logging is suppressed so repeated polls do not flood the log. It is
		// turned back on after the next success.
		boolean noLog = false;
		do{
			if (!isCheckedIn()) {
				if (!register(noLog)) {
					CheckedIn = false;
					noLog = true;
					// After 10 failed registrations, the pause grows from ExtDelay to
					// DormantDelay.
					long sleep = (PollCounter >= 10) ? DormantDelay : ExtDelay;
					try {
						Thread.sleep(sleep);		//sleep for a while and re-check
					}catch (java.lang.InterruptedException ie){
						logger.trace("Thread interrupted during register waiting loop.");
					}
					PollCounter++;
				}else{
					writeLog(0L, "Node " + ClientId + " registered with server " + RemoteServer.getHostAddress() + ":" + RemotPortNum + ".");
					CheckedIn = true;
					noLog = false;
					PollCounter = 0;
				}
			}else{
				//==========Task 2. Request job from server===========
				if (requestJob(noLog))
				{
					Busy = true;
					noLog = false;
					PollCounter = 0;
					CurrentJobRecord = new JobRecord(JobId, "Unknown");
					CurrentJobRecord.setExecutorStartStamp(ClientId);
					CurrentJobRecord.setTransactionID(Long.toString(getTXNserialNum()));
					// Each job runs in LocalDir/BatchId/JobId/, so LocalDir must end with a
					// separator.
					String jobdir = LocalDir + BatchId + "/" + JobId + "/";					
					byte[] datapack = null;
					// A null result from unzipStreamData counts as a failed unpack.
					if (JobData != null && ZipUtil.unzipStreamData(jobdir, JobData) != null)
					{
						//write initial time-stamp file
						writeTimeStamp(jobdir + "time_stamps.txt", "@ " + ClientId, null);
						writeTimeStamp(jobdir + "time_stamps.txt", DateFormatter.format(new java.util.Date()), "job unpacked");
						
						//==========Task 3. Let's simulate the job===========
						//get EPlus for simulation. Another way is to check the simulation folder, for the eplus.exe or run.bat file.
						String ver = IDFmodel.getEPlusVersionInIDF(jobdir + "in.idf");
						// With no config for this version, status stays FAILED and nothing is run,
						// but the result is still submitted.
						JEPlusConfig cfg = Manager.getEPlusConfig(ClientId, ver);
						//run simulation
						ASMT.JobResultStatus status = ASMT.JobResultStatus.FAILED;
						if (cfg != null){
							Timer ExecChkTimer = new Timer("JobReportTimer-" + JobId);
							// Progress reports send console.log as PROGRESSING, first after 15 s
							// and then every 60 s, until the timer is cancelled.
							ExecChkTimer.schedule(new InterimReportTask(), 15000, 60000);

							int code = EPlusWinTools.runEPlus(cfg, jobdir, true);

							//clean up not necessary files
							EPlusWinTools.cleanupWorkDir(jobdir, true, true, true, "audit.out, *.idd, *.ini, *.audit, out.idf");
							//stop the progress report timer
							ExecChkTimer.cancel();
							writeTimeStamp(jobdir + "time_stamps.txt", DateFormatter.format(new java.util.Date()), "simulation finished");
							
							// A negative code from runEPlus is treated as a failed simulation.
							if (code >= 0)
							{
								//pack data
								try (ByteArrayOutputStream results = new ByteArrayOutputStream())
								{
	    		            		// The ZipOutputStream is closed before toByteArray so the
	    		            		// archive's central directory is written. Reading earlier
	    		            		// gives a truncated zip.
	    		            		try (ZipOutputStream zos = new ZipOutputStream(results))
	    		            		{
	    		            			ZipUtil.zipDir(jobdir, jobdir, zos);
	    		            		}
	    		            		datapack = results.toByteArray();
	    		            		status = ASMT.JobResultStatus.FINISHED;		// simulation finished
								} 
								catch (IOException e)
								{
									logger.error("Failed to pack job output directory. Job is rejected.", e);
									datapack = null;
									status = ASMT.JobResultStatus.REJECTED;		// failed on data pack
								}
	    		    		} 
							else
    		    			{
								//TODO: checking EPlus error file.
								writeLog(-1, "EPLusWinTools.runEPlus() returned error code. Simulation may have failed.");
								datapack = null;
								status = ASMT.JobResultStatus.REJECTED;		// failed simulation
    		    			}
						}
						//Task 3.10 simulation finished. Time to submit
						for (int i = retries; i >= 0; i--)
						{
		            		// If every try fails, the output folder is kept on this node.
		            		if (!submitJob(status, datapack)) {
		            			if (i > 0)
		            				writeLog(-99, "Failed to submit job to the server. " + i + " retries remaining...");
		            			else
		            				writeLog(-99, "Failed to submit job to the server. Results may be available on the exec node " + getClientId());
				        		try {
									Thread.sleep(delay);
								} catch (InterruptedException ex) { }
				        	}else {
								try {
									// The folder is deleted only after the server has acknowledged
									// the submission.
									org.apache.commons.io.FileUtils.deleteDirectory(new File(jobdir));
									writeLog(-1, "Job output submitted to the server. Output folder cleared.");
								} catch (IOException ex) {
									writeLog(-1, "Job output submitted to the server. Output folder cannot be cleared.");
									logger.error("Failed to delete folder " + jobdir, ex);
								}
				        		break;
				        	}
						}
		            		CurrentJobRecord.setJobOutcome("Job returned with unchecked result."); //remark status message here
	    		            CurrentJobRecord.setExecutorEndStamp();
	    		            JobHistory.add(CurrentJobRecord);
	    		            Busy = false;
					}else {
						writeLog(-99, "Failed to retrieve or unpack model file pack. No simulation was done.");
						// the server is told, so that the job does not stay pending, and the node is free again
						submitJob(ASMT.JobResultStatus.REJECTED, null);
						CurrentJobRecord.setJobOutcome("Job rejected: model file pack cannot be unpacked.");
						CurrentJobRecord.setExecutorEndStamp();
						JobHistory.add(CurrentJobRecord);
						Busy = false;
					}
				}
				else
				{
					noLog = true;
					// Three-step backoff: REQdelay for the first 10 empty polls, ExtDelay up to
					// 20, then DormantDelay.
					long sleep = (PollCounter >= 20) ? DormantDelay :
									(PollCounter >= 10) ? ExtDelay : REQdelay;
					try {
						Thread.sleep(sleep);	//sleep for a while and check again
					}catch (java.lang.InterruptedException ie){
						logger.trace("Thread interrupted during job request waiting loop.");
					}
					PollCounter++;
				}
			}
		}while (!Stop);
		Ready = false;
		Runtime.getRuntime().removeShutdownHook(Hook);
	}

	protected void writeTimeStamp(String stampfile, String stamp, String note)
	{
		// Appends one line per stamp, with the note after a tab and "# ". Write errors are
		// ignored.
		try (PrintWriter fw = new PrintWriter(new FileWriter(stampfile, true))){
			fw.print(stamp);
			if (note != null){
				fw.printf("\t# ");  
				fw.println(note);
			}else
				fw.println();
		} catch (IOException ioe) {}
	}
	
	@Override
	public boolean requestJob(boolean suppressLog)
	{
		try (Socket socket = new Socket(RemoteServer, RemotPortNum)){
			if (!suppressLog)
				writeLog(TXNserialNum,  "Sending job (std single) request to Server: " + RemotPortNum + "@" + RemoteServer.getHostName());

			ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
			// The request carries the current serial, which the server echoes back when it has no
			// job.
			ATXN packet = new AREQ(ClientId, socket.getLocalAddress(), TXNserialNum, AREQ.EXEC_JOB, "");
			outstream.writeObject(packet);
			outstream.flush();
			
			ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
			RREQ reqreply = (RREQ) input.readObject();
			
			if (reqreply.getReqType() == AREQ.EXEC_JOB)
			{
				long newsn = reqreply.getSerialNum();
				// An unchanged serial with no data means no job. Any other reply is taken as a
				// job.
				if (newsn == TXNserialNum && reqreply.getDataContent() == null){
					//No data returned.
					if (!suppressLog)
					{
						writeLog(0,  "Transaction received: " + reqreply.toString());
						writeLog(newsn, "No new job available at the momemnt. Retry in " + (int)(ExtDelay/60000) + " minutes.");
					}
				}else{
					TXNserialNum = newsn;
					Task = (EPlusTask) reqreply.getJob();
					JobId = Task.getJobID();
					BatchId = reqreply.getBatchId();
					JobData = reqreply.getDataContent();
	          		if (JobData != null)
	          		{
						writeLog(TXNserialNum,"New job available. Job Id = " + JobId + ", Data pack size = " + JobData.length + " bytes.");
						//send acknowledgement to server
						packet = new AREQ(ClientId, socket.getLocalAddress(), TXNserialNum, AREQ.EXEC_JOB, "");
            			outstream.writeObject(packet);
            			outstream.flush();
						return true;
	          		}
	          		else
	          			writeLog(TXNserialNum,"Invalid job data received. New job unavailable.");
				}
			}else{
				writeLog(-1, "Invalid response from server: received file response for job request.");
			}
			input.close();
		} catch (BindException | ConnectException | UnknownHostException e) {
			if (!suppressLog)
				logger.error("Error in communication when requesting job.", e);
		} catch (IOException | ClassNotFoundException e) {
			if (!suppressLog)
				logger.error("Error when requesting job.", e);
		}
		return false;
	}

	/**
	 * Sends the zipped data to the server, labeled with the job ID and status.
	 * @param status The status of the job.
	 * @param datapack The zipped directory output.
	 * @return True if submission is successfull; False otherwise.
	 * @see ASMT for status codes.
	 */
	public boolean submitJob(ASMT.JobResultStatus status, byte[] datapack)
	{
		try (Socket socket = new Socket(RemoteServer, RemotPortNum)){
			// Passing 0 keeps the serial number out of these log lines.
			long snnum = 0;	//Do not log the SN
			writeLog(snnum,  "Sbumitting results to Server: " + RemotPortNum + "@" + RemoteServer.getHostName());
			ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
			// TXNserialNum is the serial assigned with the job, and the server finds the current
			// task by it.
			ATXN packet = new ASMT(ClientId, socket.getLocalAddress(), TXNserialNum, BatchId, JobId, status, datapack);
			outstream.writeObject(packet);
			outstream.flush();
			
			ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
			RSMT smtreply = (RSMT) input.readObject();
			// Submission counts as successful only when the reply echoes the same serial.
			if (TXNserialNum == smtreply.getSerialNum())//TODO: check code on the SMT response packet.
			{
				writeLog(snnum, "Submission successful!");
				return true;
			}
			else
				writeLog(-1, "Invalid response from server. Submission may be failed. ");
		} catch (BindException | ConnectException | UnknownHostException ex) {
			logger.error("Communication error.", ex);
		} catch (IOException | ClassNotFoundException ex) {
			logger.error("Error when preparing for submission.", ex);
		}
		return false;		
	}
	
	/**
	 * Runs on the Timer's thread at the same time as run(). It reads BatchId and JobId to find the
	 * running job's log.
	 */
	protected class InterimReportTask extends java.util.TimerTask
	{
		@Override
		public void run() {
			try
			{
				String joberr = LocalDir + BatchId + "/" + JobId + "/console.log";
				
	    		try (ByteArrayOutputStream results = new ByteArrayOutputStream())
	    		{
	        		try (ZipOutputStream zos = new ZipOutputStream(results))
	        		{
	        			ZipUtil.zipFile(joberr, zos);
	        		}
	        		byte[] datapack = results.toByteArray();
	        		if (!submitJob(ASMT.JobResultStatus.PROGRESSING, datapack))/* sending log */
	        			writeLog(-99, "Failed to submit job progress to the server from exec node " + getClientId());
	    		}
			}
			catch (IOException e)
			{
				logger.error("Failed to pack eplusout.err. Report is not submitted", e);
			}	//end try-report
		}	//end method
	}	//end innerclass
}
