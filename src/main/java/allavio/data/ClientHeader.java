/*
 * Describes a client by name, version, host name, host address and MAC address. The two-argument
 * constructor fills the host fields by asking the local machine. getClientIDString joins name,
 * host name and MAC with "@", and parseClientHeader splits such an ID back into those three
 * fields.
 */
package allavio.data;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

import allavio.distributed.AClientTXN;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client metadata
 *
 */
public class ClientHeader {

    static final Logger logger = LoggerFactory.getLogger(ClientHeader.class);
    String Name = null;
    String Version = null;
    String HostName = null;
    String MAC = null;
    String HostAddress = null;

    public ClientHeader() {
    }

    public ClientHeader(String name, String ver) {
        Name = name;
        Version = ver;

        try {
            InetAddress localhost = InetAddress.getLocalHost();
            HostName = localhost.getHostName();
            HostAddress = localhost.getHostAddress();
            // The interface lookup or its hardware address can come back null, so a
            // NullPointerException is caught with the network exceptions.
            byte[] mac = NetworkInterface.getByInetAddress(localhost).getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Each byte becomes two uppercase hex digits, with a hyphen between bytes but none
                // after the last; for example, two bytes 0x0A and 0x1B give "0A-1B".
                buf.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            MAC = buf.toString();
        } catch (UnknownHostException | SocketException | NullPointerException ex) {
            logger.error("Error gathering client information.", ex);
            // If the lookup fails, MAC becomes "UNKNOWN", but HostName and HostAddress may stay
            // null when getLocalHost itself failed.
            MAC = "UNKNOWN";
        }
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String HostName) {
        this.HostName = HostName;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getHostAddress() {
        return HostAddress;
    }

    public void setHostAddress(String HostAddress) {
        this.HostAddress = HostAddress;
    }

    /**
     * Client ID string in format "Name@HostName@MAC"
     *
     * @return Client ID string
     */
    public String getClientIDString() {
        // parseClientHeader splits on "@", so each part must be free of "@" to come back in the
        // same fields.
        return Name + "@" + HostName + "@" + MAC;
    }

    /**
     * Helper, converting an AClientTXN into a ClientHeader.
     *
     * @param actxn the TXN
     * @return ClientHeader with properties populated
     */
    public static ClientHeader parseClientHeader(AClientTXN actxn) {
        ClientHeader header = new ClientHeader();
        // Missing parts leave their fields null; for example, "tool@host" sets Name and HostName,
        // and MAC stays null.
        String[] cid = actxn.getClientId().split("@");
        if (cid.length > 0) {
            header.setName(cid[0]);
        }
        if (cid.length > 1) {
            header.setHostName(cid[1]);
        }
        if (cid.length > 2) {
            header.setMAC(cid[2]);
        }
        // The host address comes from the transaction's client address, not from the ID string.
        header.setHostAddress(actxn.getClientAddress().getHostAddress());
        header.setVersion(actxn.getClientVersion());
        return header;
    }
}
