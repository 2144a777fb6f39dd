/*
 * Resource id constants for two notification-related values.
 */
package unnamed;

public final class StatusBarIds {
   public static final int cancel_button_image_alpha = 2131361796;
   public static final int status_bar_notification_info_maxnum = 2131361806;
}
