/*
 * Holds int identifiers for notification colours and default material text and ripple colours as
 * static final, inlined constants.
 */
package unnamed;

public final class TextColorRes {

  public static final int notification_action_color_filter = 2131100098;

  public static final int notification_icon_bg_color = 2131100099;

  public static final int notification_material_background_media_default_color = 2131100100;

  public static final int primary_text_default_material_dark = 2131100109;

  public static final int ripple_material_light = 2131100121;

  public static final int secondary_text_default_material_dark = 2131100122;

  public static final int secondary_text_default_material_light = 2131100123;
}
