package android.support.transition;

import android.view.ViewGroup;

/**
 * Stand-in shim (same package as support-transition 28): opens the package-private steps of
 * {@link Transition} to the in-tree copy of TransitionManager, unnamed.TransitionUtils2.
 */
public final class TransitionAccess {
    private TransitionAccess() {
    }

    public static void captureValues(Transition transition, ViewGroup sceneRoot, boolean start) {
        transition.captureValues(sceneRoot, start);
    }

    public static void clearValues(Transition transition, boolean start) {
        transition.clearValues(start);
    }

    public static void playTransition(Transition transition, ViewGroup sceneRoot) {
        transition.playTransition(sceneRoot);
    }
}
