package android.support.design.widget;

import android.graphics.Rect;

/**
 * Stand-in shim (same package as design 28): opens the package-private bounds rectangle of
 * {@link CircularBorderDrawable} to unnamed.ShadowImpl.
 */
public final class DesignAccess {
    private DesignAccess() {
    }

    public static Rect rect(CircularBorderDrawable drawable) {
        return drawable.rect;
    }
}
