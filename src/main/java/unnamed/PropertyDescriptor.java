package unnamed;

/**
 * Descriptor of a property; adds const and lateinit flags to CallableDescriptor.
 */
public interface PropertyDescriptor<V> extends CallableDescriptor<V> {
    boolean isConst();

    boolean isLateinit();

    interface Getter<V> extends FunctionDescriptor<V> { }
}
