/*
 * A ScrollView that tracks finger contact and whether its content is scrolled to the bottom. It
 * takes vertical drags away from its children once they pass the touch slop. dispatchTouchEvent
 * updates scrolledByUser before any other touch handling, and onInterceptTouchEvent decides
 * whether to take a drag. onScrollChanged reports each scroll first to the optional
 * ScrollChangeListener and then, with the recomputed bottom state, to the optional
 * BottomScrollListener.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class AbdeckschieberScrollView extends ScrollView {
    /**
     * Scaled touch slop read from ViewConfiguration in each constructor; drags shorter than this
     * are left to the children.
     */
    public int touchSlop; // 最小的移动距离
    /**
     * Raw screen Y of the last ACTION_DOWN, so moves are measured from the press point and not
     * from the previous move.
     */
    public int lastTouchY;
    public BottomScrollListener bottomScrollListener;
    public ScrollChangeListener scrollChangeListener = null;
    /** True while the visible bottom edge is at the end of the content. */
    public boolean isAtBottom = true;
    /** True while a finger is on the view. */
    public boolean scrolledByUser;

    public AbdeckschieberScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbdeckschieberScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbdeckschieberScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScroll(BottomScrollListener pBottomScrollListener) {
        bottomScrollListener = pBottomScrollListener;
    }

    /**
     * Widens the protected View method to public so outside code can read the scroll offset.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int yMove = (int) ev.getRawY();
                // Despite its name this is a vertical distance. Example with slop 16 and a press
                // at y 500: a move to 510 gives 10 and is left to the superclass, while a move to
                // 520 gives 20 and is intercepted.
                int dx = Math.abs(yMove - lastTouchY);
                // 这里是否拦截
                // 当上下滑动的时机距离 > 移动最小距离的时候，就开始移动
                if (dx > touchSlop) {
                    return true;
                }
            case MotionEvent.ACTION_UP:
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Set before dispatch, so later handlers see true for DOWN and MOVE and false for UP and
        // CANCEL; a fling that continues after lift-off scrolls while this is false.
        scrolledByUser = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null)
            scrollChangeListener.onScrollChanged(l,t,oldl,oldt);
        // At the bottom when the top offset plus the view height reaches the scroll range; for
        // example, range 2000, height 800 and t 1200 give 2000 >= 2000.
        isAtBottom = t + this.getHeight() >= this.computeVerticalScrollRange();
        // The listener is told on every scroll change, not only when the bottom state flips.
        if (isAtBottom) { /**表示到达底部*/
            if (bottomScrollListener != null)
                bottomScrollListener.onBottomStateChanged(true);
            else return;
        } else{
            if (bottomScrollListener != null)
                bottomScrollListener.onBottomStateChanged(false);
            else return;
        }
    }

    public interface BottomScrollListener {
        void onBottomStateChanged(boolean isBottom);
    }

    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollChangeListener = scrollViewListener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
