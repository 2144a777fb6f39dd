package unnamed;

/** The color resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ColorRes {
    public static final int cls_bocop_dialog_bg = R.color.cls_bocop_dialog_bg;
    public static final int cls_color_black = R.color.cls_color_black;
    public static final int cls_color_blue_027FFD = R.color.cls_color_blue_027FFD;
    public static final int cls_color_blue_55A3FF = R.color.cls_color_blue_55A3FF;
    public static final int cls_color_blue_7FFF = R.color.cls_color_blue_7FFF;
    public static final int cls_color_gray_33 = R.color.cls_color_gray_33;
    public static final int cls_color_gray_C7CECD = R.color.cls_color_gray_C7CECD;
    public static final int cls_color_white = R.color.cls_color_white;
    public static final int cls_transparent = R.color.cls_transparent;
    public static final int cls_white = R.color.cls_white;
}
