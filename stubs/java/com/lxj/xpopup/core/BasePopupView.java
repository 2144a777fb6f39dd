/** Stand-in for XPopup's BasePopupView: a dimmed full-window layer over the activity holding the popup's own layout. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * {@link #show()} puts the popup over the activity's window; {@link #onCreate()} runs once when it is
 * first shown (the layout of {@link #getImplLayoutId()} is in place by then), {@link #onShow()} on
 * every show, {@link #dismiss()} removes it.
 */
public class BasePopupView extends FrameLayout {
    /** Popup settings. */
    public final Info popupInfo = new Info();
    private boolean created;

    public static class Info {
        /** Dismiss when the dimmed area outside the popup is touched. */
        public boolean dismissOnTouchOutside = true;
        /** Dismiss on the back key; when false the key does nothing while the popup shows. */
        public boolean dismissOnBackPressed = true;
        /** Dismiss after a button of the popup has done its work. */
        public boolean autoDismiss = true;
    }

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    /** Layout of the popup's content; 0 for none. */
    public int getImplLayoutId() {
        return 0;
    }

    /** First show: puts the content layout in. */
    public void onCreate() {
        if (getImplLayoutId() != 0) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            addContent(content);
        }
    }

    /** Adds the content view; subclasses place it. */
    protected void addContent(View content) {
        addView(content);
    }

    /** Every show. */
    public void onShow() {
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        Activity activity = activity(getContext());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        requestFocus();
        if (!created) {
            created = true;
            onCreate();
        }
        onShow();
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
            dismiss();
        }
        return true;
    }

    /** Dismisses the popup. */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
