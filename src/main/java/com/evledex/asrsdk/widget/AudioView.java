/*
 * Draws up to 32 bars spread evenly across the width, each taking one byte of the latest block and
 * scaling it against half the height.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spectrum bars of the last audio block handed in by the recorder; null clears it.
 */
public class AudioView extends View {
    private byte[] waveData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#467BFF"));
    }

    public void setWaveData(byte[] data) {
        this.waveData = data;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so the null check and the loop use the same array even if
        // setWaveData replaces it meanwhile.
        byte[] data = waveData;
        if (data == null || data.length == 0) {
            return;
        }
        int bars = Math.min(32, data.length);
        float w = (float) getWidth() / bars;
        float mid = getHeight() / 2f;
        for (int i = 0; i < bars; i++) {
            // Example: 1024 bytes give 32 bars reading every 32nd byte; -128 reaches the full half
            // height, and 2 px is the floor.
            float h = Math.max(2f, Math.abs((int) data[i * data.length / bars]) / 128f * mid);
            canvas.drawRect(i * w + w / 4, mid - h, i * w + w * 3 / 4, mid + h, paint);
        }
    }
}
