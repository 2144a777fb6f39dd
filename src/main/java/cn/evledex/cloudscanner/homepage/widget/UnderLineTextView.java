/*
 * Text view that can draw a dashed line under its text. The constructors read the line color,
 * stroke width and dash length from XML attributes or use fixed defaults. initPaint turns these
 * into one stroke paint with equal dash and gap lengths. draw works out the line's height from the
 * measured height and text size, and paints the line before the text whenever setShowUnderLine has
 * turned it on.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import unnamed.CustomStyleable;

public class UnderLineTextView extends AppCompatTextView {
    public final int lineColor;
    public final float lineSize;
    public final float pointSize;
    public Paint linePaint;
    public final Path linePath = new Path();

    public boolean showUnderLine;


    public UnderLineTextView(Context context) {
        super(context);

        lineColor = Color.parseColor("#FFFFFF");
        // Without attributes the stroke is 5 pixels, while the attribute constructors default to
        // 3.
        lineSize = 5f;
        pointSize = 8;

        initPaint();
    }

    public UnderLineTextView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray ta = context.obtainStyledAttributes(attr, CustomStyleable.CLSUnderLineTextView);

        lineColor = ta.getColor(CustomStyleable.CLSUnderLineTextView_cls_line_color,
                Color.parseColor("#FFFFFF"));
        lineSize = ta.getDimension(CustomStyleable.CLSUnderLineTextView_cls_line_size, 3f);
        pointSize = ta.getDimension(CustomStyleable.CLSUnderLineTextView_cls_point_size, 8f);

        ta.recycle();

        initPaint();
    }

    public UnderLineTextView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        TypedArray ta = context.obtainStyledAttributes(attr, CustomStyleable.CLSUnderLineTextView);

        lineColor = ta.getColor(CustomStyleable.CLSUnderLineTextView_cls_line_color,
                Color.parseColor("#FFFFFF"));
        lineSize = ta.getDimension(CustomStyleable.CLSUnderLineTextView_cls_line_size, 3f);
        pointSize = ta.getDimension(CustomStyleable.CLSUnderLineTextView_cls_point_size, 8f);

        ta.recycle();

        initPaint();
    }

    public final void initPaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineSize);

        // Dash and gap both use pointSize, for example 8 pixels on and 8 off, starting at phase 0.
        DashPathEffect effect = new DashPathEffect(new float[]{pointSize, pointSize}, 0);
        linePaint.setPathEffect(effect);
    }

    @Override
    public void draw(Canvas canvas) {
        if (showUnderLine) {
            float fontHeight = getTextSize();
            // Assumes the text is vertically centered. With a measured height of 60 and text size
            // 30, the gap above is 15, the text bottom is 45, and the line is drawn at y 55.
            float textHeight = (getMeasuredHeight() - getTextSize()) / 2;
            int offset = (int) (textHeight + fontHeight);

            int w = getMeasuredWidth();
            linePath.reset();
            linePath.moveTo(0, offset + 10);
            linePath.lineTo(w, offset + 10);

            // Drawn before super.draw, so the text paints over the line where they meet.
            canvas.drawPath(linePath, linePaint);
        }

        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * invalidate makes the change visible on the next frame.
     */
    public void setShowUnderLine(boolean showUnderLine) {
        this.showUnderLine = showUnderLine;
        invalidate();
    }
}
