package unnamed;

/**
 * Fixed integer identifiers, one per named resource. Code compares them as they are and never
 * computes them. Each value is distinct, and the values rise in declaration order. They are not
 * contiguous: for example, abc_tooltip is 2131492903 and activity_ast is 2131492905. Code that
 * needs a resource must refer to it by constant name and must not derive it from a neighbouring
 * value.
 */
public final class ResourceIds {
    public static final int abc_action_bar_title_item = 2131492876;
    public static final int abc_action_bar_up_container = 2131492877;
    public static final int abc_action_menu_item_layout = 2131492878;
    public static final int abc_action_menu_layout = 2131492879;
    public static final int abc_action_mode_bar = 2131492880;
    public static final int abc_action_mode_close_item_material = 2131492881;
    public static final int abc_activity_chooser_view = 2131492882;
    public static final int abc_activity_chooser_view_list_item = 2131492883;
    public static final int abc_alert_dialog_button_bar_material = 2131492884;
    public static final int abc_alert_dialog_material = 2131492885;
    public static final int abc_alert_dialog_title_material = 2131492886;
    public static final int abc_cascading_menu_item_layout = 2131492887;
    public static final int abc_dialog_title_material = 2131492888;
    public static final int abc_expanded_menu_layout = 2131492889;
    public static final int abc_list_menu_item_checkbox = 2131492890;
    public static final int abc_list_menu_item_icon = 2131492891;
    public static final int abc_list_menu_item_layout = 2131492892;
    public static final int abc_list_menu_item_radio = 2131492893;
    public static final int abc_popup_menu_header_item_layout = 2131492894;
    public static final int abc_popup_menu_item_layout = 2131492895;
    public static final int abc_screen_content_include = 2131492896;
    public static final int abc_screen_simple = 2131492897;
    public static final int abc_screen_simple_overlay_action_mode = 2131492898;
    public static final int abc_screen_toolbar = 2131492899;
    public static final int abc_search_dropdown_item_icons_2line = 2131492900;
    public static final int abc_search_view = 2131492901;
    public static final int abc_select_dialog_material = 2131492902;
    public static final int abc_tooltip = 2131492903;
    /**
     * Application entries start here, after the abc_ group. There is a gap of one identifier
     * before this entry.
     */
    public static final int activity_ast = 2131492905;
    public static final int activity_ast_list = 2131492906;
    public static final int activity_ast_main_merge = 2131492907;
    public static final int activity_ast_result = 2131492908;
    public static final int activity_ast_result2 = 2131492909;
    public static final int activity_ast_search = 2131492910;
    public static final int activity_ast_suggest = 2131492911;
    public static final int activity_ast_voice_list = 2131492912;
    public static final int activity_audio_translate_detail = 2131492913;
    public static final int activity_common_ui = 2131492914;
    public static final int activity_feedback_center_webview = 2131492915;
    public static final int activity_import_audio_detail = 2131492917;
    public static final int activity_import_audio_form_other_app_guide = 2131492918;
    public static final int activity_local_audio_browser = 2131492919;
    public static final int activity_local_audio_file_picker = 2131492920;
    public static final int activity_local_audio_file_picker_import_guide = 2131492921;
    public static final int activity_record_preview = 2131492922;
    public static final int activity_voice_quick_input = 2131492928;
    public static final int ast_dispatch_date_picker = 2131492930;
    public static final int ast_email_search_footer = 2131492931;
    public static final int brvah_quick_view_load_more = 2131492934;
    /**
     * The values jump from 2131492934 to 2131493058, so the range between them holds no constants
     * in this class.
     */
    public static final int dept_navigation_item = 2131493058;
    public static final int design_bottom_navigation_item = 2131493059;
    public static final int design_bottom_sheet_dialog = 2131493060;
    public static final int design_layout_snackbar = 2131493061;
    public static final int design_layout_snackbar_include = 2131493062;
    public static final int design_layout_tab_icon = 2131493063;
    public static final int design_layout_tab_text = 2131493064;
    public static final int design_menu_item_action_area = 2131493065;
    public static final int design_navigation_item = 2131493066;
    public static final int design_navigation_item_header = 2131493067;
    public static final int design_navigation_item_separator = 2131493068;
    public static final int design_navigation_item_subheader = 2131493069;
    public static final int design_navigation_menu = 2131493070;
    public static final int design_navigation_menu_item = 2131493071;
    public static final int design_text_input_password_icon = 2131493072;
    public static final int dialog_ast_language = 2131493073;
    public static final int dialog_ast_permission = 2131493074;
    public static final int dialog_ast_switch = 2131493075;
    public static final int dialog_ast_task_dispatch_combination = 2131493076;
    public static final int dialog_audio_import = 2131493077;
    public static final int dialog_circular_select = 2131493078;
    public static final int dialog_combination_detail = 2131493079;
    public static final int dialog_content_two_button = 2131493080;
    public static final int dialog_hint = 2131493081;
    public static final int dialog_permission_apply = 2131493083;
    public static final int dialog_pop_bottom_delete_record = 2131493084;
    public static final int dialog_pop_bottom_export_file = 2131493085;
    public static final int dialog_pop_bottom_share_file = 2131493086;
    public static final int dialog_rect_select = 2131493087;
    public static final int dialog_scale_audio_picker_tip = 2131493088;
    public static final int dialog_star_rating = 2131493089;
    public static final int dialog_tip = 2131493090;
    public static final int dialog_tip_ast = 2131493091;
    public static final int dialog_topinput = 2131493092;
    public static final int dialog_warn = 2131493093;
    public static final int dialog_warn_delete = 2131493094;
    public static final int empty_combination_member_tip = 2131493095;
    public static final int footer_craete_combination = 2131493098;
    public static final int footer_local_audio_list = 2131493099;
    public static final int fragment_ast = 2131493101;
    public static final int fragment_ast_list = 2131493102;
    public static final int fragment_record_audio = 2131493104;
    public static final int header_ast_task_dispatch_combination_corporate_directory = 2131493107;
    public static final int include_audio_picker_title_bar = 2131493108;
    public static final int item_ast = 2131493109;
    public static final int item_ast_dispatch_history = 2131493110;
    public static final int item_ast_dispatch_search = 2131493111;
    public static final int item_ast_dispatch_section = 2131493112;
    public static final int item_ast_dispatch_show_user = 2131493113;
    public static final int item_ast_popup_navigation = 2131493114;
    public static final int item_ast_record = 2131493115;
    public static final int item_ast_section = 2131493116;
    public static final int item_ast_section_expand_first = 2131493117;
    public static final int item_ast_section_user_split = 2131493118;
    public static final int item_ast_suggest = 2131493119;
    public static final int item_ast_task_dispatch_added = 2131493120;
    public static final int item_ast_task_dispatch_combination = 2131493121;
    public static final int item_ast_task_dispatch_combination_member_flow = 2131493122;
    public static final int item_bottom_select = 2131493123;
    public static final int item_date_pick_year = 2131493125;
    public static final int item_dispatch_contact_dept = 2131493126;
    public static final int item_dispatch_contact_user = 2131493127;
    public static final int item_email_added = 2131493128;
    public static final int item_email_search = 2131493129;
    public static final int item_last_ast_task_dispatch_combination = 2131493131;
    public static final int item_local_audio_browser_file = 2131493132;
    public static final int item_local_audio_browser_folder = 2131493133;
    public static final int item_local_audio_browser_history = 2131493134;
    public static final int item_local_audio_file = 2131493135;
    public static final int layout_ast_contact_show_user_dialog = 2131493138;
    public static final int layout_ast_dispatch = 2131493139;
    public static final int layout_ast_dispatch_loading = 2131493140;
    public static final int layout_ast_edit = 2131493141;
    public static final int layout_ast_hotword_add_btn = 2131493142;
    public static final int layout_ast_hotword_guide = 2131493143;
    public static final int layout_ast_input = 2131493144;
    public static final int layout_ast_list_footer = 2131493145;
    public static final int layout_ast_main_head = 2131493146;
    public static final int layout_ast_search = 2131493147;
    public static final int layout_ast_search_index = 2131493148;
    public static final int layout_ast_split_section_for_user = 2131493149;
    public static final int layout_ast_task_dispatch_add = 2131493150;
    public static final int layout_ast_task_dispatch_history = 2131493151;
    public static final int layout_ast_task_dispatch_search = 2131493152;
    public static final int layout_ast_title = 2131493153;
    public static final int layout_ast_title2 = 2131493154;
    public static final int layout_ast_voice_list_menu = 2131493155;
    public static final int layout_ast_voice_result_popupwindow = 2131493156;
    public static final int layout_ast_window = 2131493157;
    public static final int layout_autdio_file_upload_status = 2131493158;
    public static final int layout_dialog_rename_record = 2131493160;
    public static final int layout_dispatch_contact = 2131493161;
    public static final int layout_dispatch_member_confirm = 2131493162;
    public static final int layout_loadsir_empty = 2131493163;
    public static final int layout_loadsir_error = 2131493164;
    public static final int layout_loadsir_loading = 2131493165;
    public static final int layout_pop_bottom_confirm_cancel = 2131493166;
    public static final int layout_pop_bottom_export_file = 2131493167;
    public static final int layout_pop_bottom_save_record = 2131493168;
    public static final int layout_pop_bottom_share_file = 2131493169;
    public static final int layout_recent_empty = 2131493171;
    public static final int layout_record_list_empty = 2131493172;
    public static final int layout_sent_email_dialog = 2131493173;
    public static final int layout_tab = 2131493174;
    public static final int layout_tab_bottom = 2131493175;
    public static final int layout_tab_left = 2131493176;
    public static final int layout_tab_right = 2131493177;
    public static final int layout_tab_segment = 2131493178;
    public static final int layout_tab_top = 2131493179;
    public static final int layout_title_middle_back_more_right = 2131493180;
    public static final int layout_voice_quick_input = 2131493181;
    /**
     * Entries from here on keep the same ascending order but leave wider gaps, such as the
     * 20-value jump before widget_ast_delay_loading.
     */
    public static final int mtrl_layout_snackbar = 2131493183;
    public static final int mtrl_layout_snackbar_include = 2131493184;
    public static final int notification_action = 2131493185;
    public static final int notification_action_tombstone = 2131493186;
    public static final int notification_media_action = 2131493187;
    public static final int notification_media_cancel_action = 2131493188;
    public static final int notification_template_big_media = 2131493189;
    public static final int notification_template_big_media_custom = 2131493190;
    public static final int notification_template_big_media_narrow = 2131493191;
    public static final int notification_template_big_media_narrow_custom = 2131493192;
    public static final int notification_template_custom_big = 2131493193;
    public static final int notification_template_icon_group = 2131493194;
    public static final int notification_template_lines_media = 2131493195;
    public static final int notification_template_media = 2131493196;
    public static final int notification_template_media_custom = 2131493197;
    public static final int notification_template_part_chronometer = 2131493198;
    public static final int notification_template_part_time = 2131493199;
    public static final int pop_record_detail_more_operation = 2131493200;
    public static final int popup_ast_main = 2131493202;
    public static final int popup_ast_task_dispatch = 2131493203;
    public static final int popup_ast_voice_history_list_type_screening = 2131493204;
    public static final int section_local_audio_file_date = 2131493207;
    public static final int select_dialog_item_material = 2131493208;
    public static final int select_dialog_multichoice_material = 2131493209;
    public static final int select_dialog_singlechoice_material = 2131493210;
    public static final int support_simple_spinner_dropdown_item = 2131493214;
    public static final int widget_ast_delay_loading = 2131493234;
    public static final int window_guide = 2131493235;
    public static final int window_guide_7 = 2131493236;
    public static final int window_stay_toast = 2131493237;
    public static final int window_title_show = 2131493238;
}
