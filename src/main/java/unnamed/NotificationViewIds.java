/*
 * Groups fixed int identifier constants, each named for an element of a notification layout, and
 * other code reads them by name. The class holds only static final fields and keeps no state, and
 * each value is distinct and used as given.
 */
package unnamed;

public final class NotificationViewIds {
  /**
   * These are compile-time constants, so code that reads them gets the value inlined when it is
   * compiled; changing a value here takes effect only after every user is recompiled.
   */
  public static final int action_container = 2131296294;

  public static final int action_divider = 2131296296;

  public static final int action_image = 2131296298;

  public static final int action_text = 2131296305;

  public static final int actions = 2131296306;

  public static final int async = 2131296322;

  public static final int blocking = 2131296342;

  public static final int chronometer = 2131296452;

  public static final int forever = 2131296634;

  public static final int icon = 2131296682;

  public static final int icon_group = 2131296683;

  public static final int info = 2131296695;

  public static final int italic = 2131296699;

  public static final int line1 = 2131296859;

  public static final int line3 = 2131296860;

  public static final int normal = 2131297002;

  public static final int notification_background = 2131297003;

  public static final int notification_main_column = 2131297004;

  public static final int notification_main_column_container = 2131297005;

  public static final int right_icon = 2131297069;

  public static final int right_side = 2131297070;

  public static final int tag_transition_group = 2131297263;

  public static final int tag_unhandled_key_event_manager = 2131297264;

  public static final int tag_unhandled_key_listeners = 2131297265;

  public static final int text = 2131297273;

  public static final int text2 = 2131297274;

  public static final int time = 2131297287;

  public static final int title = 2131297290;

  /**
   * The final five constants follow the same pattern as the earlier ones, and none of them is
   * computed.
   */
  public static final int action0 = 2131296286;

  public static final int cancel_action = 2131296423;

  public static final int end_padder = 2131296583;

  public static final int media_actions = 2131296985;

  public static final int status_bar_latest_event_content = 2131297245;
}
