/*
 * Declares touch handling that reports gestures to a listener and exposes dragging and swipe
 * state.
 */
package unnamed;

import android.view.MotionEvent;

public interface GestureTouchHandler {

    boolean onTouchEvent(MotionEvent event);

    void setOnGestureListener(GestureListener listener);

    boolean isDragging();

    boolean isSwipeEnabled();
}
