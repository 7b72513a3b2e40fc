package allavio.distributed;

import java.io.Serializable;

// RCMD -- exec node manager --> job server; answer to ACMD: an acknowledgement, a text or an object
public class RCMD extends RTXN implements Serializable
{
    static final long serialVersionUID = -7719931905207331021L;

    public boolean Acknowledgement;
    public String TextContent;
    public Object ObjectContent;

    public RCMD(long sn, boolean ack, String text, Object content) {
        // The code is always "CMD". The flag, text and content are stored as given, and the
        // content can be any object the peer can deserialize.
        super("CMD", sn); Acknowledgement = ack; TextContent = text; ObjectContent = content;
    }

    public String toString() { return super.toString() + "; ack = " + Acknowledgement; }

    // Accessors
    public boolean getAcknowledgement() { return Acknowledgement; }
    public String getTextContent() { return TextContent; }
    public Object getObjectContent() { return ObjectContent; }
}
