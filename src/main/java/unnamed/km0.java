package unnamed;

import java.nio.ByteBuffer;
import com.bumptech.glide.load.data.DataRewinder;

/**
 * A {@link DataRewinder} for {@link ByteBuffer}s.
 */
public class km0 implements DataRewinder<ByteBuffer> {

    public final ByteBuffer a;

    public km0(ByteBuffer buffer) {
        a = buffer;
    }

    /**
     * Rewinds to position 0 on each call, so every reader starts at the beginning. The same buffer
     * instance is returned each time.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        a.position(0);
        return a;
    }

    /**
     * Holds nothing to release.
     */
    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Factory for producing {@link km0}s from {@link ByteBuffer}s.
     */
    public static class a implements DataRewinder.Factory<ByteBuffer> {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new km0(data);
        }
    }
}
