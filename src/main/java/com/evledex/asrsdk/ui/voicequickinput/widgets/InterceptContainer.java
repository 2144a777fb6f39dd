/*
 * Frame layout that can block all touch input for itself and its children. setEnable switches
 * between normal dispatch and swallowing every touch event.
 */
package com.evledex.asrsdk.ui.voicequickinput.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * [能拦截事件的容器控件]
 */
public final class InterceptContainer extends FrameLayout {
    public boolean enabled;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // When disabled, it returns true without dispatching, so children receive no touches and
        // the parent treats each event as consumed.
        return enabled ? super.dispatchTouchEvent(event) : true;
    }

    public final void setEnable(boolean enable) {
        enabled = enable;
    }

    public InterceptContainer(Context context) {
        this(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public InterceptContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public InterceptContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Touches pass through by default until setEnable(false) is called.
        enabled = true;
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
