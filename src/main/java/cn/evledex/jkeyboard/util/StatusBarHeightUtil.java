package cn.evledex.jkeyboard.util;

import android.content.Context;

/**
 * The height of the system status bar, read once from the framework's dimension.
 */
public class StatusBarHeightUtil {
    private static int height = -1;

    public static synchronized int getStatusBarHeight(Context context) {
        if (height < 0) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
        return height;
    }
}
