/*
 * An animator listener that, when an animation ends, makes a dialog's contentView2 and its
 * view_root child visible.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class VisibleOnEndListener extends AnimatorListenerAdapter {
    public final app.base.ContentDialog holder;

    public VisibleOnEndListener(app.base.ContentDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The holder must be a ThreeTipDialog; otherwise this cast throws ClassCastException when
        // the animation ends.
        app.base.ThreeTipDialog temp = (app.base.ThreeTipDialog) holder;
        temp.contentView2.setVisibility(View.VISIBLE);
        temp.contentView2.findViewById(ViewIds2.view_root).setVisibility(View.VISIBLE);
    }
}
