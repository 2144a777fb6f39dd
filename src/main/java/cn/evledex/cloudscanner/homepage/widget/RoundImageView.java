/*
 * Draws an image clipped to a rectangle whose corners are 36-pixel quadratic curves. onLayout
 * caches the view size, and onDraw rebuilds the clip path from it on every draw before the image
 * is painted.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView extends android.support.v7.widget.AppCompatImageView {
    public Path clipPath;
    public float viewWidth;
    public float viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
        clipPath = new Path();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        clipPath = new Path();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Makes this view draw on a software layer, where the path clip is applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clipPath = new Path();
    }



    @Override
    public void onDraw(Canvas canvas) {
        // Views of 36 pixels or less on either side are painted without clipping. So are draws
        // before the first layout, while the cached size is still zero.
        if(viewWidth>36&&viewHeight>36){
            clipPath.reset();
            // For a 100 by 80 view, the top edge runs from x 36 to 64 and then curves down to
            // (100, 36), bending toward the view's corner point.
            clipPath.moveTo(36, 0);
            clipPath.lineTo(viewWidth - 36, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, 36);//绘制圆角

            clipPath.lineTo(viewWidth, viewHeight - 36);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth-36, viewHeight);//绘制圆角

            clipPath.lineTo(36, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight-36);//绘制圆角

            clipPath.lineTo(0, 36);
            clipPath.quadTo(0, 0, 36, 0);

            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


}
