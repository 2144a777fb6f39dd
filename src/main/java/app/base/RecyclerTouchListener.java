package app.base;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe rows of a RecyclerView: a row's foreground (id foregroundId) slides left to uncover its
 * option views on the background (id backgroundId); a tap on a row reports the row, and any tap
 * while a row is open first closes it. Taps on the uncovered option views reach their own click
 * listeners.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    /** Row click listener: onRowClicked for the row, onIndependentViewClicked for an independent view. */
    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int viewId, int position);
    }

    /** Row long-click listener (no callbacks used). */
    public interface OnRowLongClickListener {
    }

    /** Swipe option click listener (the options handle their own clicks). */
    public interface OnSwipeOptionsClickListener {
    }

    /** An activity that wants the listener handed to it. */
    public interface RecyclerTouchListenerHelper {
        void setOnActivityTouchListener(RecyclerTouchListener listener);
    }

    public final Activity act;
    public final RecyclerView recyclerView;
    /** Rows clickable, long-clickable, swipeable; closesOpenRowOnTap: taps close an open row first. */
    public boolean isRowClickable, isRowLongClickable, isSwipeable, closesOpenRowOnTap;
    public OnRowClickListener rowClickListener;
    public OnRowLongClickListener rowLongClickListener;
    public OnSwipeOptionsClickListener swipeOptionsClickListener;
    /** Option view ids on the background. */
    public List<Integer> optionViews = new ArrayList<>();
    /** Foreground and background view ids; screen height. */
    public int foregroundId, backgroundId, screenHeight;
    /** The open row's foreground, its position, whether a background is visible. */
    public View openForeground;
    public int openPosition = -1;
    public boolean backgroundVisible;
    /** Animation duration. */
    public long animationDuration = 300;

    private final int touchSlop;
    private float downX, downY;
    private View touchedForeground;
    private int touchedPosition = -1;
    private int backgroundWidth;
    private boolean swiping;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.act = activity;
        this.recyclerView = recyclerView;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Fades the background views in or out with the row (alpha 1 when closed).
     */
    public void fadeBackground(View foreground, float alpha, long duration) {
        if (foreground != null && foreground.getParent() instanceof View) {
            View background = ((View) foreground.getParent()).findViewById(backgroundId);
            if (background != null) {
                background.animate().alpha(alpha).setDuration(duration);
            }
        }
    }

    private void closeOpenRow() {
        if (openForeground != null) {
            openForeground.animate().translationX(0f).setDuration(animationDuration).setListener(null);
            fadeBackground(openForeground, 1f, animationDuration);
        }
        openForeground = null;
        openPosition = -1;
        backgroundVisible = false;
    }

    private boolean hitsOption(View row, float rawX, float rawY) {
        for (Integer id : optionViews) {
            View option = row.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                option.getGlobalVisibleRect(rect);
                if (rect.contains((int) rawX, (int) rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getRawX();
                downY = e.getRawY();
                swiping = false;
                View row = rv.findChildViewUnder(e.getX(), e.getY());
                touchedPosition = row == null ? -1 : rv.getChildAdapterPosition(row);
                touchedForeground = row == null ? null : row.findViewById(foregroundId);
                View background = row == null ? null : row.findViewById(backgroundId);
                backgroundWidth = background == null ? 0 : background.getWidth();
                // A tap on an option of the open row goes to the option itself.
                if (openForeground != null && row != null && touchedPosition == openPosition && hitsOption(row, downX, downY)) {
                    touchedForeground = null;
                    return false;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getRawX() - downX;
                float dy = e.getRawY() - downY;
                if (isSwipeable && touchedForeground != null && backgroundWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (openForeground != null && openForeground != touchedForeground) {
                        closeOpenRow();
                    }
                    swiping = true;
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
                return handleTap(rv, e);
            default:
                return false;
        }
    }

    private boolean handleTap(RecyclerView rv, MotionEvent e) {
        if (touchedForeground == null || Math.abs(e.getRawX() - downX) > touchSlop || Math.abs(e.getRawY() - downY) > touchSlop) {
            return false;
        }
        if (openForeground != null) {
            closeOpenRow();
            return true;
        }
        if (isRowClickable && rowClickListener != null && touchedPosition != RecyclerView.NO_POSITION) {
            rowClickListener.onRowClicked(touchedPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!swiping || touchedForeground == null) {
            return;
        }
        float dx = e.getRawX() - downX;
        float start = touchedForeground == openForeground ? -backgroundWidth : 0;
        float translation = Math.max(-backgroundWidth, Math.min(0, start + dx));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedForeground.setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (translation < -backgroundWidth / 2f) {
                    touchedForeground.animate().translationX(-backgroundWidth).setDuration(animationDuration).setListener(null);
                    fadeBackground(touchedForeground, 1f, animationDuration);
                    openForeground = touchedForeground;
                    openPosition = touchedPosition;
                    backgroundVisible = true;
                } else {
                    openForeground = touchedForeground;
                    closeOpenRow();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
