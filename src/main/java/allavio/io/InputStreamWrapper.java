/*
 * Lets an object hand out the InputStream it wraps.
 */
package allavio.io;

import java.io.InputStream;

public interface InputStreamWrapper {

	InputStream getWrappedInputStream();
}
