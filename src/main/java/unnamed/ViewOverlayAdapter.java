/*
 * Forwards drawable attach and detach events to the given view's ViewOverlay, so attached
 * drawables are drawn over that view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayAdapter implements DrawableListener {
     public final ViewOverlay overlay;

     @Override
     public void onDrawableAttached(Drawable drawable) {
          this.overlay.add(drawable);
     }

     @Override
     public void onDrawableDetached(Drawable drawable) {
          this.overlay.remove(drawable);
     }

     public ViewOverlayAdapter(View view) {
          this.overlay = view.getOverlay();
     }
}
