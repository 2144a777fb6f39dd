package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class RId {
    public static final int fl_user = R.id.fl_user;
    public static final int item_view = R.id.item_view;
    public static final int tv_dept_name = R.id.tv_dept_name;
    public static final int tv_state = R.id.tv_state;
    public static final int tv_username = R.id.tv_username;
    public static final int view_circle = R.id.view_circle;
}
