/*
 * Adds or removes an overlay for a view, choosing by API level: 21 and above go through
 * RecyclerTouchListener, older versions through LegacyOverlayHost.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class TransitionUtils {

    public static OverlayHost createTransition(View view, ViewGroup container,
                                                 Matrix matrix) {
        if (Build.VERSION.SDK_INT >= 21) {
            return RecyclerTouchListener.addOverlay(view, container, matrix);
        } else {
            // The matrix is not passed on below API 21.
            return LegacyOverlayHost.addOverlay(view, container);
        }
    }

    public static void clearTransition(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            RecyclerTouchListener.removeOverlay(view);
        } else {
            LegacyOverlayHost.removeOverlay(view);
        }
    }
}
