/*
 * Declares named int constants grouped by name prefix, with values that rise strictly from top to
 * bottom, so no two names share a value. Every field is static final and set from a literal, so
 * each is a compile-time constant: code that reads one gets the value copied in when it is
 * compiled, and any of them may serve as a case label in a switch.
 */
package unnamed;

/**
 * Declared final so it cannot be subclassed; it holds no instance state, and since no constructor
 * is declared the compiler supplies a public no-argument one.
 */
public final class StringResourceIds {
    /**
     * Values start at 2131755008 and rise by one per line until the first gap; for example
     * a_label_white_black at 2131755023 is fifteen above this one.
     */
    public static final int a_label_add_image = 2131755008;
    public static final int a_label_add_image_from_camera = 2131755009;
    public static final int a_label_auto = 2131755010;
    public static final int a_label_back = 2131755011;
    public static final int a_label_cancel = 2131755012;
    public static final int a_label_captrue = 2131755013;
    public static final int a_label_enhance = 2131755014;
    public static final int a_label_enhance_sharp = 2131755015;
    public static final int a_label_gallery = 2131755016;
    public static final int a_label_gray = 2131755017;
    public static final int a_label_none_enhance = 2131755018;
    public static final int a_label_ok = 2131755019;
    public static final int a_label_open = 2131755020;
    public static final int a_label_save = 2131755021;
    public static final int a_label_trim_image = 2131755022;
    public static final int a_label_white_black = 2131755023;
    /**
     * The a_msg_ group continues the same run: a_msg_copyright at 2131755024 directly follows
     * a_label_white_black at 2131755023.
     */
    public static final int a_msg_copyright = 2131755024;
    public static final int a_msg_illegal = 2131755025;
    public static final int a_msg_limit = 2131755026;
    public static final int a_msg_not_available_application = 2131755027;
    public static final int a_msg_working = 2131755028;
    /**
     * The abc_ entries continue without a gap from 2131755029 here to 2131755067 for
     * abc_toolbar_collapse_description, 39 consecutive values, so a new value anywhere in that
     * range would duplicate an existing one.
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
     * all_frame, app_name and appbar_scrolling_view_behavior carry the run on to 2131755070.
     */
    public static final int all_frame = 2131755068;
    public static final int app_name = 2131755069;
    public static final int appbar_scrolling_view_behavior = 2131755070;
    /**
     * First gap: the value jumps from 2131755070 on the line above to 2131755075, so the four
     * values 2131755071 to 2131755074 belong to no name here.
     */
    public static final int auto_crop_photo_off = 2131755075;
    public static final int auto_crop_photo_on = 2131755076;
    public static final int auto_frame = 2131755077;
    public static final int auto_take_photo_off = 2131755078;
    public static final int auto_take_photo_on = 2131755079;
    public static final int back = 2131755080;
    public static final int bank_identity = 2131755081;
    public static final int begin_enhance = 2131755082;
    public static final int begin_trim = 2131755083;
    public static final int bottom_sheet_behavior = 2131755084;
    public static final int bound_trim_error = 2131755085;
    /**
     * Another skip of four, from 2131755085 to 2131755090; no constant in this class holds
     * 2131755086 through 2131755089.
     */
    public static final int camera = 2131755090;
    public static final int camera_and_write_sd_card = 2131755091;
    /**
     * camera_and_write_sd_card is 2131755091, cancel is 2131755094 and card_example is 2131755096,
     * so 2131755092, 2131755093 and 2131755095 are left unassigned.
     */
    public static final int cancel = 2131755094;
    public static final int card_example = 2131755096;
    public static final int card_info = 2131755097;
    public static final int character_counter_content_description = 2131755098;
    public static final int character_counter_pattern = 2131755099;
    public static final int click_me = 2131755100;
    public static final int click_me_again = 2131755101;
    public static final int cloud_scanner = 2131755102;
    /**
     * The cls_ group runs without gaps from 2131755103 to 2131755152, fifty consecutive values; as
     * with the abc_ range, any new value placed inside it would collide with a neighbour.
     */
    public static final int cls_brvah_load_end = 2131755103;
    public static final int cls_brvah_load_failed = 2131755104;
    public static final int cls_brvah_loading = 2131755105;
    public static final int cls_can_not_create_file = 2131755106;
    public static final int cls_copy = 2131755107;
    public static final int cls_copy_success = 2131755108;
    public static final int cls_copy_text = 2131755109;
    public static final int cls_create_loading = 2131755110;
    public static final int cls_delete_pdf_fail = 2131755111;
    public static final int cls_email = 2131755112;
    public static final int cls_export_fail = 2131755113;
    public static final int cls_export_loading = 2131755114;
    public static final int cls_export_long_image_error = 2131755115;
    public static final int cls_export_long_image_loading = 2131755116;
    public static final int cls_export_pdf_error = 2131755117;
    public static final int cls_export_pdf_loading = 2131755118;
    public static final int cls_export_share_failed = 2131755119;
    public static final int cls_file_rename_fail = 2131755120;
    public static final int cls_list_no_more_data = 2131755121;
    public static final int cls_mobile_office = 2131755122;
    public static final int cls_more = 2131755123;
    public static final int cls_ocr_back_request_empty = 2131755124;
    public static final int cls_ocr_back_request_fail = 2131755125;
    public static final int cls_ocr_back_request_format_empty = 2131755126;
    public static final int cls_ocr_crop = 2131755127;
    public static final int cls_ocr_fail = 2131755128;
    public static final int cls_ocr_net_fail = 2131755129;
    public static final int cls_ocr_type_format = 2131755130;
    public static final int cls_ocr_type_format_tips = 2131755131;
    public static final int cls_ocr_type_normal = 2131755132;
    public static final int cls_ocr_type_normal_tips = 2131755133;
    public static final int cls_permission_request = 2131755134;
    public static final int cls_permission_request_camera = 2131755135;
    public static final int cls_permission_request_camera_sdcard = 2131755136;
    public static final int cls_permission_request_sdcard = 2131755137;
    public static final int cls_processing = 2131755138;
    public static final int cls_qq = 2131755139;
    public static final int cls_rename = 2131755140;
    public static final int cls_save_local = 2131755141;
    public static final int cls_save_photo = 2131755142;
    public static final int cls_scanner_document = 2131755143;
    public static final int cls_scanner_output_share = 2131755144;
    public static final int cls_scanner_pdf_record = 2131755145;
    public static final int cls_send_email_fail = 2131755146;
    public static final int cls_share_moa_im = 2131755147;
    public static final int cls_share_pick_tip = 2131755148;
    public static final int cls_take_photo_continue = 2131755149;
    public static final int cls_wechat = 2131755150;
    public static final int cls_wechat_not_support = 2131755151;
    public static final int cls_xunfei_request_fail = 2131755152;
    /**
     * color at 2131755153 directly follows the last cls_ value, 2131755152, so the sequence is
     * unbroken across the change of prefix.
     */
    public static final int color = 2131755153;
    public static final int confirm = 2131755154;
    public static final int confirm_operate = 2131755155;
    /**
     * crop at 2131755157 skips 2131755156 after confirm_operate at 2131755155.
     */
    public static final int crop = 2131755157;
    public static final int cui_a_msg_empty_tips = 2131755158;
    public static final int cui_app_title = 2131755159;
    public static final int cui_dl_tips_pick_photo = 2131755160;
    public static final int cui_dl_tips_take_photo = 2131755161;
    public static final int cui_welcome_module_title = 2131755162;
    public static final int cui_welcome_title = 2131755163;
    /**
     * The cui_ group ends at 2131755163 and this line resumes at 2131755168, skipping four values.
     */
    public static final int downloading_tip = 2131755168;
    public static final int empty_scanner = 2131755169;
    /**
     * Jumps from 2131755169 to 2131755174, again leaving four values unassigned.
     */
    public static final int fab_transformation_scrim_behavior = 2131755174;
    public static final int fab_transformation_sheet_behavior = 2131755175;
    public static final int fail_to_contect_camcard = 2131755176;
    /**
     * finish at 2131755180 skips 2131755177 through 2131755179, and the next constant skips six
     * more, 2131755181 through 2131755186.
     */
    public static final int finish = 2131755180;
    /**
     * From here the values are consecutive again, 2131755187 through 2131755199, thirteen in a
     * row.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131755187;
    public static final int household = 2131755188;
    public static final int household_example = 2131755189;
    public static final int identity = 2131755190;
    public static final int identity_bank_example = 2131755191;
    public static final int identity_example = 2131755192;
    public static final int pelrofen_copyright = 2131755193;
    public static final int light_auto = 2131755194;
    public static final int light_off = 2131755195;
    public static final int light_on = 2131755196;
    public static final int light_open = 2131755197;
    public static final int loading = 2131755198;
    public static final int location = 2131755199;
    /**
     * message at 2131755201 skips 2131755200; the run that follows reaches 2131755207 before
     * skipping 2131755208.
     */
    public static final int message = 2131755201;
    public static final int msg_less_corner = 2131755202;
    public static final int msg_less_shake = 2131755203;
    public static final int msg_too_small = 2131755204;
    public static final int mtrl_chip_close_icon_content_description = 2131755205;
    public static final int multi_take_photo_off = 2131755206;
    public static final int multi_take_photo_on = 2131755207;
    public static final int no_network_error = 2131755209;
    public static final int not_chage_multi = 2131755210;
    /**
     * operate_fail at 2131755213 skips two values, 2131755211 and 2131755212, after
     * not_chage_multi.
     */
    public static final int operate_fail = 2131755213;
    public static final int operate_success = 2131755214;
    public static final int password_toggle_content_description = 2131755215;
    public static final int path_password_eye = 2131755216;
    public static final int path_password_eye_mask_strike_through = 2131755217;
    public static final int path_password_eye_mask_visible = 2131755218;
    public static final int path_password_strike_through = 2131755219;
    /**
     * The largest jump in this class: from 2131755219 on the line above to 2131755242, so the 22
     * values in between are unassigned.
     */
    public static final int permission_rationale = 2131755242;
    /**
     * Skips six values after permission_rationale at 2131755242; rationale_ask and
     * refresh_status_change then each open a further gap of five, after 2131755250 and after
     * 2131755257.
     */
    public static final int plealse_input_operate = 2131755249;
    public static final int plealse_select_operate = 2131755250;
    public static final int rationale_ask = 2131755256;
    public static final int rationale_ask_again = 2131755257;
    public static final int refresh_status_change = 2131755263;
    public static final int refresh_status_complete = 2131755264;
    public static final int refresh_status_fail = 2131755265;
    public static final int refresh_status_loading = 2131755266;
    public static final int refresh_status_release = 2131755267;
    public static final int replace = 2131755268;
    public static final int rotate = 2131755269;
    public static final int save = 2131755270;
    public static final int scanner_batch_edit = 2131755271;
    public static final int scanner_del = 2131755272;
    public static final int scanner_indicate = 2131755273;
    public static final int scanner_multi = 2131755274;
    public static final int scanner_no_result = 2131755275;
    public static final int scanner_output = 2131755276;
    public static final int scanner_print = 2131755277;
    public static final int scanner_search = 2131755278;
    public static final int scanner_share = 2131755279;
    /**
     * From sdcard at 2131755280 the sequence has single and double skips: 2131755282, 2131755284,
     * 2131755285 and 2131755288 are absent.
     */
    public static final int sdcard = 2131755280;
    public static final int search = 2131755281;
    public static final int search_menu_title = 2131755283;
    public static final int select_all = 2131755286;
    public static final int select_none = 2131755287;
    /**
     * The selector_ group is consecutive from 2131755289 to 2131755301, thirteen values.
     */
    public static final int selector_all_image = 2131755289;
    public static final int selector_cancel = 2131755290;
    public static final int selector_confirm = 2131755291;
    public static final int selector_hint = 2131755292;
    public static final int selector_image = 2131755293;
    public static final int selector_image_num = 2131755294;
    public static final int selector_permissions_hint = 2131755295;
    public static final int selector_preview = 2131755296;
    public static final int selector_select = 2131755297;
    public static final int selector_send = 2131755298;
    public static final int selector_this_month = 2131755299;
    public static final int selector_this_today = 2131755300;
    public static final int selector_this_week = 2131755301;
    public static final int socket_connect_fail = 2131755303;
    /**
     * The srl_ header and footer constants fill 2131755304 through 2131755320 with no gap,
     * seventeen values in all.
     */
    public static final int srl_component_falsify = 2131755304;
    public static final int srl_content_empty = 2131755305;
    public static final int srl_footer_failed = 2131755306;
    public static final int srl_footer_finish = 2131755307;
    public static final int srl_footer_loading = 2131755308;
    public static final int srl_footer_nothing = 2131755309;
    public static final int srl_footer_pulling = 2131755310;
    public static final int srl_footer_refreshing = 2131755311;
    public static final int srl_footer_release = 2131755312;
    public static final int srl_header_failed = 2131755313;
    public static final int srl_header_finish = 2131755314;
    public static final int srl_header_loading = 2131755315;
    public static final int srl_header_pulling = 2131755316;
    public static final int srl_header_refreshing = 2131755317;
    public static final int srl_header_release = 2131755318;
    public static final int srl_header_secondary = 2131755319;
    public static final int srl_header_update = 2131755320;
    public static final int status_bar_notification_info_overflow = 2131755321;
    /**
     * step_enhance continues straight on from 2131755321, and the run holds to 2131755331 before
     * the next gap.
     */
    public static final int step_enhance = 2131755322;
    public static final int step_trim = 2131755323;
    public static final int syncing_tip = 2131755324;
    public static final int take_identity_other = 2131755325;
    public static final int take_photo_bank = 2131755326;
    public static final int take_photo_house = 2131755327;
    public static final int take_photo_house_back = 2131755328;
    public static final int take_photo_identity = 2131755329;
    public static final int take_photo_identity_back = 2131755330;
    public static final int title_settings_dialog = 2131755331;
    /**
     * Jumps from 2131755331 for title_settings_dialog to 2131755335, skipping three values.
     */
    public static final int try_to_find_document = 2131755335;
    public static final int turn_left = 2131755336;
    public static final int turn_right = 2131755337;
    public static final int udpate_time = 2131755338;
    public static final int unable_device_tip = 2131755339;
    public static final int unknown_error = 2131755340;
    /**
     * The last constant jumps from 2131755340 to 2131755356, skipping fifteen values; it is the
     * highest value in the class, 348 above the first at 2131755008.
     */
    public static final int whether_or_not_operate = 2131755356;
}
