/*
 * Abstract socket client for one remote server at a fixed port. It holds the server address, a
 * client id built from a given name plus the local host name, a transaction serial number and a
 * print stream for messages. inquireServer does one request-reply exchange: it writes an AINQ
 * object, reads back an RINQ object and returns the server info, or null after logging a failure.
 * Concrete subclasses supply run.
 */
package allavio.distributed;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public abstract class JEPlusClient implements Runnable{
    // Constants
    static final int REG_IN = 1, REG_OUT = 2;
    
    // Fields
    protected String VersionString = "UNKNOWN";
    
    // SRVS
    protected InetAddress RemoteServer = null;
    protected int RemotPortNum = 0;
    protected InetAddress LocalHost = null;
    protected String ClientId = null;
    protected long TXNserialNum = -1;

    // Logs
    protected String LogFileName = "client.log";
    protected String ErrFileName = "client.err";
    /**
     * Defaults to standard error. The constructor switches to the given stream only when it is
     * non-null.
     */
    protected PrintStream dbo = System.err;
    
    
    // Constructors
    public JEPlusClient() {}
    public JEPlusClient(String server, int port, String c_id, PrintStream ui) 
    {
        try
        {
            RemoteServer = InetAddress.getByName(server);
            RemotPortNum = port;
            LocalHost = InetAddress.getLocalHost();            
            // For example, name "worker" on host "node1" gives ClientId "worker@node1".
            ClientId = c_id + "@" + LocalHost.getHostName();
            if (ui != null) dbo = ui;
        } 
        catch (Exception ex)
        {
            // If a lookup fails, the exception is printed and later fields keep their defaults,
            // such as a null RemoteServer.
            ex.printStackTrace();
        }
    }
    public String getClientInfo(){
        return toString();
    }
    /**
     * Refuses by default. Subclasses can override it.
     */
    public boolean killServer(){
        dbo.println("Kill server is not supported by this client.");
        return false;
    }
    
    /**
     * Inquire the remote server about some information.
    **/
    public String inquireServer(int type, String cmd){
        String info = null;        
        // Create a message to be sent to the server; the socket is closed on every way out
        try (Socket socket = new Socket(RemoteServer, RemotPortNum)) {
            dbo.println("Sending INQ to Server: " + RemotPortNum + "@" + RemoteServer.getHostName());
            // The output stream is created and flushed before the input stream, because an
            // ObjectInputStream constructor blocks until it reads the peer's stream header.
            ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
            ATXN packet = new AINQ(this.ClientId, socket.getLocalAddress(), type, cmd);
            outstream.writeObject(packet);
            outstream.flush();

            // Listen for a reply
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            // The reply must be an RINQ, or the cast throws and the general catch handles it.
            RINQ reply = (RINQ)input.readObject();
            info = reply.getServerInfo();
            if (info != null){
                dbo.println("Reply received: " + info);
                socket.close();
                return info;
            }
            socket.close();
            
        } catch (BindException e) {
            System.out.println(e.toString());
            dbo.println(e.toString());
        } catch (ConnectException e) {
            System.out.println(e.toString());
            dbo.println(e.toString());
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
            dbo.println(e.toString());
        } catch(Exception e) {
            e.printStackTrace();
            dbo.println(e.toString());
        }
        // Reached on every path without a non-null reply, so the method returns null here.
        dbo.println("Attempt to inquire server failed. Is server " + (RemoteServer == null ? null : RemoteServer.getHostAddress()) + ":" + RemotPortNum + " accessible?");
        return info;
    }
    
    // Accessors    
    public void setClientId(String ClientId) { this.ClientId = ClientId; }
    public void setRemotPortNum(int RemotPortNum) { this.RemotPortNum = RemotPortNum; }
    public void setRemoteServer(InetAddress RemoteServer) { this.RemoteServer = RemoteServer; }
    public void setTXNserialNum(long TXNserialNum) { this.TXNserialNum = TXNserialNum; }
    public void setDbo(PrintStream dbo) { this.dbo = dbo; }
    public String getClientId() { return ClientId; }
    public InetAddress getLocalHost() { return LocalHost; }
    public int getRemotPortNum() { return RemotPortNum; }
    public InetAddress getRemoteServer() { return RemoteServer; }    
    public long getTXNserialNum() { return TXNserialNum; }
    public PrintStream getDbo() { return dbo; }
}
