/*
 * Checks the activity's visible window height on every layout pass and reports a change larger
 * than 200 px as the keyboard opening or closing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches the soft keyboard of an activity (the visible height of its window) and tells the
 * listener when it opens or closes.
 */
public class GuideTipHelper {
    public interface Listener {
        default void onKeyboardShow(int height) {
        }

        default void onKeyboardHide(int height) {
        }
    }

    public Listener listener;
    public int visibleHeight;

    public GuideTipHelper(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            // The first layout pass only records the baseline height.
            if (visibleHeight == 0) {
                visibleHeight = height;
                return;
            }
            int change = visibleHeight - height;
            if (listener != null && change > 200) {
                listener.onKeyboardShow(change);
            } else if (listener != null && change < -200) {
                listener.onKeyboardHide(-change);
            }
            // The baseline moves only on a change over 200 px, even with no listener set; e.g.
            // 1800 to 1000 gives onKeyboardShow(800) and baseline 1000, then back to 1800 gives
            // onKeyboardHide(800).
            if (Math.abs(change) > 200) {
                visibleHeight = height;
            }
        });
    }
}
