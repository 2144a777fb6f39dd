/*
 * Exposes a ByteBuffer as a byte source read by absolute position, limited to int-sized positions,
 * where any read at or past the buffer limit returns -1. Bulk reads move the buffer's own
 * position, so callers should not rely on that position after a read. close frees native memory
 * only for direct buffers, through a privileged cleaner action.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.AccessController;

public class ByteBufferSource implements ByteSource
{
    public final ByteBuffer buffer;

    public ByteBufferSource(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }

    @Override
    public int read(long position)
    {
        if (position > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Position must be less than Integer.MAX_VALUE");

        try
        {
            if (position >= buffer.limit())
                return -1;

            byte b = buffer.get((int) position);
            // Masking turns the signed byte into the range 0..255 (byte -1 becomes 255), which
            // leaves -1 free to mean end of data.
            return b & 0xff;
        }
        catch (BufferUnderflowException e)
        {
            return -1;
        }
    }

    @Override
    public int read(long forPosition, byte[] bytes, int start, int length)
    {
        if (forPosition > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Position must be less than Integer.MAX_VALUE");

        if (forPosition >= buffer.limit())
            return -1;

        // The shared buffer is moved to the requested absolute position before reading.
        ((Buffer) buffer).position((int) forPosition);
        // Reads no further than the limit: with limit 100, position 90 and length 20, only 10
        // bytes are copied and 10 is returned.
        int rem = Math.min(length, buffer.remaining());

        buffer.get(bytes, start, rem);

        return rem;
    }

    @Override
    public long size()
    {
        return buffer.limit();
    }

    /**
     * Releases the memory of a direct buffer.
     */
    @Override
    public void close()
    {
        ByteBuffer buf = buffer;
        // Heap buffers have no native memory to free and are left to garbage collection.
        if (buf == null || !buf.isDirect())
            return;

        // The cleaner runs inside a privileged block.
        AccessController.doPrivileged(new DirectBufferCleaner(buf)).booleanValue();
    }
}
