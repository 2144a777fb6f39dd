/*
 * Wraps a view's WindowId so views can be compared by their window: equality and hash follow the
 * WindowId.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

public class WindowIdWrapper implements WindowKey {
    public final WindowId windowId;

    /**
     * The view should be attached, since getWindowId returns null otherwise and equals and
     * hashCode then throw.
     */
    public WindowIdWrapper(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowIdWrapper && ((WindowIdWrapper) other).windowId.equals(this.windowId);
    }

    @Override
    public int hashCode() {
        return this.windowId.hashCode();
    }
}
