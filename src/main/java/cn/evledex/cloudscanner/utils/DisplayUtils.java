package cn.evledex.cloudscanner.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display measures.
 */
public class DisplayUtils {
    public static final DisplayUtils INSTANCE = new DisplayUtils();

    /**
     * Height of the navigation bar currently shown (0 when hidden): the real screen height minus
     * the height available to the app.
     */
    public int getNavigationBarCurrentHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, real.y - usable.y);
    }
}
