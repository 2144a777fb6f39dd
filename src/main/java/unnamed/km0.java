package unnamed;

import java.nio.ByteBuffer;

/**
 * A {@link uh0} for {@link ByteBuffer}s.
 */
public class km0 implements uh0<ByteBuffer> {

    public final ByteBuffer a;

    public km0(ByteBuffer buffer) {
        a = buffer;
    }

    /**
     * Rewinds to position 0 on each call, so every reader starts at the beginning. The same buffer
     * instance is returned each time.
     */
    @Override
    public ByteBuffer a() {
        a.position(0);
        return a;
    }

    /**
     * Holds nothing to release.
     */
    @Override
    public void b() {
        // Do nothing.
    }

    /**
     * Factory for producing {@link km0}s from {@link ByteBuffer}s.
     */
    public static class a implements uh0.a<ByteBuffer> {

        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }

        @Override
        public uh0<ByteBuffer> b(ByteBuffer data) {
            return new km0(data);
        }
    }
}
