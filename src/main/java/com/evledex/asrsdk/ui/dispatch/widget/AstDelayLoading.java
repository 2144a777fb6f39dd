/*
 * Loading indicator that inflates its own layout and starts GONE. Through showWithDelay it becomes
 * visible 200 ms after being requested.
 */
package com.evledex.asrsdk.ui.dispatch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceIds;

/**
 * [延时加载视图]
 */
public final class AstDelayLoading extends LinearLayout {
    /**
     * True when no delayed show is pending. showWithDelay sets it to false, and the delayed
     * callback resets it to true.
     */
    public boolean ready;

    public final void showWithDelay() {
        // Calls made while a show is already pending are ignored, so only one callback is ever
        // queued at a time.
        if (ready) {
            ready = false;
            AstDelayLoading loading = this;
            postDelayed(() -> onDelayFinished(loading), 200L);
        }
    }

    public static final void onDelayFinished(AstDelayLoading this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Shows the view only if ready is still false. Code that sets this public field back to
        // true within the 200 ms keeps the view hidden.
        if (!this$0.ready) {
            this$0.setVisibility(VISIBLE);
        }
        this$0.ready = true;
    }

    public AstDelayLoading(Context context) {
        this(context, null);
    }

    public AstDelayLoading(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AstDelayLoading(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.ready = true;
        LayoutInflater.from(this.getContext()).inflate(ResourceIds.widget_ast_delay_loading, this, true);
        this.setVisibility(View.GONE);
    }
}
