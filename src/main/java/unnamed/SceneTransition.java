/*
 * Abstract contract for subclasses that capture start values, name their tracked properties and
 * return a long from start and end value sets.
 */
package unnamed;

import android.support.transition.Transition;
import android.view.ViewGroup;

public abstract class SceneTransition {

  public abstract long createAnimator(ViewGroup sceneRoot, Transition transition, TransitionValueSet startValues,
      TransitionValueSet endValues);

  public abstract void captureStartValues(TransitionValueSet transitionValues);

  public abstract String[] getTransitionProperties();
}
