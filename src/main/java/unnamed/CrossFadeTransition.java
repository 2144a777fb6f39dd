/*
 * A Glide transition that fades from the drawable the view already shows to the new one over
 * duration milliseconds.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition<Drawable> {
    public final int duration;
    public final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Drawable current, Transition.ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        Drawable start = previous;
        if (previous == null) {
            // When the view shows nothing yet, a transparent ColorDrawable (color 0) is the
            // starting layer, so the image fades in from empty.
            start = new ColorDrawable(0);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{start, current});
        // With cross-fade on, the old layer fades out as the new one fades in; with it off, the
        // old layer stays opaque beneath.
        transitionDrawable.setCrossFadeEnabled(this.crossFade);
        transitionDrawable.startTransition(this.duration);
        adapter.setDrawable(transitionDrawable);
        // Returning true tells Glide the transition has already put the drawable on the view, so
        // Glide does not set it again.
        return true;
    }
}
