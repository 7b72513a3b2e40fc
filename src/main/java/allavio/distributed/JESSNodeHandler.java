/*
 * Handles one transaction from an execution node, chosen by its code, and returns the reply the
 * server sends back, or null when it sends none. REQ hands out the next queued job under a fresh
 * serial number held in the current-task map. SMT later uses that number to find the task, unpack
 * its output and move it to the finished or rejected list. DETACH drops the node and requeues any
 * task it still held.
 */
package allavio.distributed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;

import jeplus.EPlusTask;

import allavio.util.ZipUtil;

public class JESSNodeHandler {
	public static RTXN processRequest(ATXN acq, JEPlusJobServer Server)
	{
		RTXN rep = null;
		String txcode = acq.getTxCode();
		if (txcode.equals("ENLIST")){
			String cid = ((AENLIST)acq).getClientId();
			InetAddress cadd = ((AENLIST)acq).getClientAddress();
			// Any NullPointerException from registering the node gives a null reply.
			try{
				Server.addExecNode(cid, cadd);
				rep = new RENLIST(Server.getNextSerialNumber());
			}catch (NullPointerException npe){
				rep = null;
			}
		}else if (txcode.equals("REQ")){
			AREQ req = ((AREQ)acq);
			int type = req.getReqType();
			long sn = req.getSerialNum();
			switch (type){
			case AREQ.EXEC_PACK_REQ:	// file request
				// The requested name must have at least three "@"-separated parts, so "a@b@c"
				// gives {"a","b","c"}.
				String[] ver_str = req.getFileName().split("@");
				String packfile = Server.getEPlusPackFile(ver_str[0], ver_str[1], ver_str[2]);
				if (packfile != null && new File(packfile).exists()){
					byte[] data = null;
	    			try {
	    	    		ByteArrayOutputStream datastream = new ByteArrayOutputStream();
	    	    		FileInputStream filestream = new FileInputStream(packfile);
	    	    		ZipUtil.copyInputStream(filestream, datastream);
	    	    		filestream.close();
	    				data = datastream.toByteArray();
						datastream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
	    			// A found file is returned under serial 0. A missing one echoes the request's
	    			// serial, with the message in the file-name field.
	    			rep = new RREQ(0, type, req.getFileName(), null, data);
				}else
					rep = new RREQ(sn, type, req.getFileName() + " is not available", null, null);
				break;
			case AREQ.EXEC_JOB:	// job request
				JEPlusJobServer.DistEPlusTask task = Server.getNextJob();
				// An empty queue is signalled by echoing the request's serial number with no job
				// attached.
				if (task == null || task.Task == null)
					rep = new RREQ(sn, type, null, null, null);
				else{
					// The same new number keys the transaction record and the current task, so the
					// node's later SMT finds this task.
					long newsn = Server.getNextSerialNumber();
					Server.addTransactionRecord(newsn, task.Task.getJobID());
					Server.addCurrentTask(newsn, task.Task);
					rep = new RREQ(newsn, type, task.BatchId, task.Task, task.DataPack);
				}
				break;
			default:
				Server.writeLog(req.getSerialNum(), "Invalid request type (value =" + type + ")! Request ignored.");
				rep = null;
			}
		}else if (txcode.equals("SMT")){			
			try 
			{
				long sn = acq.getSerialNum();
				EPlusTask task = Server.getCurrentTask(sn);
				ASMT smt = ((ASMT)acq);
				if (smt.ResultState == ASMT.JobResultStatus.PROGRESSING)
				{
					// an interim report of a running job: only its log is unpacked
					Server.extractPackedOutput((byte[]) smt.getData(), task.getWorkingDir());
					return new RSMT(sn);
				}
				// Either branch leaves a "job.done!" marker in the working directory.
				if (smt.isResultAvailable())
				{
					byte [] packed = (byte[]) smt.getData();
					if (packed != null)
						Server.extractPackedOutput(packed, task.getWorkingDir());
					//TODO handle invalid datapack
					Server.addFinishedJob(sn, task);
					Server.removeCurrentTask(sn);
					Server.writeLog(acq.getSerialNum(), "Simulation job has been moved to the finished job list.");
					Server.fireSimulationProgressEvent(task);
				}
				else
				{
					Server.addRejectedJob(task);
					Server.removeCurrentTask(sn);
					Server.writeLog(acq.getSerialNum(), "Execution node reported unsucessful simulation. Job has been moved to the rejected job list.");
					Server.fireSimulationFailedEvent(task);
				}
				new File(task.getWorkingDir() + "job.done!").createNewFile();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Echoes the submitted serial even if handling threw, which the node checks to confirm
			// submission.
			rep = new RSMT(acq.getSerialNum());			
		}else if (txcode.equals("DETACH")){
			String cid = ((ADETACH)acq).getClientId();
			InetAddress cadd = ((ADETACH)acq).getClientAddress();
			long sn = ((ADETACH)acq).getLastTxNumber();
			Server.removeExecNode(cid);
			// A negative number means the node held no job.
			if (sn >= 0){
				EPlusTask unfinished = Server.CurrentTaskList.remove(sn);
				if (unfinished != null)
					Server.JobList.add(unfinished);
			}
			Server.writeLog(acq.getSerialNum(), "Reqest handler removed ExecNode : " + cid + " [" + cadd.getHostAddress() + "]. Job (sn=" + sn + ") is moved back to queue.");
			rep = null;
		}
		return rep;
	}
}
