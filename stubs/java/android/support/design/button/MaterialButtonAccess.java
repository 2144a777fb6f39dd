package android.support.design.button;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Stand-in shim (same package as design 28): opens MaterialButton's package-private background
 * setter and background drawable to unnamed.MaterialButtonHelper, the in-tree copy of the helper.
 */
public final class MaterialButtonAccess {
    private MaterialButtonAccess() {
    }

    public static void setInternalBackground(MaterialButton button, Drawable background) {
        button.setInternalBackground(background);
    }

    public static Drawable newBackgroundDrawable(ColorStateList color, InsetDrawable content, Drawable mask) {
        return new MaterialButtonBackgroundDrawable(color, content, mask);
    }
}
