package unnamed;

/** The color resource ids that the code reads under this name; the numbers are the generated R's. */
public final class RColor {
    public static final int color_F2F2F8 = R.color.color_F2F2F8;
    public static final int color_F8F8FA = R.color.color_F8F8FA;
    public static final int color_gray_33 = R.color.color_gray_33;
    public static final int color_gray_68707F = R.color.color_gray_68707F;
    public static final int color_green_4EAE63 = R.color.color_green_4EAE63;
    public static final int white = R.color.white;
}
