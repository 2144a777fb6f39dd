/*
 * Writes buffered bytes to an output stream as DATA chunks; a buffer size of zero or less falls
 * back to 1024 * 32 = 32768 bytes.
 */
package unnamed;

import java.io.OutputStream;

public class BufferedOutputWrapper extends DeflaterOutput {
    public final OutputStream out;
    public byte[] buffer = null;

    public BufferedOutputWrapper(OutputStream out, int bufferSpace) {
        super(bufferSpace <= 0 ? 1024 * 32 : bufferSpace);
        this.out = out;
    }

    @Override
    public final void flushBuffer(byte[] data, int length) {
        // When buffer is null or empty, size equals length, and only then is the incoming data set
        // on the chunk before it is written.
        int size = (this.buffer == null ? length : length + this.buffer.length);
        RawChunk chunk = new RawChunk(size, ChunkType.DATA, false);
        if (length == size) {
            chunk.data = data;
        }

        chunk.writeTo(this.out);
    }
}
