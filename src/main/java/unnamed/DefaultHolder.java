package unnamed;

/**
 * Stateless callback with a shared instance.
 */
public final class DefaultHolder implements Callbacks.Callback2 {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
