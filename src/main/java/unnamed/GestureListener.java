package unnamed;

/**
 * Receives what a GestureTouchHandler detects.
 */
public interface GestureListener {
}
