/*
 * Abstract queue base whose constructor passes its int argument unchanged to the circular array
 * queue superclass.
 */
package unnamed;

public abstract class BoundedBuffer<E> extends rx.internal.util.unsafe.ConcurrentCircularArrayQueue<E> {

    public BoundedBuffer(int mask) {
        super(mask);

    }

}
