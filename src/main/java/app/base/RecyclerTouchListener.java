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
 * Swipe rows of a RecyclerView: a row's foreground (id G) slides left to uncover its option views
 * on the background (id H); a tap on a row reports the row, and any tap while a row is open first
 * closes it. Taps on the uncovered option views reach their own click listeners. The short names
 * are those the callers use.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    /** Row click listener: b(position) for the row, a(viewId, position) for an independent view. */
    public interface g {
        void b(int position);

        void a(int viewId, int position);
    }

    /** Row long-click listener (no callbacks used). */
    public interface h {
    }

    /** Swipe option click listener (the options handle their own clicks). */
    public interface j {
    }

    /** An activity that wants the listener handed to it. */
    public interface k {
        void a(RecyclerTouchListener listener);
    }

    public final Activity b;
    public final RecyclerView recyclerView;
    /** Rows clickable, long-clickable, swipeable; Q: taps close an open row first. */
    public boolean M, N, O, Q;
    public g J;
    public h K;
    public j L;
    /** Option view ids on the background. */
    public List<Integer> f_2 = new ArrayList<>();
    /** Foreground and background view ids; screen height. */
    public int G, H, C;
    /** The open row's foreground, its position, whether a background is visible. */
    public View A;
    public int z = -1;
    public boolean x;
    /** Animation duration. */
    public long l = 300;

    private final int touchSlop;
    private float downX, downY;
    private View touchedForeground;
    private int touchedPosition = -1;
    private int backgroundWidth;
    private boolean swiping;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.b = activity;
        this.recyclerView = recyclerView;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Fades the background views in or out with the row (alpha 1 when closed).
     */
    public void a(View foreground, float alpha, long duration) {
        if (foreground != null && foreground.getParent() instanceof View) {
            View background = ((View) foreground.getParent()).findViewById(H);
            if (background != null) {
                background.animate().alpha(alpha).setDuration(duration);
            }
        }
    }

    private void closeOpenRow() {
        if (A != null) {
            A.animate().translationX(0f).setDuration(l).setListener(null);
            a(A, 1f, l);
        }
        A = null;
        z = -1;
        x = false;
    }

    private boolean hitsOption(View row, float rawX, float rawY) {
        for (Integer id : f_2) {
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
                touchedForeground = row == null ? null : row.findViewById(G);
                View background = row == null ? null : row.findViewById(H);
                backgroundWidth = background == null ? 0 : background.getWidth();
                // A tap on an option of the open row goes to the option itself.
                if (A != null && row != null && touchedPosition == z && hitsOption(row, downX, downY)) {
                    touchedForeground = null;
                    return false;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getRawX() - downX;
                float dy = e.getRawY() - downY;
                if (O && touchedForeground != null && backgroundWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (A != null && A != touchedForeground) {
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
        if (A != null) {
            closeOpenRow();
            return true;
        }
        if (M && J != null && touchedPosition != RecyclerView.NO_POSITION) {
            J.b(touchedPosition);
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
        float start = touchedForeground == A ? -backgroundWidth : 0;
        float translation = Math.max(-backgroundWidth, Math.min(0, start + dx));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedForeground.setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (translation < -backgroundWidth / 2f) {
                    touchedForeground.animate().translationX(-backgroundWidth).setDuration(l).setListener(null);
                    a(touchedForeground, 1f, l);
                    A = touchedForeground;
                    z = touchedPosition;
                    x = true;
                } else {
                    A = touchedForeground;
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
