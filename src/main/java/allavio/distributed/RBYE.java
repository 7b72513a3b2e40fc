package allavio.distributed;

import java.io.Serializable;

/**
 * Offline version of RTXN, to indicate that no response is needed.
 * 
 * Note the RBYE is serializable.
 * 
 * @see RTXN
 */
public class RBYE extends RTXN
implements Serializable{
	/**
	 * To identify a version control to the class file.
	 */
	static final long serialVersionUID = 725569016296502015L;
}
