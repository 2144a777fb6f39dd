/*
 * A LinearLayout with rounded corners, clipped in one of two ways chosen by applyRoundedOutline.
 * From API 21 it sets outlineClip and lets the rounded-rect outline clip the drawing. On older
 * versions dispatchDraw draws the children into an offscreen layer and then erases the four corner
 * areas outside quarter-circle arcs. setRadius updates both radius fields and reinstalls the
 * outline.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.utils.ScreenUtils;

public class CircularLinearLayout extends LinearLayout {

    public Paint paint;

    /**
     * Pixel radius used only by the layer path. Only setRadius sets it, so at its initial 0 the
     * erased corners have no area.
     */
    public int radiusPx;
    /**
     * Radius in dp for the outline; the constructors apply this default of 4 before any setRadius
     * call.
     */
    public int radiusDp = 4;

    public boolean outlineClip = false;


    @Override
    public void dispatchDraw(Canvas canvas) {
        if (outlineClip) super.dispatchDraw(canvas);
        else {
            // The offscreen layer limits the DST_OUT erase to this view's own pixels, leaving
            // whatever was drawn underneath untouched.
            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
                    canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            if (paint == null) {
                paint = new Paint();
            }
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path path = new Path();
            // 左上角
            path.lineTo(0, radiusPx);
            // Example with radiusPx 10: the top-left piece runs from (0,0) down to (0,10), along
            // the arc in box 0..20 from 180 to 270 degrees to (10,0), and back to (0,0), enclosing
            // only the area outside the curve.
            path.arcTo(new RectF(0, 0, radiusPx * 2, radiusPx * 2), 180, 90);
            path.lineTo(0, 0);
            // 左下角
            path.moveTo(0, canvas.getHeight() - radiusPx);
            path.lineTo(0, canvas.getHeight());
            path.lineTo(radiusPx, canvas.getHeight());
            path.addArc(new RectF(0, canvas.getHeight() - radiusPx * 2, radiusPx * 2, canvas.getHeight()), 90, 90);
            // 右下角
            path.moveTo(canvas.getWidth() - radiusPx, canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight() - radiusPx);
            path.addArc(new RectF(canvas.getWidth() - radiusPx * 2, canvas.getHeight() - radiusPx * 2, canvas.getWidth(), canvas.getHeight()), 0, 90);
            // 右上角
            path.moveTo(canvas.getWidth(), radiusPx);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth() - radiusPx, 0);
            path.addArc(new RectF(canvas.getWidth() - radiusPx * 2, 0, canvas.getWidth(), radiusPx * 2), -90, 90);
            canvas.drawPath(path, paint);
            canvas.restoreToCount(saveCount);
        }
    }


    public CircularLinearLayout(Context context) {
        super(context);
        applyRoundedOutline();
    }

    public CircularLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoundedOutline();
    }

    public CircularLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRoundedOutline();
    }

    public final void applyRoundedOutline() {

        // The provider below captures this pixel radius as a final value, so a later radius change
        // needs a new provider; setRadius installs one by calling this method again.
        final int outlineRadius = ScreenUtils.dpToPxInt(radiusDp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineClip = true;
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), outlineRadius);
                }
            });
        }
    }

    public void setRadius(int radius) {
        this.radiusDp = radius;
        radiusPx = ScreenUtils.dpToPxInt(radius);
        applyRoundedOutline();
    }
}
