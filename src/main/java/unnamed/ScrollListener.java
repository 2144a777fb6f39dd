package unnamed;

/**
 * Scroll part of DragStateListener.
 */
public interface ScrollListener {
}
