/*
 * Base dialog fragment that records a rotation value before showing itself.
 */
package app.base;

import android.app.DialogFragment;
import android.app.FragmentManager;

abstract public class BaseDialogFragment extends DialogFragment {
    public int orientation;

    public void showWithOrientation(FragmentManager dialog, int rotation) {
        orientation = rotation;
        // The tag passed to show is the concrete class's simple name.
        super.show(dialog, this.getClass().getSimpleName());
    }
}
