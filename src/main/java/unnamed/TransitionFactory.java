package unnamed;

/**
 * Contracts of the transition factory; EmptyCallback2 is the empty listener.
 */
public interface TransitionFactory {
    interface ListenerContract {
    }
}
