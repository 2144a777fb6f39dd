package unnamed;

/**
 * Drawable resource ID constants; each value must match the drawable it names.
 */
public final class BannerDrawableIds {

  public static final int gray_radius = 2131231204;

  public static final int no_banner = 2131231260;

  public static final int white_radius = 2131231339;

  public static final int black_background = 2131230906;
}
