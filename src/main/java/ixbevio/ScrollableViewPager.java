/*
 * ViewPager whose touch paging is switched by setScroll. scrollEnabled starts false, so swiping
 * does nothing until it is enabled.
 */
package ixbevio;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {
    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public boolean scrollEnabled;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the pager never intercepts, so child views still receive their touches.
        if(scrollEnabled){
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the pager consumes the event without paging, so it does not pass up to
        // parent views.
        if(scrollEnabled){
            return super.onTouchEvent(ev);
        }
        return true;
    }
    public final void setScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
