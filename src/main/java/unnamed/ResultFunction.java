/*
 * A Kotlin one-argument function type, invoked with a P1 to give an R.
 */
package unnamed;

public interface ResultFunction<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
    R invoke(P1 p1);
}
