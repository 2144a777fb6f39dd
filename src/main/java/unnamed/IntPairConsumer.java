package unnamed;

/**
 * Two-argument function taking a P1 and a P2 and returning an R, usable where Kotlin code takes a
 * two-argument lambda (e.g. the section adapter's search callback: index, count).
 */
public interface IntPairConsumer<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
