/*
 * Transition listener whose start, pause and cancel callbacks do nothing, while the remaining
 * callbacks keep TransitionListenerAdapter's empty bodies.
 */
package unnamed;

import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;

public class EmptyTransitionListener extends TransitionListenerAdapter {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }
}
