/*
 * Marker interface with a type parameter and no methods; implementing it adds no behavior.
 */
package unnamed;

public interface GenericMarker<T> {
}
