/*
 * An abstract holder for per-view settings read from layout attributes: a view id, named custom
 * attributes, start and end anchors that default to UNSET_VALUE, and an optional name pattern.
 * Subclasses fill these in loadFromAttributes and pass them on through applyCustomAttributes,
 * setIntegerValues and collectReferencedIds.
 */
package unnamed;

import android.content.Context;
import android.support.constraint.ConstraintAttribute;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ConstraintAttributeHolder {
    public int viewId;
    public HashMap<String, ConstraintAttribute> customAttributes;
    public int startAnchor = UNSET_VALUE;
    public int endAnchor = UNSET_VALUE;
    public String pattern = null;
    /**
     * The anchor initializers read this static each time an object is built, so changing it
     * affects only objects created afterwards.
     */
    public static int UNSET_VALUE = -1;

    abstract public void loadFromAttributes(Context context, AttributeSet attrs);

    /**
     * Whether the name matches the regular expression held in pattern.
     */
    public boolean matchesPattern(String name) {
        if (pattern == null || name == null) {
            return false;
        }
        // String.matches needs the whole name to match, so a pattern "btn" does not match "btn1".
        return name.matches(pattern);
    }

    abstract public void applyCustomAttributes(HashMap<String, AttributeTrack> out);

    /**
     * Does nothing by default.
     */
    public void setIntegerValues(HashMap<String, Integer> out) {}

    abstract public void collectReferencedIds(HashSet<String> collectedIds);
}
