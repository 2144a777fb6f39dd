/*
 * Lock-free queue for exactly one producer thread calling offer and one consumer thread calling
 * poll, peek or clear. Elements live in fixed-size AtomicReferenceArray chunks whose extra last
 * slot links to the next chunk. When the producer finds no room, it starts a new chunk and leaves
 * jumpMarker in the old slot, which tells the consumer to follow the link. A null slot means
 * empty, so null elements are refused. Both indexes only grow, and masking them picks the slot.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;
import io.reactivex.internal.util.Pow2;

/**
 * Single-producer single-consumer queue that grows by linking new array chunks.
 */
public final class LinkedArraySpscQueue<T> implements Queue<T> {
    /**
     * Marks a slot whose element moved to the next chunk; it is compared by identity only.
     */
    public static final Object jumpMarker = new Object();
    /**
     * How far ahead the producer probes, read from a system property with 4096 as the default;
     * updateLookAhead caps it per chunk.
     */
    public static final int lookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    public AtomicReferenceArray<Object> consumerBuffer;
    public final AtomicLong consumerIndex;
    public final AtomicLong producerIndex;
    public AtomicReferenceArray<Object> producerBuffer;
    /**
     * While its index is below this limit, the producer writes without probing. Only the producer
     * touches this field.
     */
    public long producerLimit;
    public int consumerMask;
    public int lookAhead;
    public int producerMask;

    public LinkedArraySpscQueue(int row) {
        AtomicReferenceArray<Object> auxRef;
        // Capacity is rounded up to a power of two, at least 8, so masking with capacity - 1 works
        // as a modulo. For example, 10 becomes 16 with mask 15.
        row = Pow2.roundToPowerOfTwo(Math.max(8, row));
        int i = row - 1;
        this.consumerIndex = new AtomicLong();
        this.producerIndex = new AtomicLong();
        // The extra slot past the mask range holds the link to the next chunk, so 16 data slots
        // need an array of length 17.
        auxRef = new AtomicReferenceArray<>(row + 1);
        this.producerBuffer = auxRef;
        this.producerMask = i;
        this.updateLookAhead(row);
        this.consumerBuffer = auxRef;
        this.consumerMask = i;
        // The first limit is mask - 1, which is 14 for capacity 16.
        this.producerLimit = (long) (i - 1);
        this.setProducerIndex(0);
    }

