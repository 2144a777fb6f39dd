/*
 * Gives Glide a DataRewinder over a ByteBuffer: rewinding sets the position back to 0 and returns
 * the same buffer, so each reader starts from the beginning; the nested Factory wraps any buffer
 * it is given.
 */
package unnamed;

import java.nio.ByteBuffer;
import com.bumptech.glide.load.data.DataRewinder;

/**
 * A {@link DataRewinder} for {@link ByteBuffer}s.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {

    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer rewindAndGet() {
        // Only the position changes; limit and contents stay as they were.
        buffer.position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Factory for producing {@link ByteBufferRewinder}s from {@link ByteBuffer}s.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
