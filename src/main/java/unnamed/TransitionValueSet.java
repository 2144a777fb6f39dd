/*
 * Holds a view, named values recorded for it, and a list of transitions. Two sets are equal when
 * they refer to the same view instance and have equal value maps. The transitions list plays no
 * part in equality, hashing or the text form.
 */
package unnamed;

import android.support.transition.Transition;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValueSet {
    public final Map<String, Object> values = new HashMap<>();
    public View view;
    public final ArrayList<Transition> transitions = new ArrayList<>();

    public boolean equals(Object other) {
        if (other instanceof TransitionValueSet) {
            TransitionValueSet that = (TransitionValueSet) other;
            // The view is compared by reference, so two different views with identical values are
            // not equal.
            return view == that.view && values.equals(that.values);
        } else {
            return false;
        }
    }

    /**
     * Uses view.hashCode(), so view must be set before hashing; a null view throws
     * NullPointerException. toString calls this as well.
     */
    public int hashCode() {
        return 31 * view.hashCode() + values.hashCode();
    }

    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
