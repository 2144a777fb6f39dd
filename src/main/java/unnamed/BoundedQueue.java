/*
 * Abstract base that passes its capacity straight to ConsumerIndexedQueue and adds nothing else.
 */
package unnamed;

public abstract class BoundedQueue<E> extends ConsumerIndexedQueue<E> {


    public BoundedQueue(int capacity) {
        super(capacity);
    }
}
