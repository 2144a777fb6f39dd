/*
 * A Scroller that ignores the duration callers pass and runs every scroll over its own duration
 * field, which defaults to 800 ms until setDuration changes it.
 */
package unnamed;

import android.content.Context;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    public int duration = 800;

    public DurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped in favour of this.duration, so setDuration is
        // the only way to change how long a scroll takes.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
