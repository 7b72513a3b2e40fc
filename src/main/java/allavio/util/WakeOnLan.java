package allavio.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a Wake-on-LAN magic packet: six 0xFF bytes then the MAC address sixteen times, over UDP to
 * port 9 of the given address.
 */
public class WakeOnLan {
    final static Logger logger = LoggerFactory.getLogger(WakeOnLan.class);
    public static final int PORT = 9;

    /** @param mac the MAC address as six hexadecimal bytes separated by '-' or ':' */
    public static boolean sendPacket(String broadcastIp, String mac) {
        String[] hex = mac.split("[:-]");
        // With six groups the packet is 6 + 16×6 = 102 bytes.
        byte[] packet = new byte[6 + 16 * hex.length];
        for (int i = 0; i < 6; i++) packet[i] = (byte) 0xff;
        // Byte i gets group (i-6) mod the number of groups. A group that is not hex throws here,
        // before the try, so it escapes this method.
        for (int i = 6; i < packet.length; i++) packet[i] = (byte) Integer.parseInt(hex[(i - 6) % hex.length], 16);
        try (DatagramSocket socket = new DatagramSocket()) {
            // Broadcast is enabled so that the address may be a broadcast address.
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(broadcastIp), PORT));
            return true;
        } catch (Exception ex) {
            logger.error("Cannot send the magic packet for " + mac + " to " + broadcastIp, ex);
            return false;
        }
    }
}
