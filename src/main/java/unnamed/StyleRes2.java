/*
 * Holds int identifiers for notification text appearances and a few widget styles as static final
 * constants, which are inlined wherever they are used.
 */
package unnamed;

public final class StyleRes2 {
  public static final int TextAppearance_Compat_Notification = 2131820853;
  
  public static final int TextAppearance_Compat_Notification_Info = 2131820854;
  
  public static final int TextAppearance_Compat_Notification_Line2 = 2131820856;
  
  public static final int TextAppearance_Compat_Notification_Time = 2131820859;
  
  public static final int TextAppearance_Compat_Notification_Title = 2131820861;
  
  public static final int Widget_Compat_NotificationActionContainer = 2131821032;
  
  public static final int Widget_Compat_NotificationActionText = 2131821033;
  
  /**
   * Unlike the other entries, this name is not in the notification group.
   */
  public static final int Widget_Support_CoordinatorLayout = 2131821080;
}
