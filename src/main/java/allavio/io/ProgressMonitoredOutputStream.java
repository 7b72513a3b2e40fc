/*
 * Passes writes on to the wrapped stream and adds their sizes to a shared watcher.
 */
package allavio.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that counts the bytes written through it into a progress watcher.
 */
public class ProgressMonitoredOutputStream extends FilterOutputStream implements OutputStreamWrapper {
    protected BytesProgressWatcher Watcher;

    public ProgressMonitoredOutputStream(OutputStream out, BytesProgressWatcher watcher) {
        super(out);
        Watcher = watcher;
    }

    @Override
    public void write(int b) throws IOException {
        // The byte is counted only after the underlying write returns, so a write that throws is
        // not counted.
        out.write(b);
        Watcher.addBytesTransferred(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Overridden so the whole range goes to the wrapped stream in one call.
        // FilterOutputStream's own version would send it byte by byte through write(int). A full
        // 8192-byte buffer adds 8192.
        out.write(b, off, len);
        Watcher.addBytesTransferred(len);
    }

    @Override
    public OutputStream getWrappedOutputStream() {
        return out;
    }
}
