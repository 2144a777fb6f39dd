package unnamed;

/**
 * A curve through knots, read by value or slope at x (MonotoneSpline).
 */
public abstract class Interpolator {
    public abstract double interpolate(double x, int d);

    public abstract void interpolateRow(double x, double[] rowY);

    public abstract void interpolateFloatRow(double x, float[] rowY);

    public abstract double derivative(double x, int d);

    public abstract void derivativeRow(double x, double[] rowY);

    public abstract double[] getXs();
}
