/*
 * Reports single taps on RecyclerView rows by adapter position. Every touch event that reaches
 * onInterceptTouchEvent is fed to a GestureDetector made in the constructor. Its onSingleTapUp
 * finds the row under the finger and hands that row's position to itemClickListener. Interception
 * always returns false, so scrolling and child views keep their own touch handling.
 */
package app.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on RecyclerView rows by adapter position (click mode 1: a single tap).
 */
public class ItemClickHelper implements RecyclerView.OnItemTouchListener {
    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemMove(int fromPosition, int toPosition);
    }

    public final RecyclerView recyclerView;
    public final GestureDetector gestureDetector;
    public boolean itemClickEnabled;
    public boolean longPressEnabled;
    public int clickMode;
    public ItemClickListener itemClickListener;

    public ItemClickHelper(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is left unconsumed while clicks are off or no listener is set.
                if (!itemClickEnabled || itemClickListener == null) {
                    return false;
                }
                View row = ItemClickHelper.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap on empty space below the last row finds no child, and a row not yet laid
                // out gives NO_POSITION; both cases end here without a callback.
                int position = row == null ? RecyclerView.NO_POSITION : ItemClickHelper.this.recyclerView.getChildAdapterPosition(row);
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                itemClickListener.onItemClick(position);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
