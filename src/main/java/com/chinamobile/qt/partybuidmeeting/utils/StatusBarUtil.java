package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;

/**
 * Status bar helpers.
 */
public class StatusBarUtil {

    /** Height of the system status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
