/*
 * Fills a four-sided shape whose corners and sides come from a ShapePathModel, sized to the canvas
 * in draw and to the bounds in getTransparentRegion. buildPath makes two passes over corners 0 to
 * 3 (top-left, top-right, bottom-right, bottom-left): the first gets each corner treatment's path
 * and computes matrices placing it at its rectangle corner and each edge at that corner's end, the
 * second joins corner and edge paths into one closed path. buildShadowPath scales the result about
 * the center when scale is not 1. Tint comes from a ColorStateList turned into a PorterDuff filter
 * unless setColorFilter supplied one, and the shadow uses the paint's shadow layer.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.TintAwareDrawable;
import android.support.design.shape.ShapePath;
import android.support.design.shape.ShapePathModel;
import android.support.design.shape.CornerTreatment;
import android.support.design.shape.EdgeTreatment;

/**
 * Drawable that fills a shape built from per-corner and per-edge models, with optional shadow and tint.
 */
public class RoundedShadowDrawable extends Drawable implements TintAwareDrawable {
    public final Paint paint = new Paint();

    /**
     * cornerMatrices[i] places corner path i by translating to the rectangle corner after a
     * rotation; edgeMatrices[i] places the side from corner i to i+1 with its local x axis along
     * that side.
     */
    public final Matrix[] cornerMatrices = new Matrix[4];
    public final Matrix[] edgeMatrices = new Matrix[4];

    /**
     * Corner paths in their own local coordinates, refilled on every buildPath.
     */
    public final ShapePath[] corners = new ShapePath[4];

    public final Matrix matrix = new Matrix();

    public final Path path = new Path();

    /**
     * tempPoint, tempCurve, the regions and the point arrays are shared scratch reused by each
     * path computation.
     */
    public final PointF tempPoint = new PointF();

    public final ShapePath tempCurve = new ShapePath();

    // Temporaries.
    public final Region boundsRegion = new Region();

    public final Region pathRegion = new Region();

    public final float[] cornerPoints = new float[2];
    public final float[] edgePoints = new float[2];

    /**
     * When null, draw fills the whole canvas as a rectangle and buildPath leaves the path empty.
     */
    public ShapePathModel model = null;

    public boolean shadowEnabled = false;

    public boolean tintShadow = false;

    /**
     * Passed as the second argument to every corner and edge treatment when their paths are built.
     */
    public float shadowSize = 1.0F;

    public int shadowColor = Color.BLACK;

    /**
     * A shadow is drawn only when this is above zero and shadowEnabled is set; it offsets the
     * shadow downward by this many pixels, blurred by shadowRadius.
     */
    public int shadowOffsetY = 5;

    public int shadowRadius = 10;

    /**
     * Drawable-level alpha, multiplied into the paint's own alpha at draw time rather than
     * replacing it.
     */
    public int alpha = 255;

    public float scale = 1.0F;

    public float strokeWidth = 0.0F;

    public Paint.Style style = Paint.Style.FILL_AND_STROKE;

    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public ColorStateList tintList = null;

    public PorterDuffColorFilter tintFilter;

    /**
     * Set by setColorFilter; while non-null it takes precedence over tintFilter in draw.
     */
    private ColorFilter customColorFilter;

