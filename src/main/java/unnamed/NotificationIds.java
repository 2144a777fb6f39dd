package unnamed;

/**
 * Type 0x10 here. 0x7f100139 is 2131755008 + 313 = 2131755321, the value below.
 */
public final class NotificationIds {

  // aapt resource value: 0x7f100139
  public static final int status_bar_notification_info_overflow = 2131755321;
}
