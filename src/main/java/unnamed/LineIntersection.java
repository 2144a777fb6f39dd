/*
 * Tests whether segment (x1,y1)-(x2,y2) and segment (x3,y3)-(x4,y4) share a point, using cross
 * products taken from the first endpoint. Collinear segments fall back to comparing offsets along
 * x, or along y when the first segment is vertical.
 */
package unnamed;

public abstract class LineIntersection implements com.itextpdf.awt.geom.Shape, Cloneable {
    public static boolean segmentsIntersect(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double x1_x2 = x2 - x1;
        double y1_y2 = y2 - y1;
        double x1_x3 = x3 - x1;
        double y1_y3 = y3 - y1;
        double x1_x4 = x4 - x1;
        double y1_y4 = y4 - y1;
        // zacw1 and zacw2 are cross products of the first segment's direction with the vectors to
        // the second segment's endpoints; their signs give the side of the first line each
        // endpoint lies on.
        double zacw1 = (x1_x2 * y1_y3) - (x1_x3 * y1_y2);
        double zacw2 = (x1_x2 * y1_y4) - (x1_x4 * y1_y2);

        if(zacw1 != 0.0 || zacw2 != 0.0) {
            double zacw4 = (x1_x3 * y1_y4) - (x1_x4 * y1_y3);

            // A product of zero or less means the second segment touches or crosses the first
            // line; the zacw4 term checks the same for the first segment's endpoints against the
            // second line.
            return zacw1 * zacw2 <= 0.0 && zacw4 * (zacw1 + zacw4 - zacw2) <= 0.0;
        } else if(x1_x2 != 0.0) {
            // Example: x1=0, x2=2, x3=1, x4=3 gives 3*1 > 0, then 1*2 >= 0 and 1 <= 2, so the
            // overlapping segments return true.
            return x1_x4 * x1_x3 <= 0.0 || (x1_x3 * x1_x2 >= 0.0 && (x1_x2 > 0.0 ? x1_x3 <= x1_x2 || x1_x4 <= x1_x2 : x1_x3 >= x1_x2 || x1_x4 >= x1_x2));
        } else {
            // When the first segment is a single point, both cross products are zero, and x1_x2
            // and y1_y2 are zero too, so the result is false.
            return y1_y2 != 0.0 ? y1_y4 * y1_y3 <= 0.0 || (y1_y3 * y1_y2 >= 0.0 && (y1_y2 > 0.0 ? y1_y3 <= y1_y2 || y1_y4 <= y1_y2 : y1_y3 >= y1_y2 || y1_y4 >= y1_y2)) : false;
        }
    }
}
