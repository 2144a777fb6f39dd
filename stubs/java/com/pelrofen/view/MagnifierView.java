package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the SDK view com.pelrofen.view.MagnifierView: a round loupe that shows the page
 * twice enlarged around the corner being dragged in ImageEditView.
 */
public class MagnifierView extends View {

    private Bitmap image;
    private float radius;
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ring.setColor(0xFF5F95F5);
    }

    /** The bitmap shown in the edit view, where it is drawn there, and the loupe radius. */
    public void setImage(Bitmap image, RectF shownRect, float radius, float bottomHeight, Bitmap done) {
        this.image = image;
        this.radius = radius;
    }

    /** Centres the loupe on view point (x, y) of an image drawn with imageMatrix. */
    public void update(float x, float y, int rotation, Matrix imageMatrix) {
        drawMatrix.set(imageMatrix);
        drawMatrix.postScale(2, 2, x, y);
        float r = loupeRadius();
        drawMatrix.postTranslate(r - x, r - y);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void recycleAllBitmap() {
        image = null;
    }

    public void recycleBGBitmap() {
        drawMatrix.reset();
    }

    private float loupeRadius() {
        return getWidth() > 0 ? Math.min(getWidth(), getHeight()) / 2f : radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.isRecycled()) {
            return;
        }
        float r = loupeRadius();
        Path circle = new Path();
        circle.addCircle(r, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(image, drawMatrix, paint);
        canvas.restore();
        canvas.drawCircle(r, r, r - ring.getStrokeWidth(), ring);
    }
}
