/*
 * Abstract base for a node-linked queue that keeps a producer node and a consumer node in atomic
 * references, reading emptiness and size by comparing and walking between those two nodes.
 * Subclasses do the linking and set both nodes, and iteration is not supported.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.util.atomic.LinkedQueueNode;

public abstract class LinkedQueue<E> extends AbstractQueue<E> {
    public final AtomicReference<LinkedQueueNode<E>> producerNode;

    public final AtomicReference<LinkedQueueNode<E>> consumerNode;

    public LinkedQueue() {
        producerNode = new AtomicReference<LinkedQueueNode<E>>();
        consumerNode = new AtomicReference<LinkedQueueNode<E>>();
    }

    public final LinkedQueueNode<E> lvProducerNode() {
        return producerNode.get();
    }


    /**
     * lazySet is an ordered store that may become visible to other threads later than a plain
     * volatile write would.
     */
    public final void soProducerNode(LinkedQueueNode<E> node) {
        producerNode.lazySet(node);
    }

    public final LinkedQueueNode<E> lvConsumerNode() {
        return consumerNode.get();
    }

    public final void soConsumerNode(LinkedQueueNode<E> node) {
        consumerNode.lazySet(node);
    }

    public final LinkedQueueNode<E> getProducerNode() {
        return lvProducerNode();
    }

    public final LinkedQueueNode<E> getConsumerNode() {
        return lvConsumerNode();
    }

    @Override
    public final Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isEmpty() {
        // Empty exactly when the consumer has reached the producer node; before any node is set
        // both are null, which also counts as empty.
        return lvConsumerNode() == lvProducerNode();
    }

    @Override
    public final int size() {

        // Reads the consumer before the producer and counts links from one to the other, capping
        // at Integer.MAX_VALUE; the count is a snapshot that may be stale once returned.
        LinkedQueueNode<E> chaserNode = lvConsumerNode();
        final LinkedQueueNode<E> producerNode = lvProducerNode();
        int size = 0;

        while (chaserNode != producerNode && size < Integer.MAX_VALUE) {
            LinkedQueueNode<E> next;
            // Spin until the producer has linked the next node
            while ((next = chaserNode.lvNext()) == null)
                ;
            chaserNode = next;
            size++;
        }
        return size;
    }
}
