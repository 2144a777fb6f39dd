/*
 * A Kotlin mutable property with two receivers, whose setter is also a three-argument function
 * taking both receivers and the new value and returning Unit.
 */
package unnamed;

import kotlin.reflect.KProperty2;
import kotlin.reflect.KMutableProperty;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public interface PropertyBuilder<D, E, V> extends KProperty2<D, E, V>, KMutableProperty<V> {
    PropertyBuilder.SetterBuilder<D, E, V> getSetter();

    public interface SetterBuilder<D, E, V> extends KMutableProperty.Setter<V>, Function3<D, E, V, Unit>{
    }
}
