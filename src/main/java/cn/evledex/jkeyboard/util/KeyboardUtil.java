/*
 * Shows the soft keyboard for a view after giving it focus, and hides it through the shared helper
 * before dropping focus.
 */
package cn.evledex.jkeyboard.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.evledex.cloudscanner.utils.CommonUtil;

/**
 * Opens and closes the soft keyboard for a view.
 */
public class KeyboardUtil {

    public static void showKeyboard(View view) {
        // The input method shows only for the view that has focus, so focus comes first.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        CommonUtil.hiddenKeyboard(view.getContext(), view);
        view.clearFocus();
    }
}
