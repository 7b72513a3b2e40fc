package allavio.io;

/**
 * Counts the bytes of a transfer of known size.
 */
public class BytesProgressWatcher {
    protected long BytesToTransfer;
    /**
     * Volatile, so a thread reading progress sees the latest count.
     */
    protected volatile long BytesTransferred = 0;

    public BytesProgressWatcher(long bytesToTransfer) {
        BytesToTransfer = bytesToTransfer;
    }

    public void addBytesTransferred(long n) {
        BytesTransferred += n;
    }

    public long getBytesTransferred() {
        return BytesTransferred;
    }

    /** The size of the transfer, at least 1 so that progress can be taken as a fraction of it */
    public long getBytesToTransfer() {
        return Math.max(1, BytesToTransfer);
    }
}
