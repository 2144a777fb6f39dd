/*
 * The base of queues stored in an AtomicReferenceArray whose length is the capacity rounded up to
 * a power of two. This lets an index map to a slot by masking with length minus one. Iteration is
 * unsupported, and the queue operations are left to subclasses.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Base of the array-backed queues: a power-of-two slot array with ordered element access.
 */
public abstract class ElementListener<E> extends AbstractQueue<E> {
    public final AtomicReferenceArray<E> buffer;
    public final int mask;

    public ElementListener(int capacity) {
        int actualCapacity = io.reactivex.internal.util.Pow2.roundToPowerOfTwo(capacity);
        this.mask = actualCapacity - 1;
        this.buffer = new AtomicReferenceArray<E>(actualCapacity);
    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    public final int maskedOffset(long index, int mask) {
        // For example, capacity 5 rounds up to 8 and the mask is 7, so index 13 maps to slot 5.
        // Casting to int first keeps the low bits the mask needs.
        return (int) index & mask;
    }

    public final int elementOffset(long index) {
        return (int) index & mask;
    }

    public final E loadElement(AtomicReferenceArray<E> buffer, int offset) {
        return buffer.get(offset);
    }

    public final E loadElementAt(int offset) {
        return buffer.get(offset);
    }

    public final void storeElement(AtomicReferenceArray<E> buffer, int offset, E value) {
        // lazySet is an ordered store. It is not reordered with earlier writes, but other threads
        // may see it a little later.
        buffer.lazySet(offset, value);
    }
}
