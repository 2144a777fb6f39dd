/*
 * Holds one region of a page image: its page index, bitmap, bounds, rotation and selected flag,
 * all as public mutable fields. Equality and hashing use only the page index and the four bound
 * edges, so regions with different bitmaps, rotations or selection states still match.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class ImageRegion {
    public int    pageIndex;
    public Bitmap bitmap;

    public RectF  bounds;
    public int    rotation;
    public boolean selected;

    public ImageRegion(int index, Bitmap bitmap, RectF rectF, boolean selected, int rotation) {
        this.pageIndex = index;
        this.bitmap = bitmap;
        this.bounds = rectF;
        this.selected = selected;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageRegion)) {
            return false;
        } else {
            ImageRegion _o = (ImageRegion) o;
            return _o.getPageIndex() == pageIndex && _o.getBounds().left == bounds.left && _o.getBounds().right == bounds.right && _o.getBounds().top == bounds.top && _o.getBounds().bottom == bounds.bottom;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Changing bounds changes the hash code.
        int result = pageIndex;
        // With null bounds, the hash is just the page index.
        if (bounds != null) {
            result = 31 * result + edgeHash(bounds.left);
            result = 31 * result + edgeHash(bounds.right);
            result = 31 * result + edgeHash(bounds.top);
            result = 31 * result + edgeHash(bounds.bottom);
        }
        return result;
    }

    /**
     * Maps both 0f and -0f to 0. equals compares edges with ==, which treats the two as equal, but
     * floatToIntBits gives them different bits.
     */
    private static int edgeHash(float f) {
        return f == 0f ? 0 : Float.floatToIntBits(f);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

}
