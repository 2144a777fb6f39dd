/*
 * Abstract 2D point: subclasses store the coordinates and implement getX, getY and setLocation.
 * Distance, equality, hashing and cloning are written once here in terms of those accessors, so
 * float and double points mix freely.
 */
package unnamed;

public abstract class Point2D implements Cloneable {
    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double d, double d2);

    @Override
    public int hashCode() {
        // Hash built from the 64-bit patterns of x and y, each folded to 32 bits and combined with
        // the factor 31.
        long jDoubleToLongBits = Double.doubleToLongBits(getX());
        long jDoubleToLongBits2 = Double.doubleToLongBits(getY());
        return ((int) (jDoubleToLongBits ^ (jDoubleToLongBits >>> 32)) + 31) * 31
                + (int) (jDoubleToLongBits2 ^ (jDoubleToLongBits2 >>> 32));
    }

    /**
     * Copies coordinates through the accessors, so a double point set into a float point is
     * narrowed.
     */
    public void setLocation(Point2D point2D) {
        setLocation(point2D.getX(), point2D.getY());
    }

    /**
     * Squared distance avoids the square root when only comparisons are needed, e.g. (0,0) to
     * (3,4) gives 25.
     */
    public static double distanceSq(double d, double d2, double d3, double d4) {
        double d5 = d3 - d;
        double d6 = d4 - d2;
        return (d5 * d5) + (d6 * d6);
    }

    public static double distance(double d, double d2, double d3, double d4) {
        return Math.sqrt(distanceSq(d, d2, d3, d4));
    }

    @Override
    public Object clone() {
        try {
            // The class implements Cloneable, so super.clone succeeds and gives a shallow copy
            // with the same coordinates.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            throw new InternalError();
        }
    }

    public double distanceSq(double d, double d2) {
        return distanceSq(getX(), getY(), d, d2);
    }

    public double distance(double d, double d2) {
        return Math.sqrt(distanceSq(d, d2));
    }

    public double distanceSq(Point2D point2D) {
        return distanceSq(getX(), getY(), point2D.getX(), point2D.getY());
    }

    public double distance(Point2D point2D) {
        return Math.sqrt(distanceSq(point2D));
    }

    @Override
    public boolean equals(Object obj) {
        // Exact == comparison through the accessors, so a float point and a double point with
        // equal values are equal, and NaN coordinates never are.
        return obj == this || ((obj instanceof Point2D) && getX() == ((Point2D) obj).getX() && getY() == ((Point2D) obj).getY());
    }

    public static class FloatPoint2D extends Point2D {
        public float posX;
        public float posY;

        public FloatPoint2D() {
        }

        public FloatPoint2D(float f, float f2) {
            this.posX = f;
            this.posY = f2;
        }

        @Override
        public double getX() {
            return this.posX;
        }

        @Override
        public double getY() {
            return this.posY;
        }

        @Override
        public void setLocation(double d, double d2) {
            // Narrowed to float, so precision beyond float is lost.
            this.posX = (float) d;
            this.posY = (float) d2;
        }

        @Override
        public String toString() {
            return FloatPoint2D.class.getName() + "[x=" + this.posX + ",y=" + this.posY + "]";
        }
    }

    public static class DoublePoint2D extends Point2D {
        public double posX;
        public double posY;

        @Override
        public double getX() {
            return this.posX;
        }

        @Override
        public double getY() {
            return this.posY;
        }

        @Override
        public void setLocation(double d, double d2) {
            this.posX = d;
            this.posY = d2;
        }

        @Override
        public String toString() {
            return DoublePoint2D.class.getName() + "[x=" + this.posX + ",y=" + this.posY + "]";
        }
    }
}
