package unnamed;

/**
 * Piecewise cubic Hermite spline over k dimensions whose tangents are limited so that segments do
 * not overshoot their end values.
 */
public class MonotoneSpline extends Interpolator {
    public double[] xs;
    public double[][] ys;
    public double[][] slopes;      // first derivative

    public MonotoneSpline(double[] xs, double[][] ys) {
        // Needs at least two knots, strictly increasing xs and k values in every row of ys. Equal
        // xs divide by zero.
        int n = xs.length, k = ys[0].length;
        double[][] sk = new double[n-1][k]; // save secant
        double[][] mk = new double[n][k];   // tangents
        // compute secants & tangents
        for (int d = 0; d < k; d++) {
            for (int i = 0; i < n-1; i++) {
                sk[i][d] = (ys[i+1][d] - ys[i][d]) / (xs[i+1] - xs[i]);
                if (i==0) {
                    mk[i][d] = sk[i][d];
                } else {
                    // An interior tangent is the mean of the secants on either side; secants 2 and
                    // 4 give 3.
                    mk[i][d] = (sk[i-1][d] + sk[i][d]) * 0.5;
                }
            }
            mk[n-1][d] = sk[n-2][d];
        }
        // adjust tangents to keep each segment monotone
        for (int i = 0; i < n-1; i++) {
            for (int d = 0; d < k; d++) {
                // A flat segment forces zero tangents at both of its ends, so it stays flat.
                if (sk[i][d] == 0) {
                    mk[i][d] = 0;
                    mk[i+1][d] = 0;
                } else {
                    double ak = mk[i][d] / sk[i][d];
                    double bk = mk[i+1][d] / sk[i][d];
                    double s = Math.hypot(ak, bk);
                    // When the length s of the ratio pair exceeds 3, both ratios are scaled by
                    // 3/s. For example, ak = bk = 8 gives s ≈ 11.31, so each ratio becomes ≈ 2.12.
                    if (s > 3) {
                        double tk = 3.0 / s;
                        mk[i][d] = tk * ak * sk[i][d];
                        mk[i+1][d] = tk * bk * sk[i][d];
                    }
                }
            }
        }
        // The arrays are kept by reference, so later changes made by the caller affect every
        // result.
        this.xs = xs;
        this.ys = ys;
        this.slopes = mk;
    }

    /**
     * Get named dimension of a spline at the given x value.
     * @param x independent value
     * @param d index into dimension
     * @return function value
     */
    @Override
    public double interpolate(double x, int d) {
        int n  = xs.length;
        // Outside the knot range, the value is held at the first or last knot.
        if (x <= xs[0]) {
            return ys[0][d];
        } else if (x >= xs[n-1]) {
            return ys[n-1][d];
        } else {
            for (int i=0; i<n-1; i++) {
                if (x == xs[i]) {
                    return ys[i][d];
                } else if (x < xs[i+1]) {
                    // we are on the interval of the (x,y)'s, t = 0..1, do interpolation
                    double xRange = xs[i+1] - xs[i];
                    // t is the fraction across the segment; knots 2 and 4 with x = 3 give t = 0.5.
                    double t = (x - xs[i]) / xRange;
                    return hermiteValueBasis(xRange, t, ys[i][d], ys[i+1][d], slopes[i][d], slopes[i+1][d]);
                }
            }
        }
        // Reached only when x is NaN, since every comparison then fails.
        return 0;
    }

