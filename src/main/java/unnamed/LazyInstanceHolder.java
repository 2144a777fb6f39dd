/*
 * Process-wide singleton that lazily creates one ConfigProvider and keeps it in an
 * AtomicReference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class LazyInstanceHolder {
    public static final LazyInstanceHolder INSTANCE = new LazyInstanceHolder();
    public final AtomicReference<ConfigProvider> reference = new AtomicReference<>();

    public static LazyInstanceHolder getInstance() {
        return INSTANCE;
    }

    public ConfigProvider getOrCreate() {
        if (reference.get() == null) {
            // Racing callers may each call create(), but compareAndSet stores only the first
            // result, and every caller returns that stored instance.
            reference.compareAndSet(null, ConfigProvider.create());
        }
        return reference.get();
    }
}
