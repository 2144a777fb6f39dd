/*
 * Mutable settings and runtime state for one popup: behaviour flags, anchor and target views,
 * position, animation, callback, offsets and window size, with defaults set by the field
 * initializers.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    /**
     * The flags are boxed Booleans, so each can also be set to null, and code that unboxes a null
     * one throws a NullPointerException.
     */
    public Boolean dismissOnBackPress = true;
    public Boolean dismissOnTouchOutside = true;
    public Boolean hasShadow = true;
    public Boolean hasStatusBar = true;
    public View atView = null;
    public View targetView = null;
    public PopupAnimation popupAnimation = null;
    public XPopupCallback callback = null;
    public PointF touchPoint = null;
    public Boolean isDestroyOnDismiss = false;
    public PopupPosition popupPosition = null;
    public Boolean isDarkTheme = false;
    public PopupType popupType = null;
    public Boolean isEnableDrag = true;
    public Boolean isAutoFocus = true;
    public boolean isShowing = false;
    public boolean isInitialized = true;
    /**
     * Offsets and window size start at 0 until set.
     */
    public int offsetX;
    public int offsetY;
    public View getAtView(){
        return atView;
    }
    public boolean isAnimating = true;

    public ViewGroup container;
    public ItemDismissListener popupView;

    public int windowWidth, windowHeight;

    public PopupInfo() {
    }
}
