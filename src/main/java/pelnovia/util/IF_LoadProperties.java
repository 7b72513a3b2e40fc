package pelnovia.util;

import java.io.Serializable;
import java.util.Properties;

/**
 * <b>Title:          	IF_LoadProperties.java
 *
 * <br><b>Description:   	Interface for loading/importing configuration properties
 */


public interface IF_LoadProperties extends Serializable
{
	/**
	 * Keys are formed as prefix plus a suffix, as Dimension reads prefix+".Length".
	 */
	public void loadProperties(Properties prop, String prefix);

}
