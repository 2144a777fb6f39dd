package unnamed;

/** The string resource ids that the code reads under this name; the numbers are the generated R's. */
public final class StringRes {
    public static final int cls_send_email_fail = R.string.cls_send_email_fail;
    public static final int no_network_error = R.string.no_network_error;
    public static final int socket_connect_fail = R.string.socket_connect_fail;
}
