/*
 * Re-exports two styleable attribute groups from the generated R under one class, so custom
 * attribute reading can refer to them here.
 */
package unnamed;

/** The styleable arrays and indexes that the code reads under this name, from the generated R. */
public final class CustomStyleable {
    /**
     * The int[] is the attribute set passed to obtainStyledAttributes. Each int constant after it
     * is an index into the resulting TypedArray for that group.
     */
    public static final int[] CLSTriangleView = R.styleable.CLSTriangleView;
    public static final int CLSTriangleView_cls_offset_x = R.styleable.CLSTriangleView_cls_offset_x;
    public static final int CLSTriangleView_cls_offset_y = R.styleable.CLSTriangleView_cls_offset_y;
    public static final int CLSTriangleView_cls_p_color = R.styleable.CLSTriangleView_cls_p_color;
    public static final int CLSTriangleView_cls_position = R.styleable.CLSTriangleView_cls_position;
    /**
     * Second group: the line color, line size and point size indexes below belong to this array.
     */
    public static final int[] CLSUnderLineTextView = R.styleable.CLSUnderLineTextView;
    public static final int CLSUnderLineTextView_cls_line_color = R.styleable.CLSUnderLineTextView_cls_line_color;
    public static final int CLSUnderLineTextView_cls_line_size = R.styleable.CLSUnderLineTextView_cls_line_size;
    public static final int CLSUnderLineTextView_cls_point_size = R.styleable.CLSUnderLineTextView_cls_point_size;
}
