/*
 * Copies ten MaterialButton attribute indexes from the design support library's generated
 * R.styleable, so code can read them under these names.
 */
package unnamed;

/** The styleable arrays and indexes that the code reads under this name, from the generated R. */
public final class MaterialButtonStyleable {
    /**
     * Each value is a position inside the TypedArray from obtainStyledAttributes with the
     * MaterialButton attribute array, not a resource id. It is only meaningful for a TypedArray
     * obtained that way.
     */
    public static final int MaterialButton_android_insetBottom = android.support.design.R.styleable.MaterialButton_android_insetBottom;
    public static final int MaterialButton_android_insetLeft = android.support.design.R.styleable.MaterialButton_android_insetLeft;
    public static final int MaterialButton_android_insetRight = android.support.design.R.styleable.MaterialButton_android_insetRight;
    public static final int MaterialButton_android_insetTop = android.support.design.R.styleable.MaterialButton_android_insetTop;
    public static final int MaterialButton_backgroundTint = android.support.design.R.styleable.MaterialButton_backgroundTint;
    public static final int MaterialButton_backgroundTintMode = android.support.design.R.styleable.MaterialButton_backgroundTintMode;
    public static final int MaterialButton_cornerRadius = android.support.design.R.styleable.MaterialButton_cornerRadius;
    public static final int MaterialButton_rippleColor = android.support.design.R.styleable.MaterialButton_rippleColor;
    public static final int MaterialButton_strokeColor = android.support.design.R.styleable.MaterialButton_strokeColor;
    public static final int MaterialButton_strokeWidth = android.support.design.R.styleable.MaterialButton_strokeWidth;
}
