/*
 * Base transition that records, for each view, its visibility and the on-screen position of its
 * center under its own two property keys. getViewVisibility, getViewX and getViewY read those
 * values back and return defaults when the value set or an entry is missing.
 */
package unnamed;

import android.view.View;

public abstract class VisibilityPropagation extends SceneTransition {
	private static final String PROPNAME_VISIBILITY =
			"android:visibilityPropagation:visibility";

	private static final String PROPNAME_VIEW_CENTER =
			"android:visibilityPropagation:center";

	public static final String[] VISIBILITY_PROPAGATION_VALUES = {
			PROPNAME_VISIBILITY,
			PROPNAME_VIEW_CENTER,
	};

	/**
	 * Stores the view's visibility and the on-screen position of its center.
	 */
	@Override
	public void captureStartValues(TransitionValueSet transitionValues) {
		View view = transitionValues.view;
		// A visibility already captured under the key android:visibility:visibility takes
		// precedence over the view's current visibility.
		Integer visibility = (Integer) transitionValues.values.get(
				"android:visibility:visibility");
		if (visibility == null) {
			visibility = view.getVisibility();
		}
		transitionValues.values.put(PROPNAME_VISIBILITY, visibility);
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// Center is the screen location plus the rounded translation plus half the size. For
		// example, a 100x40 view at (10,20) with no translation gives (60,40).
		loc[0] += Math.round(view.getTranslationX());
		loc[0] += view.getWidth()/2;
		loc[1] += Math.round(view.getTranslationY());
		loc[1] += view.getHeight()/2;
		transitionValues.values.put(PROPNAME_VIEW_CENTER, loc);
	}

	@Override
	public String[] getTransitionProperties() {
		return VISIBILITY_PROPAGATION_VALUES;
	}

	public int getViewVisibility(TransitionValueSet values) {
		// A missing value set or a missing entry counts as GONE.
		if (values == null) return View.GONE;
		Integer visibility = (Integer) values.values.get(PROPNAME_VISIBILITY);
		if (visibility == null) return View.GONE;
		return visibility;
	}

	public int getViewX(TransitionValueSet values) {
		return getViewCoordinate(values, 0);
	}

	public int getViewY(TransitionValueSet values) {
		return getViewCoordinate(values, 1);
	}

	public static int getViewCoordinate(TransitionValueSet values, int coordinateIndex) {
		// -1 marks a missing coordinate; coordinateIndex 0 is x and 1 is y.
		if (values == null) return -1;
		int[] coordinates = (int[]) values.values.get(PROPNAME_VIEW_CENTER);
		if (coordinates == null) return -1;
		return coordinates[coordinateIndex];
	}
}
