/*
 * Kotlin property type read with two receivers D and E. It is callable as a Function2 and exposes
 * its getter and delegate object.
 */
package unnamed;

import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function2;

public interface PropertyDelegate<D, E, V> extends KProperty<V>, Function2<D, E, V> {

    interface PropertyGetter<D, E, V> extends KProperty.Getter<V>, Function2<D, E, V> {
    }

    Object getDelegate(D d, E e);

    PropertyGetter<D, E, V> getGetter();
}
