package unnamed;

/**
 * Base for observables that carry a fixed key, set once in the constructor.
 */
public abstract class KeyedSingle<K, T> extends Observable2<T> {

    public final K key;

    public KeyedSingle(K key) {
        this.key = key;
    }

}
