/*
 * Converts dp to pixels and reports screen and status bar sizes. The overloads that take a context
 * use its resources. A null context, or an overload without one, falls back to
 * Resources.getSystem(). Most dp helpers end in dp2px(Context, float).
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes in pixels from dp values and the screen and status bar sizes, from the display metrics of
 * the given context or of the system.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, which casts to 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources(context).getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dp(float dp) {
        return dp2px(null, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int radiusDpToPx(float dp) {
        return dp2px(null, dp);
    }

    /**
     * Returns the unrounded float and always uses the system metrics.
     */
    public static float dip2px2(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = resources(context);
        // Looks up the platform dimen by name. An id of 0 means it was not found, and then 0 is
        // returned.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
