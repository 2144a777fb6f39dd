/*
 * Draws a half-transparent black overlay over its children and marks a rectangular window in it
 * with four L-shaped corner brackets. The constructor reads the border color, bracket length and
 * stroke width from XML attributes before it builds the paints, so the border paint picks those
 * values up. Callers pass the window's edges to setPlainLocation as {left, top, right, bottom}.
 * That call stores the array, builds maskRect and requests a redraw. onDraw draws neither the
 * window nor the brackets until a location has been set.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.StyleableAttrs;

public class CustomTipView extends FrameLayout {
    /**
     * Window edges in view pixels, ordered {left, top, right, bottom}; null until
     * setPlainLocation, and onDraw checks for null before drawing the window.
     */
    public int[] location;
    public Paint borderPaint;
    public Paint maskPaint;
    public RectF maskRect;
    public Path borderPath;
    public int borderColor;
    /**
     * Length in pixels of each arm of a corner bracket; 0 when the view is built without
     * attributes, -1 when a given attribute set lacks it.
     */
    public float borderLength;
    public float borderStroke;
    public PorterDuffXfermode clearMode;
    public CustomTipView(Context context) {
        this(context,null);
    }

    public CustomTipView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Alpha 0x7f over black fills the whole view; onDraw only marks the window on top of this
        // background.
        this.setBackgroundColor(Color.parseColor("#7f000000"));
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // borderStroke and borderColor must already hold their attribute values, which is why the
        // constructor runs readAttributes first; with null attrs both stay 0, giving a hairline
        // stroke in transparent color.
        borderPaint.setStrokeWidth(borderStroke);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPath = new Path();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if(attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,StyleableAttrs.CLSCustomTipView);
        borderColor = typedArray.getColor(StyleableAttrs.CLSCustomTipView_cls_border_color, -1);
        borderLength = typedArray.getDimension(StyleableAttrs.CLSCustomTipView_cls_border_length,-1f);
        borderStroke = typedArray.getDimension(StyleableAttrs.CLSCustomTipView_cls_border_stroke, -1f);
        // The TypedArray is recycled only after the last value has been read from it.
        typedArray.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(location != null){
            // The CLEAR transfer mode makes drawing maskRect erase pixels inside it instead of
            // painting a color.
            maskPaint.setXfermode(clearMode);
            maskPaint.setAntiAlias(true);
            canvas.drawRect(maskRect, maskPaint);
            // 只绘制当前位置的边角
            borderPath.reset();
            // 左上角
            borderPath.moveTo(location[0],location[1] + borderLength);
            // Each corner is one moveTo plus two lineTo calls: start on one edge, go through the
            // corner point, then run along the other edge. For example, {100,200,300,400} with
            // borderLength 20 gives the top-left bracket (100,220) to (100,200) to (120,200).
            borderPath.lineTo(location[0],location[1]);
            borderPath.lineTo(location[0] + borderLength,location[1]);
            // 右上角
            borderPath.moveTo(location[2] - borderLength,location[1]);
            borderPath.lineTo(location[2],location[1]);
            borderPath.lineTo(location[2],location[1] + borderLength);
            // 左下角
            borderPath.moveTo(location[0],location[3] - borderLength);
            borderPath.lineTo(location[0],location[3]);
            borderPath.lineTo(location[0] + borderLength, location[3]);
            // 右下角
            borderPath.moveTo(location[2] - borderLength, location[3]);
            borderPath.lineTo(location[2],location[3]);
            borderPath.lineTo(location[2],location[3] - borderLength);
            // Each moveTo starts a separate contour, so one drawPath strokes all four brackets;
            // the reset before them stops brackets from earlier frames from piling up.
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * 设置被遮罩View的位置
     */
    public void setPlainLocation(int[] location){
        // The array is kept by reference and needs at least four elements; later edits to it show
        // in the brackets but not in maskRect, which is built only here.
        this.location = location;
        maskRect = new RectF(this.location[0],this.location[1],this.location[2],this.location[3]);
        invalidate();
    }

}
