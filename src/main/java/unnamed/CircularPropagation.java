/*
 * Gives each view in a visibility transition a start delay that grows with its distance from a
 * center point. The center is the transition's epicenter rect, or the container's on-screen center
 * if there is none. The delay is the transition duration times a sign, divided by speed, times the
 * view's distance from the center as a fraction of the container diagonal.
 */
package unnamed;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.view.ViewGroup;

public class CircularPropagation extends VisibilityPropagation {
    /**
     * Divisor on the delay, so a larger value packs the staggered starts closer together.
     */
    public float speed = 3.0f;

    /**
     * Euclidean distance between (f, f2) and (f3, f4), e.g. (0,0) to (3,4) gives 5.
     */
    public static float distance(float f, float f2, float f3, float f4) {
        float f5 = f3 - f;
        float f6 = f4 - f2;
        return (float) Math.sqrt((f5 * f5) + (f6 * f6));
    }

    @Override
    public long createAnimator(ViewGroup viewGroup, Transition transition, TransitionValueSet transitionValueSet, TransitionValueSet transitionValueSet2) {
        // With neither start nor end values there is no view to place, so there is no delay.
        if (transitionValueSet == null && transitionValueSet2 == null) {
            return 0L;
        }
        // The sign stays -1, using the start values, unless end values exist and the start
        // visibility code is not 0. In that case the sign becomes +1 and the end values give the
        // position.
        int visibility = -1;
        if (transitionValueSet2 != null && getViewVisibility(transitionValueSet) != 0) {
            visibility = 1;
            transitionValueSet = transitionValueSet2;
        }
        int viewX = getViewX(transitionValueSet);
        int viewY = getViewY(transitionValueSet);
        Rect epicenter = transition.getEpicenter();
        int centerX;
        int centerY;
        if (epicenter != null) {
            centerX = epicenter.centerX();
            centerY = epicenter.centerY();
        } else {
            // Fallback center: the container's screen location plus half its size (integer
            // division) plus its translation, rounded to whole pixels.
            int[] iArr = new int[2];
            viewGroup.getLocationOnScreen(iArr);
            centerX = Math.round(iArr[0] + (viewGroup.getWidth() / 2) + viewGroup.getTranslationX());
            centerY = Math.round(iArr[1] + (viewGroup.getHeight() / 2) + viewGroup.getTranslationY());
        }
        // A fraction of the container diagonal, e.g. a view 300 px from the center of a 600x800
        // container (diagonal 1000) gives 0.3.
        float fDistance = distance(viewX, viewY, centerX, centerY) / distance(0.0f, 0.0f, viewGroup.getWidth(), viewGroup.getHeight());
        long duration = transition.getDuration();
        // A negative duration counts as unset, so 300 ms is used in its place.
        if (duration < 0) {
            duration = 300;
        }
        // Example: 300 ms, sign +1, speed 3, fraction 0.3 gives 300 / 3 * 0.3 = 30 ms; the same
        // view with sign -1 gives -30.
        return Math.round((duration * visibility) / this.speed * fDistance);
    }
}
