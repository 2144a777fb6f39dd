package unnamed;

import kotlin.reflect.KCallable;
import kotlin.reflect.KFunction;

/**
 * Descriptor of a property; adds const and lateinit flags to KCallable.
 */
public interface PropertyDescriptor<V> extends KCallable<V> {
    boolean isConst();

    boolean isLateinit();

    interface Getter<V> extends KFunction<V> { }
}
