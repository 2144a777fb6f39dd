/*
 * A full-view overlay that fills itself with a translucent color, then erases one shape for each
 * HighLight so the views under those shapes show through. The paint uses a CLEAR transfer mode
 * with a soft inner blur, so each shape becomes a hole with a blurred edge rather than a painted
 * shape. Callers set highLights, and onDraw reads them on every draw. The view is made clickable,
 * so touches are taken by the overlay.
 */
package com.app.hubert.library;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 指示布局
 *
 */
public class GuideLayout extends RelativeLayout {

    public Paint paint;
    public List<HighLight> highLights;
    /**
     * An ARGB value: alpha 0xb2 (178 of 255) over black, about 70% dark.
     */
    public int backgroundColor = 0xb2000000;

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * BlurMaskFilter is not drawn by hardware-accelerated canvases, hence the software layer.
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. Clickable makes
     * the overlay take touches.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(porterDuffXfermode);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER);
        paint.setMaskFilter(blurMaskFilter);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        setWillNotDraw(false);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The fill comes first; the CLEAR paint then removes pixels from it, so reversing the
        // order would leave no holes.
        canvas.drawColor(backgroundColor);
        if (highLights != null) {
            for (HighLight highLight : highLights) {
                // The rect is in screen coordinates while the canvas is in this view's own
                // coordinates, so the holes line up with their targets where this layout's
                // top-left is at the screen origin.
                RectF rectF = highLight.getRectOnScreen();
                switch (highLight.getType()) {
                    case CIRCLE:
                        // The radius is half the target's larger side. For a 200x80 view it is
                        // max(100, 40) = 100, so the circle covers the wide side and reaches past
                        // the short one.
                        canvas.drawCircle(rectF.centerX(), rectF.centerY(), highLight.getRadius(), paint);
                        break;
                    case OVAL:
                        canvas.drawOval(rectF, paint);
                        break;
                    case RECTANGLE:
                        canvas.drawRect(rectF, paint);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(rectF, highLight.getCornerRadius(), highLight.getCornerRadius(), paint);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setHighLights(List<HighLight> highLights) {
        this.highLights = highLights;
    }
}
