/*
 * Sets the status bar background colour and switches its icons between dark and light;
 * setStatusBarMode does both, colour first.
 */
package cn.evledex.cloudscanner.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode of the SDK screens.
 */
public class StatusBarUtils {

    /**
     * Colour from a colour resource.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColorInt(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static void setStatusBarColorInt(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar ignores the colour, so that flag is cleared, and the window
        // must draw the bar background for setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Dark icons and text on a light bar (true) or light ones (false).
     */
    public static void setStatusBarTextMode(Activity activity, boolean dark) {
        // The light-status-bar flag does not exist before Android M, so older devices keep their
        // icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is changed; other system UI flags are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarMode(Activity activity, boolean dark, int colorRes) {
        setStatusBarColor(activity, colorRes);
        setStatusBarTextMode(activity, dark);
    }
}
