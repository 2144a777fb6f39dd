package unnamed;

public interface PropertyBuilder<D, E, V> extends sm1<D, E, V>, pm1 {
    /**
     * Returns the setter builder for this property.
     */
    PropertyBuilder.SetterBuilder<D, E, V> getSetter();

    public interface SetterBuilder<D, E, V> extends lm1<V>, tk1<D, E, V, gi1>{
    }
}
