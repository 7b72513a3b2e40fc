/*
 * Lets an object hand out the OutputStream it wraps.
 */
package allavio.io;

import java.io.OutputStream;

public interface OutputStreamWrapper {

	OutputStream getWrappedOutputStream();
}
