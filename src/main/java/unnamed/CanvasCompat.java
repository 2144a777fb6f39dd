/*
 * Saves a canvas layer with a given alpha over a rectangle, choosing the saveLayerAlpha overload
 * by platform level.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasCompat {
  public static int saveLayerAlphaCompat(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
    // Above level 21 the flagless overload is used; at 21 and below, ALL_SAVE_FLAG is passed
    // explicitly.
    if (Build.VERSION.SDK_INT > 21) {
      return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    } else {
      return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
    }
  }
}
