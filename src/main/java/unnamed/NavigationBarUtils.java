/*
 * Returns the navigation bar height in pixels from the system's own resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Height of the system navigation bar, 0 where the system has none.
 */
public class NavigationBarUtils {
    public static int getHeight(Context context) {
        Resources resources = context.getResources();
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // A system that declares config_showNavigationBar as false has no bar and gives 0. A
        // missing flag falls through to the height lookup, and a missing dimen also gives 0.
        if (showId > 0 && !resources.getBoolean(showId)) {
            return 0;
        }
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
