/*
 * Tracks touches to tell user scrolling apart from other scrolls: onScroll fires only while a
 * finger is down or an end check is pending, and after the finger lifts a 50 ms poll runs until
 * the scroll position stops changing, then fires onScrollEnd once.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling holder of a wave view; reports scrolling and the end of a drag or fling.
 */
public class AudioProgressView extends HorizontalScrollView {
    public interface OnScrollListener {
        void onScroll();

        void onScrollEnd();
    }

    /** True while a finger is down on the view; playback then does not scroll it. */
    public boolean isTouching;
    private OnScrollListener listener;
    private int lastScrollX = -1;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            // A new touch stops the chain without reporting an end; the next lift starts a fresh
            // one.
            if (isTouching) {
                return;
            }
            // Two equal readings 50 ms apart mean the fling has stopped; e.g. lift at 300, a check
            // at 420 reposts, and a following 420 ends it.
            if (getScrollX() == lastScrollX) {
                lastScrollX = -1;
                if (listener != null) {
                    listener.onScrollEnd();
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, 50);
            }
        }
    };

    public AudioProgressView(Context context) {
        super(context);
    }

    public AudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            isTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            lastScrollX = getScrollX();
            // Cancels a check still queued from an earlier lift, so only one poll chain runs.
            removeCallbacks(endCheck);
            postDelayed(endCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && (isTouching || lastScrollX >= 0)) {
            listener.onScroll();
        }
    }
}
