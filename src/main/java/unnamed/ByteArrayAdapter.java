/*
 * Tells Glide's array pool how to handle byte arrays: they are logged under "ByteArrayPool", sized
 * by their length, and created on demand.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayAdapterAccess;

public final class ByteArrayAdapter implements ArrayAdapterAccess<byte[]> {
    @Override
    public String getTag() {
        return "ByteArrayPool";
    }

    @Override
    public int getArrayLength(byte[] buffer) {
        return buffer.length;
    }

    @Override
    public int getElementSizeInBytes() {
        // With one byte per element, the pool's byte count equals the array length.
        return 1;
    }

    @Override
    public byte[] newArray(int size) {
        return new byte[size];
    }
}
