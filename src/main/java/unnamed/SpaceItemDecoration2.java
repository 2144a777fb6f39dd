package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around grid cells: half the space on every side of each item, so neighbours are
 * one space apart (the list itself gets half a space as margin).
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    public final int space;

    public SpaceItemDecoration2(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
