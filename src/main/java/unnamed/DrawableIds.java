/*
 * Re-exports drawable resource ids from the generated R under their own names, so code can read
 * them through DrawableIds. Each constant equals the R.drawable field of the same name.
 */
package unnamed;

/** The drawable resource ids that the code reads under this name; the numbers are the generated R's. */
public final class DrawableIds {
    /**
     * Each value is copied from R when this class is initialized. Renaming or removing one of
     * these drawables breaks compilation here, so resource changes must be mirrored in this list.
     */
    public static final int ast_audio_translate_disable_icon = R.drawable.ast_audio_translate_disable_icon;
    public static final int ast_audio_translate_icon = R.drawable.ast_audio_translate_icon;
    public static final int ast_list_item_dispatch = R.drawable.ast_list_item_dispatch;
    public static final int ast_record_list_new = R.drawable.ast_record_list_new;
    public static final int ast_voice_list_search_icon = R.drawable.ast_voice_list_search_icon;
    public static final int bg_ast_window = R.drawable.bg_ast_window;
    public static final int bg_ast_window_gray = R.drawable.bg_ast_window_gray;
    public static final int bt_ast_record_pause = R.drawable.bt_ast_record_pause;
    public static final int bt_ast_record_play = R.drawable.bt_ast_record_play;
    public static final int cls_ic_scan_list_default = R.drawable.cls_ic_scan_list_default;
    public static final int gray_loading = R.drawable.gray_loading;
    public static final int ic_folder_enter = R.drawable.ic_folder_enter;
    public static final int ic_source_default = R.drawable.ic_source_default;
    public static final int icon_mic_gif = R.drawable.icon_mic_gif;
    public static final int icon_translateing_gif = R.drawable.icon_translateing_gif;
    public static final int icon_upload_sucess_gif = R.drawable.icon_upload_sucess_gif;
    public static final int icon_voice_wave_gif_one = R.drawable.icon_voice_wave_gif_one;
    public static final int svg_ic_ast_task_dispatch_popup_bg_50dp = R.drawable.svg_ic_ast_task_dispatch_popup_bg_50dp;
}
