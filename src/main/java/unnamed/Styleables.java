package unnamed;

/** The styleable arrays and indexes that the code reads under this name, from the generated R. */
public final class Styleables {
    public static final int[] CLSClearEditText = R.styleable.CLSClearEditText;
    public static final int CLSClearEditText_cls_clear_icon = R.styleable.CLSClearEditText_cls_clear_icon;
    public static final int CLSClearEditText_cls_drawable_width = R.styleable.CLSClearEditText_cls_drawable_width;
    public static final int CLSClearEditText_cls_scale_size = R.styleable.CLSClearEditText_cls_scale_size;
}
