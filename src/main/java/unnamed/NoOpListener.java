package unnamed;

/**
 * Stateless EventDispatcher.Listener with no behaviour of its own, shared through INSTANCE.
 */
public final class NoOpListener implements EventDispatcher.Listener {
    public static final NoOpListener INSTANCE = new NoOpListener();
}