    public boolean add(T t) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends T> collection) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        // Polls until poll returns null and the two indexes agree; only the consumer thread may
        // call this.
        while (poll() != null || !isEmpty()) {
        }
    }

    public boolean contains(Object obj) {
        throw new UnsupportedOperationException();
    }

    public boolean containsAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    public T element() {
        throw new UnsupportedOperationException();
    }

    public boolean isEmpty() {
        // With the other thread active, the answer may already be stale when it returns.
        return readProducerIndex() == loadConsumerIndex();
    }

    public Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }

    public static int calcElementIndex(long j, int i) {
        // Masking wraps the ever-growing index into the chunk. For example, index 37 with mask 15
        // gives slot 5.
        return offset((int) j & i);
    }

    public static <E> Object readElement(AtomicReferenceArray<Object> atomicReferenceArray, int i) {
        return atomicReferenceArray.get(i);
    }

    public static void writeElement(AtomicReferenceArray<Object> atomicReferenceArray, int i, Object obj) {
        atomicReferenceArray.lazySet(i, obj);
    }

    public final void updateLookAhead(int i) {
        // A quarter of the capacity, at most lookaheadStep; for example, 4 for capacity 16.
        this.lookAhead = Math.min(i / 4, lookaheadStep);
    }

    public boolean offer(T t) {

        if (t == null) {
            throw new NullPointerException();
        }

        AtomicReferenceArray producerBuffer = this.producerBuffer;
        long producerIndex = this.getProducerIndex();
        int producerMask = this.producerMask;
        int i = this.calcElementIndex(producerIndex, producerMask);
        if (producerIndex < this.producerLimit) return this.offerWithinLimit(producerBuffer, t, producerIndex, i);
        // Probes lookAhead slots ahead. If that slot is empty, the consumer has passed it, so the
        // limit moves to just before it. For example, index 14 with lookAhead 4 probes slot 18 &
        // 15 = 2.
        long ll = (long) this.lookAhead + producerIndex;
        if (this.readElement(producerBuffer, this.calcElementIndex(ll, producerMask)) == null) {
            this.producerLimit = ll - 1L;
            return this.offerWithinLimit(producerBuffer, t, producerIndex, i);
        }
        long l = 1L + producerIndex;
        // Even when the lookahead slot is taken, writing still goes ahead if the next slot is
        // empty. The limit is not moved, so the next offer probes again.
        if (this.readElement(producerBuffer, this.calcElementIndex(l, producerMask)) == null) {
            return this.offerWithinLimit(producerBuffer, t, producerIndex, i);
        }
        // Both probes found data: from the producer's view the chunk is full, so a new chunk is
        // started.
        this.resize(producerBuffer, producerIndex, i, t, producerMask);
        return true;
    }

    public static int offset(int i) {
        return i;
    }

    public final void resize(AtomicReferenceArray<Object> atomicReferenceArray, long j, int i, T t, long j2) {
        // The new chunk has the same length; chunks never grow, they only chain.
        AtomicReferenceArray atomicReferenceArray2 = new AtomicReferenceArray(atomicReferenceArray.length());
        this.producerBuffer = atomicReferenceArray2;
        // j2 is the mask, so the new limit is index + mask - 1.
        this.producerLimit = (j2 + j) - 1;
        this.setProducerIndex(j + 1);
        // The element goes to the same offset in the new chunk, which is where the consumer looks
        // after following the link.
        writeElement(atomicReferenceArray2, i, t);
        linkNextBuffer(atomicReferenceArray, atomicReferenceArray2);
        // The marker is written after the element and the link, so a consumer that reads the
        // marker finds both in place.
        writeElement(atomicReferenceArray, i, jumpMarker);
    }

    public final boolean offerWithinLimit(AtomicReferenceArray<Object> atomicReferenceArray, T t, long j, int i) {
        // The consumer decides from the slot's content, not from this index, whether an element is
        // there.
        this.setProducerIndex(j + 1);
        writeElement(atomicReferenceArray, i, t);
        return true;
    }

    public final void linkNextBuffer(AtomicReferenceArray<Object> atomicReferenceArray, AtomicReferenceArray<Object> atomicReferenceArray2) {
        // The link lives in the extra slot at length - 1, outside the masked data range.
        writeElement(atomicReferenceArray, offset(atomicReferenceArray.length() - 1), atomicReferenceArray2);
    }

    public final AtomicReferenceArray<Object> nextArray(AtomicReferenceArray<Object> atomicReferenceArray) {
        return (AtomicReferenceArray) readElement(atomicReferenceArray, offset(atomicReferenceArray.length() - 1));
    }

    public T peek() {
        AtomicReferenceArray<Object> consumerBuffer = this.consumerBuffer;
        long consumerIndex = getConsumerIndex();

        int consumerMask = this.consumerMask;
        int i = this.calcElementIndex(consumerIndex, consumerMask);

        Object objEle = this.readElement(consumerBuffer, i);
        // On a marker, peek also moves the consumer to the next chunk.
        return objEle == jumpMarker ? peekNextBuffer(this.nextArray(consumerBuffer), consumerIndex, consumerMask) : (T) objEle;
    }

    public final T peekNextBuffer(AtomicReferenceArray<Object> atomicReferenceArray, long j, int i) {
        this.consumerBuffer = atomicReferenceArray;
        return (T) readElement(atomicReferenceArray, calcElementIndex(j, i));
    }

    public T poll() {
        AtomicReferenceArray<Object> consumerBuffer = this.consumerBuffer;
        long consumerIndex = getConsumerIndex();
        int consumerMask = this.consumerMask;
        int i = this.calcElementIndex(consumerIndex, consumerMask);

        Object objEle = this.readElement(consumerBuffer, i);
        boolean flag = objEle == jumpMarker;
        // A null slot means nothing is published yet. A marker means following the link and
        // reading the same index there.
        if (flag || objEle == null) return flag ? this.pollNextBuffer(this.nextArray(consumerBuffer), consumerIndex, consumerMask) : (T) null;

        // Clearing the slot frees it for the producer's null probes.
        this.setConsumerIndex(consumerIndex + 1);
        this.writeElement(consumerBuffer, i, (Object) null);
        return (T) objEle;
    }

    public final T pollNextBuffer(AtomicReferenceArray<Object> atomicReferenceArray, long j, int i) {
        this.consumerBuffer = atomicReferenceArray;
        int elementIndex = calcElementIndex(j, i);
        Object objEle = readElement(atomicReferenceArray, elementIndex);
        // If the element is not visible yet, this returns null. consumerBuffer already points at
        // the new chunk, so the next poll reads it from there.
        if (objEle == null) return (T) null;
        this.setConsumerIndex(j + 1);
        writeElement(atomicReferenceArray, elementIndex, (Object) null);
        return (T) objEle;
    }

    public boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    public T remove() {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        long loadConsumerIndex = loadConsumerIndex();
        // Rereads until the consumer index is the same before and after reading the producer
        // index, so both values form a consistent pair. For example, consumer 5 and producer 12
        // give 7.
        while (true) {
            long readProducerIndex = readProducerIndex();
            long loadConsumerIndex2 = loadConsumerIndex();
            if (loadConsumerIndex == loadConsumerIndex2) return (int) (readProducerIndex - loadConsumerIndex2);

            loadConsumerIndex = loadConsumerIndex2;
        }
    }

    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    public <E> E[] toArray(E[] es) {
        throw new UnsupportedOperationException();
    }

    public final void setProducerIndex(long j) {
        this.producerIndex.lazySet(j);
    }

    public final long getProducerIndex() {
        return this.producerIndex.get();
    }

    public final void setConsumerIndex(long j) {
        this.consumerIndex.lazySet(j);
    }

    public final long getConsumerIndex() {
        return this.consumerIndex.get();
    }

    public final long loadConsumerIndex() {
        return this.consumerIndex.get();
    }

    public final long readProducerIndex() {
        return this.producerIndex.get();
    }
}
