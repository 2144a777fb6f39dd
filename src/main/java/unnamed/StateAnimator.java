/*
 * Plays one ValueAnimator per view state: entries are checked in the order they were added, the
 * first whose state spec matches wins, and switching entries cancels the animation left running.
 * runningAnimator tracks what is playing, and a shared listener clears it when that animator ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

public final class StateAnimator {

    public final ArrayList<StateEntry> entries = new ArrayList<>();
    public StateEntry currentEntry = null;
    public ValueAnimator runningAnimator = null;

    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // An animator that ends after another has started must not clear the newer one, hence
            // the identity check.
            if (runningAnimator == animator) {
                runningAnimator = null;
            }
        }
    };

    public void addState(int state[], ValueAnimator animator) {
        StateEntry entry = new StateEntry(state, animator);
        animator.addListener(animatorListener);
        entries.add(entry);
    }


    /**
     * cancel stops the animator where it is, while endRunning's end jumps it to its final value.
     */
    public final void cancelRunning() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
    }


    public void endRunning() {
        if (runningAnimator != null) {
            runningAnimator.end();
            runningAnimator = null;
        }
    }


    /**
     * Example: with a pressed entry added before an empty spec, a pressed state picks the first
     * and any other state falls to the second, since an empty spec matches every state; an
     * unchanged match returns early without restarting.
     */
    public void updateState(int[] state) {
        final int count = entries.size();
        StateEntry newEntry = null;
        for (int i = 0; i < count; i++) {
            StateEntry entry = entries.get(i);
            if (StateSet.stateSetMatches(entry.stateSpec, state)) {
                newEntry = entry;
                break;
            }
        }
        if (newEntry == currentEntry) {
            return;
        }
        if (currentEntry != null) {
            cancelRunning();
        }
        // With no match the current entry becomes null and nothing new starts.
        currentEntry = newEntry;
        if (newEntry != null) {
            startEntry(newEntry);
        }
    }

    public final void startEntry(StateEntry entry) {
        runningAnimator = entry.animator;
        runningAnimator.start();
    }

    public static class StateEntry {
        public final int[] stateSpec;
        public final ValueAnimator animator;

        public StateEntry(int[] stateSpec, ValueAnimator animator) {
            this.stateSpec = stateSpec;
            this.animator = animator;
        }
    }
}
