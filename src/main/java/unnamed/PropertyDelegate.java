package unnamed;

/**
 * getDelegate takes a D and an E; getGetter is typed on the same D, E and V.
 */
public interface PropertyDelegate<D, E, V> extends pm1<V>, sk1<D, E, V> {

    interface PropertyGetter<D, E, V> extends pm1.a<V>, sk1<D, E, V> {
    }

    Object getDelegate(D d, E e);

    PropertyGetter<D, E, V> getGetter();
}
