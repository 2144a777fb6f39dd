package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ViewIdRes {
    public static final int bt_add_txt = R.id.bt_add_txt;
    public static final int color_pick_txt_color = R.id.color_pick_txt_color;
    public static final int et_add_txt = R.id.et_add_txt;
    public static final int iv_state = R.id.iv_state;
    public static final int ll_edit_txt_layout = R.id.ll_edit_txt_layout;
    public static final int text_edit_layer = R.id.text_edit_layer;
    public static final int tv_crop_name = R.id.tv_crop_name;
    public static final int tv_delete = R.id.tv_delete;
    public static final int tv_email_name = R.id.tv_email_name;
    public static final int tv_email_name_error = R.id.tv_email_name_error;
    public static final int view_place_holder = R.id.view_place_holder;
}
