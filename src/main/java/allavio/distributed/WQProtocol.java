package allavio.distributed;

import java.io.Serializable;

// WQProtocol -- base of every message; the protocol tag is "A" for requests and "R" for replies
public class WQProtocol implements Serializable
{
    static final long serialVersionUID = -3116402981154876350L;

    String protocol;

    /**
     * A message built without a tag counts as a reply ("R").
     */
    public WQProtocol() { protocol = "R"; }
    public WQProtocol(String protocol) { this.protocol = protocol; }

    /**
     * Subclasses append their own fields after this "A: " or "R: " prefix.
     */
    public String toString() { return protocol + ": "; }
}
