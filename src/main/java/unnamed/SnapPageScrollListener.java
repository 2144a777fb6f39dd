/*
 * Attached to a paging list next to its PagerSnapHelper, it asks the helper for the snapped child
 * only when scrolling goes idle, so the callback fires once per settled page rather than on every
 * scroll frame.
 */
package unnamed;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports the page a paging list settles on: when scrolling stops, the snapped page's position
 * goes to the callback if it changed.
 */
public class SnapPageScrollListener extends RecyclerView.OnScrollListener {

    public interface SnapPageCallback {
        void onPageSelected(int position);
    }

    public final PagerSnapHelper snapHelper;
    public final SnapPageCallback callback;
    /**
     * Starts at NO_POSITION so the first settled page, position 0 included, is reported; idle
     * events that land on the same page again are ignored.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    public SnapPageScrollListener(PagerSnapHelper snapHelper, SnapPageCallback callback) {
        this.snapHelper = snapHelper;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getLayoutManager() == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (snapView == null) {
            return;
        }
        int position = recyclerView.getLayoutManager().getPosition(snapView);
        if (position != RecyclerView.NO_POSITION && position != lastPosition) {
            lastPosition = position;
            callback.onPageSelected(position);
        }
    }
}
