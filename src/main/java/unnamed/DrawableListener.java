/*
 * Callback pair telling a listener when a Drawable is attached or detached.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableListener {

    void onDrawableAttached(Drawable drawable);

    void onDrawableDetached(Drawable drawable);
}
