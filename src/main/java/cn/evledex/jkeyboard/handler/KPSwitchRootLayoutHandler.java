package cn.evledex.jkeyboard.handler;

import android.view.View;

import cn.evledex.jkeyboard.util.StatusBarHeightUtil;

/**
 * Watches the height of a root layout before each measure: a shrink larger than the status bar
 * means the soft keyboard came up, a growth of the same size that it went away.
 */
public class KPSwitchRootLayoutHandler {
    private final View target;
    private int oldHeight = -1;
    private boolean keyboardShowing;

    public KPSwitchRootLayoutHandler(View target) {
        this.target = target;
    }

    public void handleBeforeMeasure(int width, int height) {
        if (oldHeight < 0 || height == oldHeight) {
            oldHeight = height;
            return;
        }
        int offset = oldHeight - height;
        oldHeight = height;
        if (Math.abs(offset) <= StatusBarHeightUtil.getStatusBarHeight(target.getContext())) {
            return;
        }
        keyboardShowing = offset > 0;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }
}
