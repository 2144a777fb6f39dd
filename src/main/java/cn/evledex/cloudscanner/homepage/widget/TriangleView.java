/*
 * Draws a small triangular pointer with a blurred gray outline, pointing in one of four
 * directions. The constructor reads the offset, direction and fill color from XML attributes and
 * fixes the base at 22dp and the height at 11dp. It then builds the fill and shadow paints. onDraw
 * rebuilds the path from these fields each time.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.evledex.cloudscanner.utils.ScreenUtils;

import unnamed.ColorRes;
import unnamed.CustomStyleable;

public class TriangleView extends View {

    public int fixedWidth;
    public int tipSize;
    /**
     * 0 points left, 1 up, 2 right and 3 down. Any other value, including the default -1, leaves
     * the path empty, so nothing is drawn.
     */
    public int position;
    public Path path;
    /**
     * Shifts the base horizontally for the up and down shapes only; the left and right shapes
     * ignore it.
     */
    public int offsetX;
    public Paint fillPaint;
    public Paint shadowPaint;
    public int color;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        path = new Path();

        readAttributes(context, attrs);

        initPaints();
    }

    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(5);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        shadowPaint = new Paint();
        shadowPaint.setStrokeWidth(5);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getResources().getColor(ColorRes.cls_color_gray_C7CECD));
        // An outer blur paints only outside the shape, so the fill drawn afterwards keeps its edge
        // and the gray shows as a halo.
        shadowPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER));
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Without XML attributes nothing is read: the sizes, direction and color keep their zero
        // defaults, and the path has no area.
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, CustomStyleable.CLSTriangleView);
        offsetX = ta.getDimensionPixelSize(CustomStyleable.CLSTriangleView_cls_offset_x, 0);
        ta.getDimensionPixelSize(CustomStyleable.CLSTriangleView_cls_offset_y, 0);
        position = ta.getInt(CustomStyleable.CLSTriangleView_cls_position, -1);
        color = ta.getColor(CustomStyleable.CLSTriangleView_cls_p_color, -1);

        ta.recycle();

        fixedWidth = ScreenUtils.dpToPxInt(22);
        tipSize = ScreenUtils.dpToPxInt(11);
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        switch (position) {
            case 0:
                path.moveTo(tipSize, 0);
                path.lineTo(tipSize, fixedWidth);
                path.lineTo(0, fixedWidth/2);
                break;
            case 1:
                path.moveTo(offsetX, tipSize);
                path.lineTo(fixedWidth + offsetX, tipSize);
                // At a density where the triangle is 44 by 22 pixels, with offsetX 10, the base
                // runs from x 10 to 54 at y 22 and the apex sits at x 32, y 0, centered over the
                // base.
                path.lineTo((fixedWidth + 2 * offsetX)/2, 0);
                break;
            case 2:
                path.moveTo(0, 0);
                path.lineTo(0, fixedWidth);
                path.lineTo(tipSize, fixedWidth/2);
                break;
            case 3:
                path.moveTo(offsetX, 0);
                path.lineTo(fixedWidth + offsetX, 0);
                path.lineTo((fixedWidth + 2 * offsetX)/2, tipSize);
                break;
        }

        // The shadow is drawn first, then the fill on top of it.
        canvas.drawPath(path, shadowPaint);
        canvas.drawPath(path, fillPaint);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        // invalidate redraws with the new offset, so the pointer moves at once.
        invalidate();
    }
}
