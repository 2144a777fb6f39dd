/*
 * A bounded single-producer single-consumer queue over the ring buffer inherited from
 * ElementListener, where a null slot means free and a non-null slot means occupied. offer stores
 * into the slot and then advances producerIndex, and poll reads and clears the slot and then
 * advances consumerIndex. Both indices are AtomicLongs published with lazySet. producerLimit is
 * read and written only by offer, and lets it skip slot checks until the index reaches a slot
 * already seen to be free.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class BoundedSpscQueue<E> extends ElementListener<E> {

    /**
     * The default of 4096 can be replaced through the system property named here.
     */
    public final static Integer LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    public final AtomicLong producerIndex = new AtomicLong();
    public final AtomicLong consumerIndex = new AtomicLong();
    public final int lookAheadStep;
    public long producerLimit;

    public BoundedSpscQueue(int capacity)
    {
        super(capacity);
        // Example: capacity 64 gives a step of 16, while capacity 65536 is capped at 4096; a
        // capacity below 4 gives 0, so the look-ahead probes the current slot itself.
        lookAheadStep = Math.min(capacity / 4, LOOKAHEAD_STEP);
    }

    public final long consumerIndex()
    {
        return this.consumerIndex.get();
    }

    public final long producerIndex()
    {
        return this.producerIndex.get();
    }

    public final void setConsumerIndex(long newValue)
    {
        consumerIndex.lazySet(newValue);
    }

    @Override
    public boolean isEmpty()
    {
        return (this.producerIndex() == this.consumerIndex());
    }

    public final void setProducerIndex(long newValue)
    {
        producerIndex.lazySet(newValue);
    }

    @Override
    public boolean offer(final E e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        final AtomicReferenceArray<E> buffer = this.buffer;
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        int offset = maskedOffset(producerIndex, mask);

        // Look ahead for a free slot; only when none is found there is the current slot checked
        if (producerIndex >= producerLimit) {
            // Because the consumer clears slots in index order, a free slot lookAheadStep ahead
            // implies every slot up to it is free as well.
            final long lookAheadElementOffset = producerIndex + lookAheadStep;
            if (null == loadElement(buffer, maskedOffset(lookAheadElementOffset, mask))) {
                // Later offers below this limit store without reading any slot, e.g. with a step
                // of 16 the next 16 offers skip the check.
                producerLimit = lookAheadElementOffset;
            }
            else if (null != loadElement(buffer, offset)) {
                // The look-ahead slot is taken and so is the current one, so the queue is full.
                return false;
            }
        }

        // The element is stored before the index moves, so isEmpty and size never count a slot
        // that is still unset.
        storeElement(buffer, offset, e);
        setProducerIndex(producerIndex + 1);
        return true;
    }

    @Override
    public E peek() {
        return loadElementAt(elementOffset(consumerIndex.get()));
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = elementOffset(consumerIndex);
        final AtomicReferenceArray<E> buffer = this.buffer;
        final E e = loadElement(buffer, offset);
        if (null == e) {
            return null;
        }

        // The slot is nulled before the index moves, and that null is what offer reads as free
        // space.
        storeElement(buffer, offset, null);

        setConsumerIndex(consumerIndex + 1);
        return e;
    }

    @Override
    public int size()
    {
        // Re-read the consumer index until it is unchanged around the read of the producer index.
        long after = consumerIndex();
        // Loops until two reads of consumerIndex agree, so the result pairs a producer index with
        // a consumer index from the same moment.
        while (true) {
            final long currentConsumerIndex = after;
            final long currentProducerIndex = producerIndex();
            after = consumerIndex();
            if (currentConsumerIndex == after) {
                // Example: producer 10 and consumer 7 give 3; the cast assumes the count fits in
                // an int.
                return ((int) (currentProducerIndex - after));
            }
        }
    }
}
