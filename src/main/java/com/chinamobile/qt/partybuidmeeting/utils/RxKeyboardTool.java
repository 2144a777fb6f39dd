/*
 * Hides the soft keyboard of an activity.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Activity;
import android.view.View;

import cn.evledex.cloudscanner.utils.CommonUtil;

/**
 * Soft keyboard helpers.
 */
public class RxKeyboardTool {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the window's decor view is used so the hide call still has a view.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        CommonUtil.hiddenKeyboard(activity, view);
    }
}
