/** Stand-in for SmartRefreshLayout's SimpleComponent: a RelativeLayout base for headers with no-op callbacks. */
package com.scwang.smart.refresh.layout.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import unnamed.FeatureLevel;
import unnamed.RefreshComponent;
import unnamed.RefreshFinisher;
import unnamed.RefreshKernel;

public abstract class SimpleComponent extends RelativeLayout implements RefreshComponent {
    /** Spinner style of the component. */
    public FeatureLevel b;

    public SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public FeatureLevel getSpinnerStyle() {
        return b;
    }

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public void setPrimaryColors(int... colors) {
    }

    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    public void onPulling(float percent, int offset, int headerHeight) {
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
    }

    public void onRefreshReleased(RefreshFinisher layout, int height, int extendHeight) {
    }

    public void onStartAnimator(RefreshFinisher layout, int height, int extendHeight) {
    }

    /**
     * A fixed 500 here. The library's SimpleComponent returns 0 unless it wraps another component,
     * whose value it passes on.
     */
    public int onFinish(RefreshFinisher layout, boolean success) {
        return 500;
    }

    @Override
    public void onStateChanged(RefreshFinisher layout, RefreshState oldState, RefreshState newState) {
    }
}
