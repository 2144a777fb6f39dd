package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Live recording wave: draws the newest amplitudes of {@link #waveBuffer} as bars, oldest on the left.
 */
public class WaveView extends View {
    /** Bounded queue of amplitudes (0..Short.MAX_VALUE); writers drop the oldest when it is full. */
    public final ArrayBlockingQueue<Short> waveBuffer = new ArrayBlockingQueue<>(200);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#467BFF"));
        paint.setStrokeWidth(2f);
    }

    public void clear() {
        waveBuffer.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / 200f;
        float mid = getHeight() / 2f;
        float x = 0;
        for (Short s : waveBuffer.toArray(new Short[0])) {
            float h = Math.max(1f, Math.abs(s) / (float) Short.MAX_VALUE * mid);
            canvas.drawLine(x, mid - h, x, mid + h, paint);
            x += step;
        }
    }
}
