/*
 * Snapshot of a zoom's start and end view rectangles, image rectangles, scales, pivot and scale
 * type. The constructor copies each RectF and PointF into its own instance through set, so later
 * changes to the arguments do not affect the stored values.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ZoomState {
    public RectF startRect = new RectF();
    public RectF endRect = new RectF();
    public RectF startImageRect = new RectF();
    public float startScale;
    public float endScale;
    public ImageView.ScaleType scaleType;
    public RectF endImageRect = new RectF();
    public PointF pivot = new PointF();

    public ZoomState(RectF startRect, RectF endRect, RectF startImageRect, RectF endImageRect,
                     PointF pivot, float startScale, float endScale, ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.startImageRect.set(startImageRect);
        this.startScale = startScale;
        this.scaleType = scaleType;
        this.endScale = endScale;
        this.endImageRect.set(endImageRect);
        this.pivot.set(pivot);
    }
}
