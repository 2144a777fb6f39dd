/*
 * Float animation property that moves an object along a Path. set treats the value as a fraction
 * of the path length, finds the point at that distance, and passes it to the wrapped PointF
 * property. get returns the last fraction set, not a value read from the object.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

public class PathPointProperty<T> extends Property<T, Float> {
    public final Property<T, PointF> pointProperty;
    public final PathMeasure pathMeasure;
    public final float pathLength;
    /**
     * Buffers reused on every set: the same PointF instance is passed to the wrapped property each
     * time.
     */
    public final float[] position = new float[2];
    public final PointF point = new PointF();
    public float fraction;

    public PathPointProperty(Property<T, PointF> pointProperty, Path path) {
        super(Float.class, pointProperty.getName());
        this.pointProperty = pointProperty;
        pathMeasure = new PathMeasure(path, /* forceClosed= */ false);
        // This is the length of the first contour only, because PathMeasure starts on the path's
        // first contour.
        pathLength = pathMeasure.getLength();
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public Float get(T object) {
        float result = fraction;
        return result;
    }

    @Override
    public void set(T object, Float value) {
        fraction = value;
        // With length 200 and value 0.25, the point lies 50 units along the path. getPosTan pins
        // distances outside 0 to the length to the path's ends.
        pathMeasure.getPosTan(pathLength * value, position, /* tangent= */ null);
        point.x = position[0];
        point.y = position[1];
        pointProperty.set(object, point);
    }
}
