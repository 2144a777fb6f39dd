/*
 * Holds one static int per view id, each copied from the R.id field of the same name, so that code
 * using ResId.x gets the same value as R.id.x. The fields are assigned when the class is
 * initialised and nothing else writes them. Renaming or removing an id in the layouts stops this
 * class from compiling until the matching line here is changed too.
 */
package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ResId {
    /**
     * The fields are kept in alphabetical order of their names. A new id is added by declaring a
     * field with exactly the R.id name and assigning that R.id value, never a literal number.
     */
    public static final int bottom_ll = R.id.bottom_ll;
    public static final int bt_ast_speed = R.id.bt_ast_speed;
    public static final int bt_play = R.id.bt_play;
    public static final int bt_player_next = R.id.bt_player_next;
    public static final int bt_player_prev = R.id.bt_player_prev;
    public static final int bt_rename = R.id.bt_rename;
    public static final int et_ast_input = R.id.et_ast_input;
    public static final int ivBack = R.id.ivBack;
    public static final int ivRightMore = R.id.ivRightMore;
    public static final int iv_ast_clear = R.id.iv_ast_clear;
    public static final int iv_search_icon = R.id.iv_search_icon;
    public static final int iv_search_next = R.id.iv_search_next;
    public static final int iv_search_prev = R.id.iv_search_prev;
    public static final int layoutAutdioFileUploadStatus = R.id.layoutAutdioFileUploadStatus;
    public static final int layout_pcm_wave = R.id.layout_pcm_wave;
    public static final int layout_switch_filter = R.id.layout_switch_filter;
    public static final int ll_search_and_switch = R.id.ll_search_and_switch;
    public static final int ll_search_icon = R.id.ll_search_icon;
    public static final int nested_scroll_view = R.id.nested_scroll_view;
    public static final int pb_download_progress = R.id.pb_download_progress;
    public static final int pcm_wave_view = R.id.pcm_wave_view;
    public static final int rl_content = R.id.rl_content;
    public static final int root_ast_input = R.id.root_ast_input;
    public static final int rv_content = R.id.rv_content;
    public static final int searchIndexView = R.id.searchIndexView;
    public static final int switch_filter = R.id.switch_filter;
    public static final int tvSearchText = R.id.tvSearchText;
    public static final int tvTip = R.id.tvTip;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tv_ast_speed = R.id.tv_ast_speed;
    public static final int tv_audio_download_loading = R.id.tv_audio_download_loading;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int tv_edit = R.id.tv_edit;
    public static final int tv_navigation = R.id.tv_navigation;
    public static final int tv_search_num = R.id.tv_search_num;
    public static final int tv_search_result = R.id.tv_search_result;
    public static final int tv_section_content = R.id.tv_section_content;
    public static final int tv_submit = R.id.tv_submit;
    public static final int tv_time = R.id.tv_time;
    /**
     * Each name here must stay identical to its R.id name, including its spelling and case,
     * because lookups elsewhere go through these fields.
     */
    public static final int view_pcm_line = R.id.view_pcm_line;
}
