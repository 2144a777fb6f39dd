package unnamed;

/**
 * Drag part of DragStateListener.
 */
public interface DragListener {
}
