/*
 * Draws stored samples as one vertical line per pixel column around a centre line, and measures
 * its width to the sample count so a scrolling parent can move across it. setData and updateLevel
 * replace the samples, then ask for a new layout and redraw.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.PcmInfo;

/**
 * Wave of a whole audio file, one pixel column per sample, scrolled inside {@link AudioProgressView}.
 */
public class AsrWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Float> samples = new ArrayList<>();
    /**
     * Full-scale amplitude; it starts at 127 and is replaced only by a positive maxValue, so a
     * later setData with zero or less keeps the previous scale.
     */
    private float maxValue = 127f;
    private int length;

    public AsrWaveView(Context context) {
        this(context, null);
    }

    public AsrWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#467BFF"));
    }

    public void setData(PcmInfo info) {
        samples = new ArrayList<>(info.samples);
        if (info.maxValue > 0) {
            maxValue = info.maxValue;
        }
        // Never narrower than the sample count, so every sample gets its own column.
        length = Math.max(info.length, samples.size());
        requestLayout();
        invalidate();
    }

    /** Shows an empty wave (centre line only) {@code width} pixels wide, for audio without wave data. */
    public void updateLevel(int width) {
        samples = new ArrayList<>();
        length = width;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (length > 0) {
            setMeasuredDimension(length, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        for (int i = 0; i < samples.size(); i++) {
            // Example: sample -64 with maxValue 127 and height 100 gives mid 50 and a line about
            // 25 px to each side of the centre.
            float h = Math.abs(samples.get(i)) / maxValue * mid;
            canvas.drawLine(i, mid - h, i, mid + h, paint);
        }
    }
}
