/** Stand-in for SmartRefreshLayout: a pull-down-to-refresh container with an optional header view. */
package com.scwang.smart.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import unnamed.RefreshFinisher;
import unnamed.RefreshHeader;
import unnamed.RefreshKernel;

public class SmartRefreshLayout extends FrameLayout implements RefreshFinisher {
    public RefreshState state = RefreshState.None;
    public RefreshHeader refreshHeader;
    public OnRefreshListener refreshListener;
    public boolean enableRefresh = true;
    public boolean enableLoadMore = true;
    public int headerHeight;
    public int footerHeight;
    public int spinner;
    public float downY;
    public float lastY;
    public boolean dragging;
    public final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(60);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /**
     * The flag is stored but never read, because this stub has no footer and no pull-up loading,
     * both of which the library provides.
     */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
        return this;
    }

    /**
     * Only the height is stored; it has no effect here, since the stub lays out no footer.
     */
    public SmartRefreshLayout setFooterHeight(float heightDp) {
        footerHeight = dp(heightDp);
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        View view = header.getView();
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        view.setTranslationY(-headerHeight);
        header.onInitialized(new Kernel(), headerHeight, headerHeight * 2);
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    /**
     * Starts a refresh after the delay, as if the user had pulled the header fully down.
     */
    public boolean autoRefresh(int delayed) {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        postDelayed(() -> {
            if (state == RefreshState.None) {
                moveSpinner(headerHeight);
                startRefresh();
            }
        }, delayed);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        finishRefresh(0, success, null);
        return this;
    }

    /**
     * noMoreData is ignored in this stub, while the library uses it to set the no-more-data state
     * of loading more.
     */
    @Override
    public RefreshFinisher finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        postDelayed(() -> {
            if (state != RefreshState.Refreshing) {
                return;
            }
            int hold = refreshHeader != null ? refreshHeader.onFinish(this, success) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> animateTo(0, RefreshState.None), Math.max(hold, 0));
        }, Math.max(delayed, 0));
        return this;
    }

    public void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, old, newState);
        }
    }

    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        if (refreshHeader != null) {
            refreshHeader.onRefreshReleased(this, headerHeight, headerHeight * 2);
            refreshHeader.onStartAnimator(this, headerHeight, headerHeight * 2);
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (refreshHeader == null || child != refreshHeader.getView()) {
                return child;
            }
        }
        return null;
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(offset - headerHeight);
            refreshHeader.onMoving(dragging, offset / (float) headerHeight, offset, headerHeight, headerHeight * 2);
        }
    }

    private ValueAnimator animateTo(int end, RefreshState endState) {
        ValueAnimator animator = ValueAnimator.ofInt(spinner, end);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (endState != null) {
                    setState(endState);
                }
            }
        });
        animator.start();
        return animator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || state != RefreshState.None) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                if (atTop && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Resistance: the spinner moves half as far as the finger.
                int offset = Math.max(0, Math.min((int) ((ev.getY() - downY) / 2), headerHeight * 2));
                moveSpinner(offset);
                setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                if (refreshHeader != null) {
                    refreshHeader.onPulling(offset / (float) headerHeight, offset, headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    animateTo(headerHeight, null);
                    startRefresh();
                } else {
                    setState(RefreshState.PullDownCanceled);
                    animateTo(0, RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * What the header may drive: moving the spinner and the state.
     */
    public class Kernel implements RefreshKernel {
        @Override
        public RefreshFinisher getRefreshContent() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel moveSpinner(int spinner, boolean smooth) {
            if (smooth) {
                animateTo(spinner, null);
            } else {
                SmartRefreshLayout.this.moveSpinner(spinner);
            }
            return this;
        }

        @Override
        public ValueAnimator animateSpinner(int endValue) {
            return animateTo(endValue, null);
        }

        @Override
        public RefreshKernel resetStatus() {
            setState(RefreshState.None);
            return this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            SmartRefreshLayout.this.setState(state);
            return this;
        }

        @Override
        public RefreshKernel setHeaderComponent(RefreshHeader component, int backgroundColor) {
            if (backgroundColor != 0) {
                component.getView().setBackgroundColor(backgroundColor);
            }
            return this;
        }

        /**
         * Does nothing in this stub, which supports no footer component.
         */
        @Override
        public RefreshKernel setFooterComponent(RefreshHeader component, boolean isFooterNoMoreData) {
            return this;
        }
    }
}
