/*
 * Wraps both public setCurrentItem overloads in a check against a registered listener, so page
 * changes requested through them happen only when the listener agrees; with no listener every
 * request goes through, and setCurrentItemForce always calls the parent directly.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that asks a listener before changing page; {@link #setCurrentItemForce} skips the question.
 */
public class AstViewPager extends ViewPager {
    public interface OnCurrentItemListener {
        /** Returns true to allow moving to {@code position}. */
        boolean onCurrentItemRequest(int position);
    }

    private OnCurrentItemListener currentItemListener;

    public AstViewPager(Context context) {
        super(context);
    }

    public AstViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItemListener(OnCurrentItemListener listener) {
        this.currentItemListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        // A listener answering false drops the request silently; the current page stays and
        // nothing is queued to retry.
        if (currentItemListener == null || currentItemListener.onCurrentItemRequest(item)) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (currentItemListener == null || currentItemListener.onCurrentItemRequest(item)) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void setCurrentItemForce(int item) {
        super.setCurrentItem(item);
    }
}
