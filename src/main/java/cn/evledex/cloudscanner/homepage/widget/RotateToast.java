/*
 * Draws a short tip as white text on a translucent rounded label, rotated by orientation about the
 * view centre. Nothing is drawn until visiable is true and text is non-empty, and every setter
 * redraws. animator, animDuration and startDelay are only stored here, for the code that runs the
 * fade.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Camera tip drawn as a rounded dark label, turned with the phone (orientation in degrees) while
 * the screen itself stays portrait. ScanImageHelper.showToast shows it and fades it out.
 */
public class RotateToast extends View {
    public ObjectAnimator animator;
    public long animDuration = 500;
    public long startDelay = 2000;
    public int orientation;
    public String text = "";
    public boolean visiable;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();

    public RotateToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36);
        bgPaint.setColor(0x99000000);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /**
     * How long the text stays before it fades, in milliseconds.
     */
    public void setDuration(long duration) {
        this.startDelay = duration;
    }

    public void setText(String text) {
        // Null becomes an empty string, so the isEmpty check in onDraw never sees null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visiable || text.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The label pads the text by half the text size on each side and is twice the text size
        // tall. With size 36 and text 200 px wide it is 236 by 72 px, with a corner radius of 18.
        float halfWidth = textPaint.measureText(text) / 2f + textPaint.getTextSize() / 2f;
        float halfHeight = textPaint.getTextSize();
        canvas.save();
        canvas.rotate(orientation, cx, cy);
        bgRect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
        canvas.drawRoundRect(bgRect, halfHeight / 2, halfHeight / 2, bgPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Half of ascent plus descent is removed so that the text sits vertically centred in the
        // label.
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        canvas.restore();
    }
}
