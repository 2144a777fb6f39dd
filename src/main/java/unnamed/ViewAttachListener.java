/*
 * Receives view attach and detach events, on top of DrawableListener.
 */
package unnamed;

import android.view.View;

public interface ViewAttachListener extends DrawableListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
