/*
 * Holds named int constants. Their values rise strictly as the names go in alphabetical order,
 * with gaps where names are skipped, such as between 2131755067 and 2131755069, so no two names
 * share a value. As static final ints they are inlined into every class that reads them, so
 * changing a value here reaches those classes only after they are recompiled. Any new entry must
 * keep a distinct value, or two names would refer to the same id.
 */
package unnamed;

public final class StringResIds {
    /**
     * The abc_ entries fill 2131755029 through 2131755067 with no gaps, one value per name in
     * declaration order.
     */
    public static final int abc_action_bar_home_description = 2131755029;

    public static final int abc_action_bar_up_description = 2131755030;

    public static final int abc_action_menu_overflow_description = 2131755031;

    public static final int abc_action_mode_done = 2131755032;

    public static final int abc_activity_chooser_view_see_all = 2131755033;

    public static final int abc_activitychooserview_choose_application = 2131755034;

    public static final int abc_capital_off = 2131755035;

    public static final int abc_capital_on = 2131755036;

    public static final int abc_font_family_body_1_material = 2131755037;

    public static final int abc_font_family_body_2_material = 2131755038;

    public static final int abc_font_family_button_material = 2131755039;

    public static final int abc_font_family_caption_material = 2131755040;

    public static final int abc_font_family_display_1_material = 2131755041;

    public static final int abc_font_family_display_2_material = 2131755042;

    public static final int abc_font_family_display_3_material = 2131755043;

    public static final int abc_font_family_display_4_material = 2131755044;

    public static final int abc_font_family_headline_material = 2131755045;

    public static final int abc_font_family_menu_material = 2131755046;

    public static final int abc_font_family_subhead_material = 2131755047;

    public static final int abc_font_family_title_material = 2131755048;

    public static final int abc_menu_alt_shortcut_label = 2131755049;

    public static final int abc_menu_ctrl_shortcut_label = 2131755050;

    public static final int abc_menu_delete_shortcut_label = 2131755051;

    public static final int abc_menu_enter_shortcut_label = 2131755052;

    public static final int abc_menu_function_shortcut_label = 2131755053;

    public static final int abc_menu_meta_shortcut_label = 2131755054;

    public static final int abc_menu_shift_shortcut_label = 2131755055;

    public static final int abc_menu_space_shortcut_label = 2131755056;

    public static final int abc_menu_sym_shortcut_label = 2131755057;

    public static final int abc_prepend_shortcut_label = 2131755058;

    public static final int abc_search_hint = 2131755059;

    public static final int abc_searchview_description_clear = 2131755060;

    public static final int abc_searchview_description_query = 2131755061;

    public static final int abc_searchview_description_search = 2131755062;

    public static final int abc_searchview_description_submit = 2131755063;

    public static final int abc_searchview_description_voice = 2131755064;

    public static final int abc_shareactionprovider_share_with = 2131755065;

    public static final int abc_shareactionprovider_share_with_application = 2131755066;

    public static final int abc_toolbar_collapse_description = 2131755067;

    /**
     * After the abc_ block, the values skip ahead in uneven steps, as between 2131755070 and
     * 2131755084.
     */
    public static final int app_name = 2131755069;

    public static final int appbar_scrolling_view_behavior = 2131755070;

    public static final int bottom_sheet_behavior = 2131755084;

    /**
     * The four brvah_ entries run consecutively from 2131755086 to 2131755089.
     */
    public static final int brvah_app_name = 2131755086;

    public static final int brvah_load_end = 2131755087;

    public static final int brvah_load_failed = 2131755088;

    public static final int brvah_loading = 2131755089;

    public static final int character_counter_content_description = 2131755098;

    public static final int character_counter_pattern = 2131755099;

    public static final int fab_transformation_scrim_behavior = 2131755174;

    public static final int fab_transformation_sheet_behavior = 2131755175;

    public static final int file_desc = 2131755177;

    public static final int folder_desc = 2131755181;

    public static final int hello_blank_fragment = 2131755186;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755187;

    public static final int mtrl_chip_close_icon_content_description = 2131755205;

    public static final int password_toggle_content_description = 2131755215;

    /**
     * The four path_ entries run consecutively from 2131755216 to 2131755219.
     */
    public static final int path_password_eye = 2131755216;

    public static final int path_password_eye_mask_strike_through = 2131755217;

    public static final int path_password_eye_mask_visible = 2131755218;

    public static final int path_password_strike_through = 2131755219;

    public static final int rationale_ask_again = 2131755257;

    public static final int search_menu_title = 2131755283;

    public static final int selected_file_count = 2131755288;

    public static final int status_bar_notification_info_overflow = 2131755321;

    public static final int title_settings_dialog = 2131755331;

    /**
     * The thirteen vw_ entries run consecutively from 2131755342 to 2131755354, in the same order
     * as their names.
     */
    public static final int vw_all = 2131755342;

    public static final int vw_camera = 2131755343;

    public static final int vw_camera_scan = 2131755344;

    public static final int vw_confirm = 2131755345;

    public static final int vw_no_audio_app = 2131755346;

    public static final int vw_no_audio_play_app = 2131755347;

    public static final int vw_no_photo_app = 2131755348;

    public static final int vw_no_video_app = 2131755349;

    public static final int vw_no_video_play_app = 2131755350;

    public static final int vw_pho_state = 2131755351;

    public static final int vw_rationale_storage = 2131755352;

    public static final int vw_record_audio = 2131755353;

    public static final int vw_up_to_max = 2131755354;

}
