/*
 * Builds a shape from line and arc segments that can later be replayed onto an
 * android.graphics.Path, while keeping the shape's start point and current end point up to date.
 * lineTo and addArc each append one segment and move the current point; reset clears the list and
 * sets both points. drawTo replays the segments in order. For each one, the path is moved into the
 * segment's local space with the inverse of the parent matrix, the piece is added there, and the
 * path is then moved back with the parent matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PathShape {
  public final List<Segment> segments = new ArrayList<>();
  public float startX;
  public float startY;
  public float currentX;
  public float currentY;

  public PathShape() {
    reset(0, 0);
  }

  public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
    ArcSegment segment = new ArcSegment(left, top, right, bottom);
    segment.startAngle = startAngle;
    segment.sweepAngle = sweepAngle;
    segments.add(segment);
    // For an ellipse, the current point is its point at the end angle, startAngle plus sweepAngle.
    // For example, bounds 0,0,100,100 with start 0 and sweep 90 give 50 + 50·cos 90° = 50 and 50 +
    // 50·sin 90° = 100.
    currentX = (left + right) * 0.5f + ((right - left) / 2f) * (float) java.lang.Math.cos(java.lang.Math.toRadians(startAngle + sweepAngle));
    currentY = (top + bottom) * 0.5f + ((bottom - top) / 2f) * (float) java.lang.Math.sin(java.lang.Math.toRadians(startAngle + sweepAngle));
  }

  public void drawTo(Matrix parentMatrix, Path path) {
    for (int i = 0, count = segments.size(); i < count; ++i)
      segments.get(i).applyTo(parentMatrix, path);
  }

  public void lineTo(float x, float y) {
    LineSegment segment = new LineSegment();
    LineSegment.setX(segment, x);
    LineSegment.setY(segment, y);
    segments.add(segment);
    currentX = x;
    currentY = y;
  }

  public void reset(float x, float y) {
    startX = x;
    startY = y;
    currentX = x;
    currentY = y;
    segments.clear();
  }

  public static abstract class Segment {
    // scratch matrix that receives the inverse of the parent matrix
    public final Matrix matrix = new Matrix();

    public abstract void applyTo(Matrix parentMatrix, Path path);
  }

  public static class LineSegment extends Segment {
    public float x;
    public float y;

    @Override
    public void applyTo(Matrix parentMatrix, Path path) {
      Matrix inverse = matrix;
      // The invert result is ignored. If the parent matrix can't be inverted, the scratch matrix
      // is left as it was before the call.
      parentMatrix.invert(inverse);
      path.transform(inverse);
      path.lineTo(x, y);
      path.transform(parentMatrix);
    }

    public static float setX(LineSegment _this, float value) {
      return _this.x = value;
    }

    public static float setY(LineSegment _this, float value) {
      return _this.y = value;
    }
  }

  public static class ArcSegment extends Segment {
    /**
     * A single RectF shared by all arcs. Each applyTo overwrites it before arcTo, so no arc keeps
     * its bounds in it between calls.
     */
    public static final RectF arcBounds = new RectF();
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcSegment(float left, float top, float right, float bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }

    @Override
    public void applyTo(Matrix matrix, Path path) {
      Matrix inverse = this.matrix;
      matrix.invert(inverse);
      path.transform(inverse);
      RectF rect = ArcSegment.arcBounds;
      rect.set(this.left, this.top, this.right, this.bottom);
      // forceMoveTo is false, so a line joins the path's last point to the arc's start.
      path.arcTo(rect, this.startAngle, this.sweepAngle, false);
      path.transform(matrix);
    }
  }
}
