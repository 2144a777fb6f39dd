package unnamed;

import java.util.concurrent.Callable;

/**
 * Callable whose call is redeclared without a throws clause, so callers need not catch checked
 * exceptions.
 */
public interface ResultCallable<R> extends Callable<R> {
    @Override
    R call();
}
