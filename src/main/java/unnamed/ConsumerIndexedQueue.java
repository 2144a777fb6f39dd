/*
 * Adds a consumerIndex field to the circular array queue and looks up its memory offset once, so
 * UnsafeAccess can address it directly.
 */
package unnamed;

public abstract class ConsumerIndexedQueue<E> extends rx.internal.util.unsafe.ConcurrentCircularArrayQueue<E> {
    public static final long CONSUMER_INDEX_OFFSET;
    static {
        CONSUMER_INDEX_OFFSET = (long)UnsafeAccess.fieldOffset(ConsumerIndexedQueue.class, "consumerIndex");
    }


    public long consumerIndex;


    public ConsumerIndexedQueue(int ver) {
        super(ver);
    }

}
