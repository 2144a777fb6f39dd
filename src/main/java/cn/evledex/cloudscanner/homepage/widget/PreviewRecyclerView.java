/*
 * Lets the recycler scroll pages only when a single-finger gesture is not being handled by its
 * child views. isLocked is set by both dispatchTouchEvent and onInterceptTouchEvent. canMove is
 * set from outside and also blocks interception.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import app.base.PdfPreviewView;

import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView;

/** 组合多种手势处理 */
public class PreviewRecyclerView extends RecyclerView
        implements PhotoView.TouchListener, PdfPreviewView.OnStatusChangeListener {

    public double downY;
    public boolean isLocked;
    public boolean canMove;   // 该参数主要包含了 缩放、平移、多根手指时 不可上下滑动

    public PreviewRecyclerView(Context context) {
        super(context);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent runs before interception, so a second finger locks scrolling for the
        // whole gesture, and lifting or cancelling unlocks it.
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLocked = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isLocked = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 这个参数的目的是为了判断是否需要控制控制RecyclerView的上下滑动
                if (ev.getPointerCount() == 1) {
                    double currentY = ev.getY();
                    // A press at y 100 that moves to y 190 has moved 90 pixels, over the 80 limit,
                    // so isLocked becomes true and the recycler stops intercepting. Moving back to
                    // y 150 unlocks it.
                    if (Math.abs(currentY - downY) > 80) {
                        isLocked = true;
                    } else {
                        isLocked = false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isLocked = true;
                break;
            case MotionEvent.ACTION_UP:
                isLocked = false;
                break;
        }
        Log.i("previewer", "isLock: " + isLocked);
        Log.i("previewer", "canMove: " + canMove);
        // Intercepts only when unlocked, canMove is false and RecyclerView itself wants the
        // gesture.
        return !isLocked && !canMove && super.onInterceptTouchEvent(ev);
    }
}
