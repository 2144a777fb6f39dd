package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wave of a .wave file read in blocks: one pixel column per byte (signed amplitude), blocks filled in as read.
 */
public class PcmFileWaveView extends View {
    /** Slots for the blocks of the file; allocated by {@link #setProgress}. */
    public byte[][] waveData;
    private int totalSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PcmFileWaveView(Context context) {
        this(context, null);
    }

    public PcmFileWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#467BFF"));
    }

    /** Sizes the view for {@code totalSize} bytes read in blocks of {@code blockSize}. */
    public void setProgress(int totalSize, int blockSize) {
        this.totalSize = totalSize;
        this.waveData = new byte[blockSize <= 0 ? 0 : (totalSize + blockSize - 1) / blockSize][];
        requestLayout();
        postInvalidate();
    }

    public void refresh() {
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (totalSize > 0) {
            setMeasuredDimension(totalSize, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        if (waveData == null) {
            return;
        }
        int x = 0;
        for (byte[] block : waveData) {
            if (block == null) {
                break;
            }
            for (byte b : block) {
                float h = Math.abs((int) b) / 128f * mid;
                canvas.drawLine(x, mid - h, x, mid + h, paint);
                x++;
            }
        }
    }
}