    @Override
    public void interpolateRow(double x, double[] rowY) {
        int n  = xs.length;
        int k = ys[0].length;
        if (x <= xs[0]) {
            System.arraycopy(ys[0], 0, rowY, 0, k);
        } else if (x >= xs[n-1]) {
            System.arraycopy(ys[n-1], 0, rowY, 0, k);
        } else {
            for (int i=0; i<n-1; i++) {
                // The copy is then overwritten by interpolation at t = 0, which yields the same
                // values.
                if (x == xs[i]) {
                    System.arraycopy(ys[i], 0, rowY, 0, k);
                }
                if (x < xs[i+1]) {
                    // we are on the interval of the (xs,ys)'s, t = 0..1, do interpolation
                    double xRange = xs[i+1] - xs[i];
                    double t = (x - xs[i]) / xRange;
                    for (int d = 0; d < k; d++) {
                        rowY[d] = hermiteValueBasis(xRange, t, ys[i][d], ys[i+1][d], slopes[i][d], slopes[i+1][d]);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void interpolateFloatRow(double x, float[] rowY) {
        int n  = xs.length;
        int k = ys[0].length;
        if (x <= xs[0]) {
            for (int d = 0; d < k; d++) {
                rowY[d] = (float)ys[0][d];
            }
        } else if (x >= xs[n-1]) {
            for (int d = 0; d < k; d++) {
                rowY[d] = (float)ys[n-1][d];
            }
        } else {
            for (int i=0; i<n-1; i++) {
                if (x == xs[i]) {
                    for (int d = 0; d < k; d++) {
                        rowY[d] = (float)ys[i][d];
                    }
                }
                if (x < xs[i+1]) {
                    // we are on the interval of the (xs,ys)'s, t = 0..1, do interpolation
                    double xRange = xs[i+1] - xs[i];
                    double t = (x - xs[i]) / xRange;
                    for (int d = 0; d < k; d++) {
                        rowY[d] = (float)hermiteValueBasis(xRange, t, ys[i][d], ys[i+1][d], slopes[i][d], slopes[i+1][d]);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Compute derivative of a named dimension of a spline.
     * @param x independent value
     * @param d index into dimension
     * @return derivative value
     */
    @Override
    public double derivative(double x, int d) {
        int n  = xs.length;
        // Clamps x into range, so outside it the slope at the end knot is returned. Dividing by
        // xRange turns d/dt into d/dx.
        if (x < xs[0]) {
            x = xs[0];
        } else if (x >= xs[n-1]) {
            x = xs[n-1];
        }
        for (int i=0; i<n-1; i++) {
            // With <=, an interior knot takes the derivative of the segment on its left.
            if (x <= xs[i+1]) {
                // we are on the interval of the (x,y)'s, t = 0..1, do interpolation
                double xRange = xs[i+1] - xs[i];
                double t = (x - xs[i]) / xRange;
                return hermiteDerivativeBasis(xRange, t, ys[i][d], ys[i+1][d], slopes[i][d], slopes[i+1][d]) / xRange;
            }
        }
        return 0;
    }

    /**
     * Compute derivatives of all dimensions at the given x value.
     * @param x independent value
     * @param rowY array to return dependent row array in
     */
    @Override
    public void derivativeRow(double x, double[] rowY) {
        int n  = xs.length;
        int k = ys[0].length;
        // A NaN x matches no segment and leaves rowY unchanged.
        if (x <= xs[0]) {
            x = xs[0];
        } else if (x >= xs[n-1]) {
            x = xs[n-1];
        }
        for (int i=0; i<n-1; i++) {
            if (x <= xs[i+1]) {
                double xRange = xs[i+1] - xs[i];
                double t = (x - xs[i]) / xRange;
                for (int d = 0; d < k; d++) {
                    rowY[d] = hermiteDerivativeBasis(xRange, t, ys[i][d], ys[i+1][d], slopes[i][d], slopes[i+1][d]) / xRange;
                }
                break;
            }
        }
    }

    @Override
    public double[] getXs() {
        return xs;
    }

    /**
     * Derivative with respect to t of a Hermite segment, t in [0..1];
     * the slopes are scaled by the width of the x interval.
     */
    public static double hermiteDerivativeBasis(double xRange, double t, double y0, double y1, double slope0, double slope1) {
        // This is the t-derivative of hermiteValueBasis; callers divide by xRange to get d/dx.
        double t2 = t * t;
        double t6 = t * 6.0;
        double range3 = 3.0 * xRange;
        return -6.0 * t2 * y1 + t6 * y1 + 6.0 * t2 * y0 - t6 * y0 + range3 * slope1 * t2 + range3 * slope0 * t2
                - 2.0 * xRange * slope1 * t - 4.0 * xRange * slope0 * t + xRange * slope0;
    }

    /**
     * Value of a cubic Hermite segment at t in [0..1];
     * the slopes are scaled by the width of the x interval.
     */
    public static double hermiteValueBasis(double xRange, double t, double y0, double y1, double slope0, double slope1) {
        // Returns y0 at t = 0 and y1 at t = 1; the slopes only shape the curve between the knots.
        double t2 = t * t;
        double t3 = t2 * t;
        double t2x3 = 3.0 * t2;
        double rangeSlope1 = xRange * slope1;
        double rangeSlope0 = xRange * slope0;
        return -2.0 * t3 * y1 + t2x3 * y1 + t3 * 2.0 * y0 - t2x3 * y0 + y0 + rangeSlope1 * t3 + t3 * rangeSlope0
                - rangeSlope1 * t2 - xRange * 2.0 * slope0 * t2 + rangeSlope0 * t;
    }
}
