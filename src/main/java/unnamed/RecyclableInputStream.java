/*
 * A pooled InputStream wrapper that turns read and skip IOExceptions into end-of-stream results
 * and keeps the exception for the caller. obtain takes a wrapper from a shared static queue, or
 * creates one, and attaches the stream. recycle clears the stream and the stored exception, then
 * puts the wrapper back in the queue. Callers should check getException after reading and before
 * recycle, because recycle erases it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import com.bumptech.glide.util.Util;

public class RecyclableInputStream extends InputStream {
    /**
     * Shared by all threads, so every access to it is made under its own lock.
     */
    public static final Queue<RecyclableInputStream> pool = Util.createQueue(0);
    public InputStream stream;
    public IOException exception;

    public static RecyclableInputStream obtain(InputStream stream) {
        RecyclableInputStream result;
        synchronized (pool) {
            result = pool.poll();
        }
        if (result == null) {
            result = new RecyclableInputStream();
        }
        result.setStream(stream);
        return result;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    public IOException getException() {
        return exception;
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read(byte[] buffer) {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            // A failed read looks like end of stream (-1); only the stored exception tells the two
            // apart.
            exception = e;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Does not close the wrapped stream. After recycling, calls on this instance throw a
     * NullPointerException until obtain attaches a new stream.
     */
    public void recycle() {
        exception = null;
        this.stream = null;
        synchronized (pool) {
            pool.offer(this);
        }
    }

    @Override
    public int read() {
        try {
            return stream.read();
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        try {
            return stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public long skip(long byteCount) {
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            // Unlike the reads, a failed skip reports 0 bytes skipped, not -1.
            return 0;
        }
    }
}
