/*
 * Holds int identifiers for compatibility-button and notification dimensions as static final
 * constants. Java inlines such constants into the classes that use them, so changing a value
 * requires recompiling those classes. Nothing here computes or checks the values.
 */
package unnamed;

public final class DimenRes {
  /**
   * Entries prefixed compat_ run consecutively from one value to the next.
   */
  public static final int compat_button_inset_horizontal_material = 2131165310;
  
  public static final int compat_button_inset_vertical_material = 2131165311;
  
  public static final int compat_button_padding_horizontal_material = 2131165312;
  
  public static final int compat_button_padding_vertical_material = 2131165313;
  
  public static final int compat_control_corner_material = 2131165314;
  
  public static final int compat_notification_large_icon_max_height = 2131165315;
  
  public static final int compat_notification_large_icon_max_width = 2131165316;
  
  /**
   * Entries prefixed notification_ form a second consecutive run, separate from the compat_ run.
   */
  public static final int notification_action_icon_size = 2131165435;
  
  public static final int notification_action_text_size = 2131165436;
  
  public static final int notification_big_circle_margin = 2131165437;
  
  public static final int notification_content_margin_start = 2131165438;
  
  public static final int notification_large_icon_height = 2131165439;
  
  public static final int notification_large_icon_width = 2131165440;
  
  public static final int notification_main_column_padding_top = 2131165441;
  
  public static final int notification_media_narrow_margin = 2131165442;
  
  public static final int notification_right_icon_size = 2131165443;
  
  public static final int notification_right_side_padding_top = 2131165444;
  
  public static final int notification_small_icon_background_padding = 2131165445;
  
  public static final int notification_small_icon_size_as_large = 2131165446;
  
  public static final int notification_subtext_size = 2131165447;
  
  public static final int notification_top_pad = 2131165448;
  
  public static final int notification_top_pad_large_text = 2131165449;
}
