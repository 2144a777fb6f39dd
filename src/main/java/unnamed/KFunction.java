/*
 * Declares a Kotlin callable that is also a function value, with flags for the external, infix,
 * inline, operator and suspend modifiers.
 */
package unnamed;

import kotlin.reflect.KCallable;
import kotlin.Function;

public interface KFunction<R> extends KCallable<R>, Function<R> {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
