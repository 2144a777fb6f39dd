package unnamed;

/** The color resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ResColor {
    public static final int color_blue_7FFF = R.color.color_blue_7FFF;
    public static final int color_gray_909ab2 = R.color.color_gray_909ab2;
}
