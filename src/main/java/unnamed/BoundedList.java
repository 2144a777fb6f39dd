package unnamed;

/**
 * Adds no behaviour of its own; initialCapacity reaches BoundedListBase unchanged.
 */
public abstract class BoundedList<E> extends BoundedListBase<E> {
    public BoundedList(int initialCapacity) {
        super(initialCapacity);
    }
}
