/*
 * Animates the next layout change of a view group using the support transition library.
 * beginDelayedTransition clones the given or default transition, pauses transitions already
 * running on the root and captures values once. A listener on the root then, at the next pre-draw,
 * captures values again, resumes the paused transitions and plays the clone. sPendingTransitions
 * keeps a root from being queued twice before it draws, and a per-thread map records the
 * transitions running on each root so later calls can pause them. Detaching the root before it
 * draws cancels the queued run.
 */
package unnamed;

import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import android.support.transition.TransitionAccess;

public class TransitionUtils2 {

    /**
     * Never played directly. beginDelayedTransition clones it, so the listeners and captured
     * values added later land on the copy.
     */
    public static Transition sDefaultTransition = new AutoTransition();

    /**
     * Held weakly per thread. If the reference is absent or has been cleared,
     * getRunningTransitions starts a fresh empty map and the old record of running transitions is
     * lost.
     */
    public static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sRunningTransitions =
            new ThreadLocal<>();

    /**
     * Roots queued but not yet drawn. Whichever of onPreDraw or onViewDetachedFromWindow fires
     * first removes the root.
     */
    public static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<ViewGroup>();

    public static void beginDelayedTransition(final ViewGroup sceneRoot, Transition transition) {
        // A root that is already pending or not yet laid out is skipped silently. For example, a
        // second call before the next frame drops its transition.
        if (!sPendingTransitions.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            sPendingTransitions.add(sceneRoot);
            Transition transitionClone = (transition == null ? sDefaultTransition : transition)
                    .clone();

            // Runs against sceneRoot as it is now, before the pre-draw listener exists. onPreDraw
            // later captures the end values on the same clone.
            endTransitions(sceneRoot, transitionClone);
            // Runs after endTransitions has exited the root's current scene, so the scene is
            // exited before it is cleared.
            Scene.setCurrentScene(sceneRoot, null);
            setupAttachListener(sceneRoot, transitionClone);
        }
    }

    /**
     * Returns this thread's map, creating and storing a new one when there is none or the weak
     * reference was cleared.
     */
    public static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {

        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
                sRunningTransitions.get();
        if (runningTransitions != null) {
            ArrayMap<ViewGroup, ArrayList<Transition>> transitions = runningTransitions.get();
            if (transitions != null) {
                return transitions;
            }
        }
        ArrayMap<ViewGroup, ArrayList<Transition>> transitions =
                new ArrayMap<ViewGroup, ArrayList<Transition>>();
        runningTransitions = new WeakReference<>(transitions);
        sRunningTransitions.set(runningTransitions);
        return transitions;
    }

    public static void setupAttachListener(ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            TransitionAttachListener listener = new TransitionAttachListener(transition, sceneRoot);
            // The same object listens for both events, and whichever fires first removes both
            // registrations.
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Also used with a null transition, in which case only the value capture is skipped.
     */
    public static void endTransitions(ViewGroup sceneRoot, Transition transition) {
        // Running transitions are paused rather than ended, so onPreDraw, or a detach, can resume
        // them later.
        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
        ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);

        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (Transition t : currentTransitions) {
                t.pause(sceneRoot);
            }
        }
        if (transition != null) {
            TransitionAccess.captureValues(transition, sceneRoot, true);
        }
        // Exit the scene currently set on the scene root
        Scene scene = Scene.getCurrentScene(sceneRoot);
        if (scene != null) {
            scene.exit();
        }
    }

    /**
     * A one-shot listener made for one queued root and its cloned transition.
     */
    public static class TransitionAttachListener
            implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

        public ViewGroup sceneRoot;

        public Transition transition;

        public TransitionAttachListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        /**
         * On a detach before the draw, it unregisters, dequeues the root, resumes the transitions
         * paused at begin and clears the clone's captured values without playing it.
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            removeListeners();
            sPendingTransitions.remove(sceneRoot);

            final ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition trans : runningTransitions) {
                    trans.resume(sceneRoot);
                }
            }
            TransitionAccess.clearValues(transition, true);
        }

        @Override
        public boolean onPreDraw() {
            // Removing the listeners first makes this run at most once per queued root.
            removeListeners();
            // If the root is no longer pending, the draw goes ahead without playing anything.
            if (!sPendingTransitions.remove(sceneRoot)) {
                return true;
            }
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningMap = getRunningTransitions();
            ArrayList<Transition> runningTransitions = runningMap.get(sceneRoot);

            ArrayList<Transition> previousRunningTransitions = null;
            if (runningTransitions == null) {
                runningTransitions = new ArrayList<>();
                runningMap.put(sceneRoot, runningTransitions);
            } else if (runningTransitions.size() > 0) {
                // A copy is taken before the new transition is added, so only the transitions that
                // were already running get resumed.
                previousRunningTransitions = new ArrayList<>(runningTransitions);
            }
            // Added before the listener and before playTransition, so the list holds it while it runs.
            runningTransitions.add(transition);

            // When it ends, the transition removes itself from the list in runningMap, the map it
            // was added to.
            transition.addListener(new EmptyTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ArrayList<Transition> currentTransitions = runningMap.get(sceneRoot);
                    currentTransitions.remove(transition);
                }
            });
            // The second capture, taken at the pre-draw after the layout has changed.
            TransitionAccess.captureValues(transition, sceneRoot, false);

            if (previousRunningTransitions != null) {
                for (Transition t : previousRunningTransitions) {
                    t.resume(sceneRoot);
                }
            }

            // Played last, after the paused transitions have resumed.
            TransitionAccess.playTransition(transition, sceneRoot);

            return true;
        }
    }
}
