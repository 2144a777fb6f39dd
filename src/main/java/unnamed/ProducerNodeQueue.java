/*
 * Base for a linked queue that keeps its producer node in a field, read with volatile semantics
 * through Unsafe at a precomputed offset and written with a plain field store.
 */
package unnamed;

import rx.internal.util.atomic.LinkedQueueNode;

public abstract class ProducerNodeQueue<E> extends java.util.AbstractQueue<E> {

    public final LinkedQueueNode<E> getProducerNode() {
        return (LinkedQueueNode<E>) UnsafeAccess.unsafe.getObjectVolatile(this,
            producerNodeOffset); // volatile read of the producer node
    }

    public final void setProducerNode(LinkedQueueNode<E> nextNode) {
        this.producerNode = nextNode;
    }
    /**
     * The offset is looked up by field name, so renaming producerNode breaks this lookup.
     */
    public static final long producerNodeOffset = UnsafeAccess.fieldOffset(
            ProducerNodeQueue.class, "producerNode");

    public LinkedQueueNode<E> producerNode;
}
