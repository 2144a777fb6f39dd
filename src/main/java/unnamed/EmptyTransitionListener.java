package unnamed;

import android.support.transition.Transition;

/**
 * Every callback is empty. Subclasses override only the ones they need.
 */
public class EmptyTransitionListener implements Transition.TransitionListener {
    @Override
    public void a(Transition transition) {
    }

    @Override
    public void d(Transition transition) {
    }

    @Override
    public void c(Transition transition) {
    }
}
