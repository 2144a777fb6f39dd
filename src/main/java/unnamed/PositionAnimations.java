/*
 * Builds a translation animator that moves a view from a start offset to an end offset, using a
 * start position saved on the transition target's tag when one exists. If the animation is
 * cancelled, the listener writes where the view stopped back into that tag so a later transition
 * can start from it. When the animation ends, it restores the view's original translation, and it
 * swaps translations around pause and resume.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

public class PositionAnimations {
    public static Animator createPositionAnimator(View view, TransitionValueSet values,
                                                  int left, int top, float startX, float startY, float endX, float endY, TimeInterpolator interpolator) {
        // The view's translation before any change is the resting value restored when the
        // animation ends.
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();
        int[] startPosition = (int[]) values.view.getTag(TransitionIds.transition_position);
        if (startPosition != null) {
            // The saved position is an absolute left/top. Example: saved [120, 40], left 100, top
            // 30, resting translation (5, 0) gives startX = 20 + 5 = 25 and startY = 10 + 0 = 10.
            startX = (float) (startPosition[0] - left) + terminalX;
            startY = (float) (startPosition[1] - top) + terminalY;
        }

        // The layout position the view shows at the start; in the example, 100 + round(25 - 5) =
        // 120 and 30 + round(10 - 0) = 40, matching the saved position.
        int startLeft = left + Math.round(startX - terminalX);
        int startTop = top + Math.round(startY - terminalY);
        // The view jumps to the start offset right away, even when no animator is returned.
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // When start equals end there is nothing to animate, and null is returned.
        if (startX != endX || startY != endY) {
            ObjectAnimator positionAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
            // One listener serves both the end/cancel and the pause/resume callbacks.
            PositionListener listener = new PositionListener(view, values.view, startLeft, startTop, terminalX, terminalY);
            positionAnimator.addListener(listener);
            positionAnimator.addPauseListener(listener);
            positionAnimator.setInterpolator(interpolator);
            return positionAnimator;
        } else {
            return null;
        }
    }

    public static class PositionListener extends AnimatorListenerAdapter {
        public final View animatedView;
        public final View targetView;
        public final int offsetX;
        public final int offsetY;
        public final float endTranslationX;
        public final float endTranslationY;
        public float pausedTranslationX;
        public float pausedTranslationY;
        public int[] savedPosition;

        public PositionListener(View animatedView, View targetView, int left, int top, float terminalX, float terminalY) {
            this.animatedView = animatedView;
            this.targetView = targetView;
            // The view already sits at startX here, so offset plus any later translation gives its
            // absolute position: 120 - round(25) = 95.
            offsetX = left - Math.round(animatedView.getTranslationX());
            offsetY = top - Math.round(animatedView.getTranslationY());
            endTranslationX = terminalX;
            endTranslationY = terminalY;
            // The saved position is taken off the tag so that it is used by only one transition;
            // the same array is reused if this animation is cancelled.
            savedPosition = (int[]) targetView.getTag(TransitionIds.transition_position);
            if (savedPosition != null) {
                targetView.setTag(TransitionIds.transition_position, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (savedPosition == null) {
                savedPosition = new int[2];
            }
            // Example: cancelled at translation 15 stores 95 + 15 = 110, the position a following
            // transition will start from.
            savedPosition[0] = Math.round((float) offsetX + this.animatedView.getTranslationX());
            savedPosition[1] = Math.round((float) offsetY + this.animatedView.getTranslationY());
            this.targetView.setTag(TransitionIds.transition_position, savedPosition);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Puts back the translation the view had before the animation, not endX.
            animatedView.setTranslationX(endTranslationX);
            animatedView.setTranslationY(endTranslationY);
        }

        @Override
        public void onAnimationPause(Animator animator) {
            pausedTranslationX = animatedView.getTranslationX();
            pausedTranslationY = animatedView.getTranslationY();
            // While paused, the view shows its resting translation; resume restores the
            // mid-animation values saved here.
            animatedView.setTranslationX(endTranslationX);
            animatedView.setTranslationY(endTranslationY);
        }

        @Override
        public void onAnimationResume(Animator animator) {
            animatedView.setTranslationX(pausedTranslationX);
            animatedView.setTranslationY(pausedTranslationY);
        }
    }
}
