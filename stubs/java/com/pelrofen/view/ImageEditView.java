package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the SDK view com.pelrofen.view.ImageEditView: shows the page fitted and rotated,
 * with a four-corner crop region the user drags. The region is kept in raw-image pixels; "scale"
 * maps raw pixels onto the loaded (sampled) bitmap.
 */
public class ImageEditView extends ImageView {

    public interface OnCornorChangeListener {
        void onPreMove();

        void onClickPoint(float x, float y);

        void onCornorChanged();

        void onPostMove();
    }

    private Bitmap bitmap;
    private RotateBitmap rotateBitmap = new RotateBitmap(null, 0);
    private int[] rawBounds;
    private float scale = 1f;
    private final float[] region = new float[8];
    private boolean regionVisible;
    private Drawable dragPoint;
    private float offset;
    private int dragging = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCornorChangeListener listener;

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFF5F95F5);
    }

    public void setRawImageBounds(int[] bounds) {
        rawBounds = bounds;
    }

    public void loadDrawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        updateMatrix();
    }

    /** Shows the bitmap at the given rotation; a null bitmap keeps the loaded one. */
    public void rotate(RotateBitmap rotateBitmap, boolean fit) {
        this.rotateBitmap = rotateBitmap;
        if (rotateBitmap.getBitmap() != null) {
            bitmap = rotateBitmap.getBitmap();
        }
        updateMatrix();
        invalidate();
    }

    public void setDrapPoint(int drawableRes) {
        dragPoint = ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOnCornorChangeListener(OnCornorChangeListener listener) {
        this.listener = listener;
    }

    public void setLinePaintColor(int color) {
        linePaint.setColor(color);
    }

    public void setRegionVisibility(boolean visible) {
        regionVisible = visible;
        invalidate();
    }

    /** Sets the corners (raw-image pixels, clockwise from the top-left). */
    public void setRegion(float[] corners, float scale) {
        System.arraycopy(corners, 0, region, 0, 8);
        this.scale = scale;
        invalidate();
    }

    /** Sets the region to the whole image (of the given bounds, else the raw bounds). */
    public void setFullRegion(float scale, int[] bounds) {
        int[] b = bounds != null ? bounds : rawBounds;
        if (b != null) {
            setRegion(new float[]{0, 0, b[0], 0, b[0], b[1], 0, b[1]}, scale);
        }
    }

    /** The corners in raw-image pixels, or in loaded-bitmap pixels when scaled is true. */
    public int[] getRegion(boolean scaled) {
        int[] result = new int[8];
        for (int i = 0; i < 8; i++) {
            result[i] = Math.round(scaled ? region[i] * scale : region[i]);
        }
        return result;
    }

    /** A region can be trimmed when it is a convex quadrilateral of some size, in clockwise order. */
    public boolean isCanTrim(int sdkContext) {
        double area = 0;
        for (int i = 0; i < 4; i++) {
            int a = i * 2, b = (i + 1) % 4 * 2, c = (i + 2) % 4 * 2;
            double cross = (region[b] - region[a]) * (region[c + 1] - region[b + 1])
                    - (region[b + 1] - region[a + 1]) * (region[c] - region[b]);
            if (cross <= 0) {
                return false;
            }
            area += region[a] * region[b + 1] - region[b] * region[a + 1];
        }
        return Math.abs(area) / 2 >= 100;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Rotates the bitmap, then fits it centred into the view. */
    private void updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = rotateBitmap.getRotateMatrix();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(-rect.left, -rect.top);
        float fit = Math.min(getWidth() / rect.width(), getHeight() / rect.height());
        matrix.postScale(fit, fit);
        matrix.postTranslate((getWidth() - rect.width() * fit) / 2, (getHeight() - rect.height() * fit) / 2);
        setImageMatrix(matrix);
    }

    private float[] viewPoints() {
        float[] points = new float[8];
        for (int i = 0; i < 8; i++) {
            points[i] = region[i] * scale;
        }
        getImageMatrix().mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!regionVisible || bitmap == null) {
            return;
        }
        float[] p = viewPoints();
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(p[i * 2], p[i * 2 + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        if (dragPoint != null) {
            int r = (int) Math.max(offset / 2, 12);
            for (int i = 0; i < 4; i++) {
                dragPoint.setBounds((int) p[i * 2] - r, (int) p[i * 2 + 1] - r, (int) p[i * 2] + r, (int) p[i * 2 + 1] + r);
                dragPoint.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!regionVisible || bitmap == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = viewPoints();
                float best = Math.max(offset * 2, 48 * getResources().getDisplayMetrics().density);
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(p[i * 2] - x, p[i * 2 + 1] - y);
                    if (d < best) {
                        best = d;
                        dragging = i;
                    }
                }
                if (dragging < 0) {
                    return false;
                }
                if (listener != null) {
                    listener.onPreMove();
                    listener.onClickPoint(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    Matrix inverse = new Matrix();
                    getImageMatrix().invert(inverse);
                    float[] point = {x, y};
                    inverse.mapPoints(point);
                    float rx = point[0] / scale, ry = point[1] / scale;
                    if (rawBounds != null) {
                        rx = Math.max(0, Math.min(rx, rawBounds[0]));
                        ry = Math.max(0, Math.min(ry, rawBounds[1]));
                    }
                    region[dragging * 2] = rx;
                    region[dragging * 2 + 1] = ry;
                    if (listener != null) {
                        listener.onClickPoint(x, y);
                        listener.onCornorChanged();
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0 && listener != null) {
                    listener.onPostMove();
                }
                dragging = -1;
                return true;
            default:
                return true;
        }
    }
}
