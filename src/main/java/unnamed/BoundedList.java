/*
 * Abstract subclass that passes its initialCapacity unchanged to ConcurrentCircularArrayQueue.
 */
package unnamed;

public abstract class BoundedList<E> extends rx.internal.util.unsafe.ConcurrentCircularArrayQueue<E> {
    public BoundedList(int initialCapacity) {
        super(initialCapacity);
    }
}
