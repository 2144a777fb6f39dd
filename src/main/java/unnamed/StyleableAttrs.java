package unnamed;

/** The styleable arrays and indexes that the code reads under this name, from the generated R. */
public final class StyleableAttrs {
    public static final int[] CLSCustomTipView = R.styleable.CLSCustomTipView;
    public static final int CLSCustomTipView_cls_border_color = R.styleable.CLSCustomTipView_cls_border_color;
    public static final int CLSCustomTipView_cls_border_length = R.styleable.CLSCustomTipView_cls_border_length;
    public static final int CLSCustomTipView_cls_border_stroke = R.styleable.CLSCustomTipView_cls_border_stroke;
}
