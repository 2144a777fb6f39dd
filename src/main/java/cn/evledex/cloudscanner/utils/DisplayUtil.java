package cn.evledex.cloudscanner.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Screen measures.
 */
public class DisplayUtil {

    /** Height in pixels of the system navigation bar, 0 when the system defines none. */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
