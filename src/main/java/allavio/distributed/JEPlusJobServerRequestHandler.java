package allavio.distributed;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles one request to the job server: exec nodes' ENLIST, REQ, SMT and DETACH go to the server's
 * processRequest, a monitor's inquiry to processInquiry, a registration gets a serial number, and
 * any other transaction is acknowledged.
 */
public class JEPlusJobServerRequestHandler extends Thread
{
    final static Logger logger = LoggerFactory.getLogger(JEPlusJobServerRequestHandler.class);

    protected JEPlusJobServer Server;
    protected Socket Connection;

    public JEPlusJobServerRequestHandler(JEPlusJobServer server, Socket socket, ThreadGroup group) {
        super(group, "RequestHandler");
        Server = server;
        Connection = socket;
    }

    @Override
    public void run() {
        // The socket is closed on every path, including a failed read or write.
        try (Socket socket = Connection) {
            // Each connection carries exactly one request object.
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            ATXN request = (ATXN) input.readObject();
            RTXN reply;
            if (request instanceof AINQ) {
                AINQ inq = (AINQ) request;
                // A monitor's inquiry is answered with a fresh serial number and the server's
                // answer text.
                reply = new RINQ(Server.getNextSerialNumber(), Server.processInquiry(inq.getClientId(), inq.getClientAddress(), inq.getInqType(), inq.getCommand()));
            } else if (request instanceof AREG) {
                reply = new RREG(Server.getNextSerialNumber());
            } else if (request instanceof ABYE || request instanceof ACMD) {
                // Bye and command transactions get only an acknowledgement that echoes their code
                // and serial number.
                reply = new RTXN(request.getTxCode(), request.getSerialNum());
            } else {
                reply = Server.processRequest(request);
            }
            // A null reply from processRequest sends nothing back, and the connection just closes.
            if (reply != null) {
                // The output stream is opened only once there is a reply to write.
                ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
                output.writeObject(reply);
                output.flush();
                // a node confirms the receipt of a job before the connection closes
                if (reply instanceof RREQ && ((RREQ) reply).getJob() != null) input.readObject();
            }
        } catch (Exception ex) {
            logger.error("Error handling a request to the job server.", ex);
        }
    }
}
