package allavio.distributed;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import jeplus.gui.JEPlusPrintableGUI;

import allavio.gui.MonitorClientGUIFrame;

/**
 * Client that registers under a "MON_" prefixed id and reports through the print stream of the
 * window it is given.
 */
public class JEPlusMonitorClient extends JEPlusClient 
implements java.awt.event.WindowListener {
	boolean ShowUI = true;
	java.awt.Window GUI = null;
	
	/**
	 * Constructor. Creates a new user node to connect to the server at given address/port.
	 * @param server IP address of the job server.
	 * @param port Port number the job server is listening on.
	 * @param c_id User Id. Should be unique on the local machine.
	 * @param gui A GUI to handle user interaction.
	 * @param showui Whether or not the GUI interface should be shown.
	 */
	public JEPlusMonitorClient(String server, int port, String c_id, java.awt.Window gui, boolean showui)
	{
		super(server, port, c_id, null);
		// The prefix is added after the superclass has set ClientId, so the server sees the id
		// passed in with "MON_" in front.
		ClientId = "MON_" + ClientId; //Add a header to identify the client as a Monitor client
		ShowUI = showui;
		
		GUI = gui;
		GUI.addWindowListener(this);
		if (ShowUI)
			GUI.setVisible(true);
		// Only a JEPlusPrintableGUI supplies the print stream that every later message is written
		// to.
		if (gui != null && gui instanceof JEPlusPrintableGUI)
		{
			dbo = ((JEPlusPrintableGUI) gui).getPrintStream();
			dbo.println("JEPlus Client " + ClientId + " initialized ...");
		}
	}
	
	/**
	 * Register the client with the server. This method must be called before any transaction with the server.
	 * @param user Username
	 * @param pwd Password
	 * @return True if registration is successfull, false otherwise.
	 */
	public boolean register(String user, String pwd)
	{
		try
		{	
			// Each transaction uses its own socket: one request object is written, one reply
			// object is read, then the socket is closed.
			@SuppressWarnings("resource")
			Socket socket = new Socket(RemoteServer, RemotPortNum); //Open a connection socket			
			// The output stream is created and flushed before the input stream. The
			// ObjectInputStream constructor blocks until it reads the peer's stream header, so
			// both sides opening input first would wait on each other.
			ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
			ATXN packet = new AREG(user, pwd, ClientId, socket.getLocalAddress());
			outstream.writeObject(packet);
			outstream.flush();
			
			ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
			RREG regreply = (RREG) input.readObject();
			
			// A negative serial number in the reply means registration was refused. The socket is
			// closed and false is returned.
			if (regreply.getSerialNum() >= 0){
				TXNserialNum = regreply.getSerialNum();
				dbo.println("Registered with server with Serial number: " + TXNserialNum);
				// run() is on a worker thread, so the tab change is posted to the event dispatch
				// thread.
				if (GUI instanceof MonitorClientGUIFrame) java.awt.EventQueue.invokeLater(() -> ((MonitorClientGUIFrame) GUI).enableTabs(true));
				socket.close();
				return true;
			}
			
			socket.close();

		}catch(BindException e){
			System.out.println(e.toString());
			dbo.println( e.toString() );
		}catch(ConnectException e){
			System.out.println(e.toString());
			dbo.println( e.toString() );
		}catch(UnknownHostException e){
			System.out.println(e.toString());
			dbo.println( e.toString() );
		}catch(Exception e){
			e.printStackTrace();
			dbo.println(e.toString());
		}
		// RemoteServer may be null when the host could not be resolved. The guard lets this
		// message still print.
		dbo.println("Attempt to register failed. Is server " + (RemoteServer == null ? null : RemoteServer.getHostAddress()) + ":" + RemotPortNum + " accessible?");
		return false;
	}

	@Override
	public void run() {
		register("Test", "test");
	}

	@Override
	public void windowActivated(java.awt.event.WindowEvent arg0) {}
	@Override
	public void windowClosed(java.awt.event.WindowEvent arg0) {}
	
	@Override
	public void windowClosing(java.awt.event.WindowEvent arg0) {}
	@Override
	public void windowDeactivated(java.awt.event.WindowEvent arg0) {}
	@Override
	public void windowDeiconified(java.awt.event.WindowEvent arg0) {}
	@Override
	public void windowIconified(java.awt.event.WindowEvent arg0) {}
	@Override
	public void windowOpened(java.awt.event.WindowEvent arg0) {}
	
	public static void main(String[] args)
	{
		MonitorClientGUIFrame Pad = new MonitorClientGUIFrame();
		JEPlusMonitorClient User = (args.length > 0) ? new JEPlusMonitorClient(args[0], 2992, "0", Pad, true)
												: new JEPlusMonitorClient("127.0.0.1", 2992, "0", Pad, true);
		Pad.setUser(User);
		Pad.setVisible(true);
		(new Thread(Pad)).start();
		(new Thread(User)).start();
	}
	
	/**
	 * Sends any transaction and logs the reply. Failures are only logged, and the caller is not
	 * told.
	 */
	public void sendArbitraryTxn(ATXN atxn) 
	{
		try
		{
			@SuppressWarnings("resource")
			Socket socket = new Socket(RemoteServer, RemotPortNum); //Open a connection socket
			dbo.println("Sending " + atxn.toString() + " to Server: " + RemotPortNum + "@" + RemoteServer.getHostName());
			ObjectOutputStream outstream = new ObjectOutputStream(socket.getOutputStream());
			ATXN packet = atxn;
			outstream.writeObject(packet);
			outstream.flush();
			
			ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
			// A reply that is not an RTXN throws ClassCastException, which the generic handler
			// below catches.
			RTXN reply = (RTXN) input.readObject();
			String info = reply.toString();
			if (info != null) {
				dbo.println("Reply received: " + info);
				socket.close();
			}
			socket.close();
			dbo.println("Arbitrary transaction sent to server " + RemoteServer.getHostAddress() + ":" + RemotPortNum + " ==> " + packet.toString());
			
		}catch(BindException e){
			System.out.println(e.toString());
			dbo.println( e.toString() );
		}catch(ConnectException e){
			System.out.println(e.toString());
			dbo.println( e.toString() );
		}catch(UnknownHostException e){
			System.out.println(e.toString());
			dbo.println( e.toString() );
		}catch(Exception e){
			e.printStackTrace();
			dbo.println(e.toString());
		}
	}
}