    public RoundedShadowDrawable(ShapePathModel model) {
        this.model = model;
        for (int i = 0; i < 4; i++) {
            cornerMatrices[i] = new Matrix();
            edgeMatrices[i] = new Matrix();
            corners[i] = new ShapePath();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColorFilter(customColorFilter != null ? customColorFilter : tintFilter);

        // The paint's alpha is restored at the end so repeated draws do not compound the
        // multiplication.
        int oldAlpha = paint.getAlpha();

        paint.setAlpha(multiplyAlpha(oldAlpha, alpha));

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);

        if (shadowOffsetY > 0 && shadowEnabled) {
            paint.setShadowLayer(shadowRadius, 0.0F, (float) shadowOffsetY, shadowColor);
        } else {
            paint.clearShadowLayer();
        }

        if (model != null) {
            // The path is rebuilt on every draw from the canvas size.
            buildShadowPath(canvas.getWidth(), canvas.getHeight(), path);

            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), paint);
        }

        paint.setAlpha(oldAlpha);
    }

    /**
     * Index 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; any other index falls back to
     * (0, 0).
     */
    public final void computeCornerPoint(int cornerIndex, int width, int height, PointF point) {
        switch (cornerIndex) {
            case 1:
                point.set(width, 0f);
                break;
            case 2:
                point.set(width, height);
                break;
            case 3:
                point.set(0f, height);
                break;
            default:
                point.set(0f, 0f);
        }
    }

    /**
     * Returns the corner treatment for the given corner, in the same 0 to 3 order as
     * computeCornerPoint.
     */
    public final CornerTreatment getEdgeModel(int index) {
        CornerTreatment edgeModel;
        switch (index) {
            case 1:
                edgeModel = model.getTopRightCorner();
                break;
            case 2:
                edgeModel = model.getBottomRightCorner();
                break;
            case 3:
                edgeModel = model.getBottomLeftCorner();
                break;
            default:
                edgeModel = model.getTopLeftCorner();
        }

        return edgeModel;
    }

    /**
     * Returns the edge treatment for the side starting at the given corner: 0 top, 1 right, 2
     * bottom, 3 left.
     */
    public final EdgeTreatment getCornerModel(int index) {
        EdgeTreatment cornerModel;

        switch (index) {
            case 1:
                cornerModel = model.getRightEdge();
                break;
            case 2:
                cornerModel = model.getBottomEdge();
                break;
            case 3:
                cornerModel = model.getLeftEdge();
                break;
            default:
                cornerModel = model.getTopEdge();
        }

        return cornerModel;
    }

    /**
     * Interior angle at a corner between the directions to the previous and next corners, wrapped
     * into 0..2π. For corner 0 the previous corner (0, h) lies at π/2 and the next (w, 0) at 0,
     * giving π/2; with positive width and height each of the four corners gives π/2.
     */
    public final float getCornerAngle(int index, int width, int height) {
        int prevIndex = (index - 1 + 4) % 4;
        computeCornerPoint(prevIndex, width, height, tempPoint);
        float x1 = tempPoint.x;
        float y1 = tempPoint.y;

        int nextIndex = (index + 1) % 4;
        computeCornerPoint(nextIndex, width, height, tempPoint);
        float x2 = tempPoint.x;
        float y2 = tempPoint.y;

        computeCornerPoint(index, width, height, tempPoint);
        float x3 = tempPoint.x;
        float y3 = tempPoint.y;

        float angle1 = (float) Math.atan2(y1 - y3, x1 - x3);
        float angle2 = (float) Math.atan2(y2 - y3, x2 - x3);

        float angle = angle1 - angle2;

        if (angle < 0.0f) {
            angle = (float) ((double) angle + Math.PI * 2);
        }

        return angle;
    }

    /**
     * Direction of the side from this corner to the next: 0 for the top side, π/2 for the right, π
     * for the bottom and -π/2 for the left, since y grows downward.
     */
    public final float getEdgeAngle(int cornerIndex, int width, int height) {
        int nextCornerIndex = (cornerIndex + 1) % 4;

        computeCornerPoint(cornerIndex, width, height, tempPoint);
        float x1 = tempPoint.x;
        float y1 = tempPoint.y;

        computeCornerPoint(nextCornerIndex, width, height, tempPoint);
        float x2 = tempPoint.x;
        float y2 = tempPoint.y;

        return (float) Math.atan2(y2 - y1, x2 - x1);
    }

    @Override
    public Region getTransparentRegion() {
        Rect rect = getBounds();
        boundsRegion.set(rect);
        buildShadowPath(rect.width(), rect.height(), path);

        pathRegion.setPath(path, boundsRegion);

        boundsRegion.op(pathRegion, Region.Op.DIFFERENCE);

        return boundsRegion;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Passing null falls back to the tint filter on the next draw.
        customColorFilter = colorFilter;
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Scales alpha1 by alpha2/255 with a shift: alpha2 + (alpha2 >>> 7) turns 255 into 256, so
     * alpha2 of 255 leaves alpha1 unchanged; 200 with 128 gives 200 * 129 >>> 8 = 100.
     */
    public static int multiplyAlpha(int alpha1, int alpha2) {
        return alpha1 * (alpha2 + (alpha2 >>> 7)) >>> 8;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
        invalidateSelf();
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
        invalidateSelf();
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        invalidateSelf();
    }

    /**
     * Builds the shape path and scales it around the center when the scale is not 1.
     */
    public final void buildShadowPath(int width, int height, Path path) {
        buildPath(width, height, path);

        if (scale == 1.0F) {
            return;
        }

        this.matrix.reset();
        Matrix matrix = this.matrix;
        float scale = this.scale;
        // width / 2 is integer division, so an odd width puts the pivot half a pixel left of
        // center.
        matrix.setScale(scale, scale, (float) (width / 2), (float) (height / 2));

        path.transform(this.matrix);
    }

    public final void updateTintFilter() {
        ColorStateList tintList = this.tintList;

        if (tintList != null && tintMode != null) {
            // Color for the current state, or 0 when the list has no match; with tintShadow the
            // shadow color follows it, and without a list or mode the tint filter is cleared.
            int color = tintList.getColorForState(getState(), 0);

            tintFilter = new PorterDuffColorFilter(color, tintMode);

            if (tintShadow) {
                shadowColor = color;
            }
        } else {
            tintFilter = null;
        }
    }

    /**
     * (Re-)computes the points needed to draw the main shape.
     */
    public void buildPath(int width, int height, Path path) {
        // rewind clears the path but keeps its internal storage for reuse.
        path.rewind();

        if (model == null) {
            return;
        }

        // Every matrix is computed before anything is appended because appendEdge(i) reads corner
        // i+1's start through cornerMatrices[i+1], and edge 3 wraps to corner 0.
        for (int i = 0; i < 4; i++) {
            updateCorner(i, width, height);
            updateEdge(i, width, height);
        }

        for (int i = 0; i < 4; i++) {
            appendCorner(i, path);
            appendEdge(i, path);
        }

        path.close();
    }

    public final void updateCorner(int pointIndex, int bufferWidth, int bufferHeight) {
        computeCornerPoint(pointIndex, bufferWidth, bufferHeight, tempPoint);

        float angle = getCornerAngle(pointIndex, bufferWidth, bufferHeight);

        CornerTreatment edgeModel = getEdgeModel(pointIndex);

        edgeModel.getCornerPath(angle, shadowSize, corners[pointIndex]);

        // Rotation is the incoming side's direction plus π/2: corner 0 follows the left side
        // (-π/2) and gets 0, corner 1 follows the top side (0) and gets 90 degrees, so each
        // corner's local frame turns a quarter turn clockwise from the last.
        float edgeAngle = getEdgeAngle((pointIndex - 1 + 4) % 4, bufferWidth, bufferHeight);

        float radialAngle = edgeAngle + (float) (Math.PI / 2);

        cornerMatrices[pointIndex].reset();

        Matrix matrix = cornerMatrices[pointIndex];
        PointF pointF = tempPoint;
        // Translate then preRotate: corner path points are rotated first and then moved to the
        // rectangle corner.
        matrix.setTranslate(pointF.x, pointF.y);

        cornerMatrices[pointIndex].preRotate((float) Math.toDegrees(radialAngle));
    }

    public final void updateEdge(int edgeIndex, int bufferWidth, int bufferHeight) {
        // Needs updateCorner for the same index first, since the corner path's end point is mapped
        // to canvas coordinates and becomes the edge's origin.
        cornerPoints[0] = corners[edgeIndex].endX;
        cornerPoints[1] = corners[edgeIndex].endY;

        cornerMatrices[edgeIndex].mapPoints(cornerPoints);

        float angle = getEdgeAngle(edgeIndex, bufferWidth, bufferHeight);

        edgeMatrices[edgeIndex].reset();

        Matrix matrix = edgeMatrices[edgeIndex];
        float[] edgePoint = cornerPoints;
        matrix.setTranslate(edgePoint[0], edgePoint[1]);
        edgeMatrices[edgeIndex].preRotate((float) Math.toDegrees(angle));
    }

    /**
     * Appends the shape of the corner at the given index to the path.
     */
    public final void appendCorner(int index, Path path) {
        cornerPoints[0] = corners[index].startX;
        cornerPoints[1] = corners[index].startY;

        cornerMatrices[index].mapPoints(cornerPoints);

        // Corner 0 starts the contour; later corners add a straight line from the previous edge's
        // end to their own start.
        boolean b = index == 0;
        float[] pts = cornerPoints;

        if (b) {
            path.moveTo(pts[0], pts[1]);
        } else {
            path.lineTo(pts[0], pts[1]);
        }

        corners[index].applyToPath(cornerMatrices[index], path);
    }

    /**
     * Appends the edge from the end of this corner to the start of the next one.
     */
    public final void appendEdge(int index, Path path) {
        int edgeIndex = (index + 1) % 4;

        cornerPoints[0] = corners[index].endX;
        cornerPoints[1] = corners[index].endY;

        cornerMatrices[index].mapPoints(cornerPoints);

        edgePoints[0] = corners[edgeIndex].startX;
        edgePoints[1] = corners[edgeIndex].startY;

        cornerMatrices[edgeIndex].mapPoints(edgePoints);

        float[] point = cornerPoints;
        float[] targetPoint = edgePoints;
        // The edge treatment receives the straight distance between this corner's end and the next
        // corner's start, and draws from its local origin, which edgeMatrices[index] places at
        // this corner's end.
        float length = (float) Math.hypot(point[0] - targetPoint[0], point[1] - targetPoint[1]);

        tempCurve.reset(0.0F, 0.0F);
        EdgeTreatment cornerModel = getCornerModel(index);
        cornerModel.getEdgePath(length, shadowSize, tempCurve);

        tempCurve.applyToPath(edgeMatrices[index], path);
    }

    /**
     * @see #tintList
     */
    public ColorStateList getTintList() {
        return tintList;
    }

    @Override
    public void setTint(int tintColor) {
        // A single color becomes a one-color ColorStateList, so the tint is the same in every
        // state.
        setTintList(ColorStateList.valueOf(tintColor));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        updateTintFilter();
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Stateful when the tint list has per-state colors, so state changes reach onStateChange.
        return super.isStateful() || (tintList != null && tintList.isStateful());
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true tells the caller of setState that appearance changed; the tint filter has
        // already been rebuilt for the new state.
        if (tintList != null && tintMode != null) {
            updateTintFilter();
            return true;
        }
        return false;
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        updateTintFilter();
        invalidateSelf();
    }
}
