/*
 * A second holder of drawable resource ids re-exported from the generated R. Each constant equals
 * the R.drawable field of the same name.
 */
package unnamed;

/** The drawable resource ids that the code reads under this name; the numbers are the generated R's. */
public final class DrawableIds2 {
    /**
     * Each value is read from R when the class loads. Removing or renaming a drawable makes this
     * file fail to compile, so keep it in step with the resources.
     */
    public static final int ast_dispatch_failed = R.drawable.ast_dispatch_failed;
    public static final int ast_dispatch_success = R.drawable.ast_dispatch_success;
    public static final int ic_chinese = R.drawable.ic_chinese;
    public static final int ic_english = R.drawable.ic_english;
    public static final int ic_record_can_not_play = R.drawable.ic_record_can_not_play;
    public static final int ic_record_pause = R.drawable.ic_record_pause;
    public static final int ic_record_play = R.drawable.ic_record_play;
    public static final int ic_record_start = R.drawable.ic_record_start;
    public static final int ic_search_ast = R.drawable.ic_search_ast;
    public static final int ic_share_blue = R.drawable.ic_share_blue;
    public static final int icon_ast_search = R.drawable.icon_ast_search;
    public static final int icon_ast_search_close = R.drawable.icon_ast_search_close;
    public static final int icon_head_screening_selected = R.drawable.icon_head_screening_selected;
    public static final int icon_head_screening_selected_black = R.drawable.icon_head_screening_selected_black;
    public static final int icon_more = R.drawable.icon_more;
    public static final int icon_pause_black = R.drawable.icon_pause_black;
    public static final int icon_play_black = R.drawable.icon_play_black;
    public static final int icon_upload_network_error = R.drawable.icon_upload_network_error;
    public static final int icon_voice_error = R.drawable.icon_voice_error;
}
