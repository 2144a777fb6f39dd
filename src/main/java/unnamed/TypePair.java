/*
 * Empty generic marker interface with two type parameters and no methods.
 */
package unnamed;

public interface TypePair<T1, T2> {
}
