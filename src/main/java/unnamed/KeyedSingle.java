/*
 * Abstract Observable that carries a key, fixed when it is constructed.
 */
package unnamed;

import io.reactivex.Observable;
public abstract class KeyedSingle<K, T> extends Observable<T> {

    public final K key;

    public KeyedSingle(K key) {
        this.key = key;
    }

}
