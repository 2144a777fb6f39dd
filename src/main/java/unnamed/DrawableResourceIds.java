package unnamed;

/**
 * Every member is a public static final int set from a literal, so each one is a compile-time
 * constant. Java copies the value into any class that reads it when that class is compiled.
 * Changing a number here therefore leaves already compiled readers on the old value until they are
 * rebuilt. The same property lets these names be used as case labels in a switch. The class is
 * final and declares no methods or instance fields, so any instance made through the implicit
 * constructor carries no state.
 */
public final class DrawableResourceIds {
  /**
   * All 372 values share the hexadecimal prefix 0x7f08 and are below 0x7fffffff, so each is a
   * positive int. Each value is strictly larger than the one before it, so no two names share a
   * value. The names also run in ascending character order, which keeps name order and value order
   * aligned across the whole class.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080009;

  public static final int abc_action_bar_item_background_material = 0x7f08000a;

  public static final int abc_btn_borderless_material = 0x7f08000b;

  public static final int abc_btn_check_material = 0x7f08000c;

  /**
   * The suffixes 000 and 015 sit on consecutive values, 0x7f08000d and 0x7f08000e. The value step
   * is always one within a run, whatever number the name carries.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;

  public static final int abc_btn_colored_material = 0x7f08000f;

  public static final int abc_btn_default_mtrl_shape = 0x7f080010;

  public static final int abc_btn_radio_material = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  /**
   * Name order compares characters, not numbers. "_00001" sorts before "_00012" because the fourth
   * digit '0' is below '1'. Zero padding to equal width is what keeps this character order the
   * same as the numeric order of the suffixes.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_star_black_16dp = 0x7f080028;

  public static final int abc_ic_star_black_36dp = 0x7f080029;

  public static final int abc_ic_star_black_48dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

  /**
   * The 16dp, 36dp and 48dp variants sort by their leading digit characters '1', '3' and '4'. So
   * they take 0x7f08002b, 0x7f08002c and 0x7f08002d in that order.
   */
  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

  public static final int abc_ic_voice_search_api_material = 0x7f08002e;

  public static final int abc_item_background_holo_dark = 0x7f08002f;

  public static final int abc_item_background_holo_light = 0x7f080030;

  public static final int abc_list_divider_material = 0x7f080031;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

  public static final int abc_list_focused_holo = 0x7f080033;

  public static final int abc_list_longpressed_holo = 0x7f080034;

  public static final int abc_list_pressed_holo_dark = 0x7f080035;

  public static final int abc_list_pressed_holo_light = 0x7f080036;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

  public static final int abc_list_selector_holo_dark = 0x7f08003b;

  public static final int abc_list_selector_holo_light = 0x7f08003c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

  public static final int abc_ratingbar_indicator_material = 0x7f08003f;

  public static final int abc_ratingbar_material = 0x7f080040;

  public static final int abc_ratingbar_small_material = 0x7f080041;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

  /**
   * "_000" and "_005" follow the same zero-padded character comparison. They land on consecutive
   * values 0x7f080043 and 0x7f080044.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

  public static final int abc_seekbar_thumb_material = 0x7f080047;

  public static final int abc_seekbar_tick_mark_material = 0x7f080048;

  public static final int abc_seekbar_track_material = 0x7f080049;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

  public static final int abc_spinner_textfield_background_material = 0x7f08004b;

  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  /**
   * "abc_text_" sorts before "abc_textf" because underscore (0x5f) is below 'f' (0x66). That is
   * why the abc_text_select_handle_ names below take 0x7f080051 to 0x7f080056 and sit ahead of the
   * abc_textfield_ names.
   */
  public static final int abc_text_cursor_material = 0x7f080050;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_material = 0x7f08005b;

  /**
   * This entry closes the first unbroken run, which begins at abc_ab_share_pack_mtrl_alpha.
   * 0x7f08005c minus 0x7f080009 is 0x53, or 83, so the run holds 84 constants with no value
   * skipped.
   */
  public static final int abc_vector_test = 0x7f08005c;

  /**
   * The step from 0x7f08005c to 0x7f080098 leaves 0x5d through 0x97 unnamed, 59 values in all. A
   * reverse lookup from a number in that range finds no name in this class.
   */
  public static final int avd_hide_password = 0x7f080098;

  public static final int avd_show_password = 0x7f080099;

  /**
   * 0x9a through 0xb9 are skipped before this value, which is 0xb9 minus 0x9a plus one, or 32
   * values.
   */
  public static final int black_background = 0x7f0800ba;

  /**
   * 0xbb through 0xd0 are skipped here, 22 values. From this value a second unbroken run starts
   * and ends at cls_white_pdf_icon, 0x7f0801ca. That is 0x1ca minus 0xd1 plus one, or 250
   * constants.
   */
  public static final int cls_979797_border_1 = 0x7f0800d1;

  public static final int cls_ast_dialog_close = 0x7f0800d2;

  public static final int cls_ast_email_added_item_bg = 0x7f0800d3;

  public static final int cls_ast_email_error = 0x7f0800d4;

  public static final int cls_ast_email_ok = 0x7f0800d5;

  public static final int cls_ast_email_refresh = 0x7f0800d6;

  public static final int cls_ast_email_sent_btn_finished_bg = 0x7f0800d7;

  public static final int cls_ast_email_sent_btn_sending_bg = 0x7f0800d8;

  public static final int cls_ast_email_sent_dialog_bg = 0x7f0800d9;

  public static final int cls_banner_indicator = 0x7f0800da;

  public static final int cls_banner_indicator_selected = 0x7f0800db;

  public static final int cls_bg_btn = 0x7f0800dc;

  public static final int cls_bg_btn_normal = 0x7f0800dd;

  public static final int cls_bg_btn_pressed = 0x7f0800de;

  public static final int cls_bg_comment_lable_1 = 0x7f0800df;

  public static final int cls_bg_comment_lable_2 = 0x7f0800e0;

  public static final int cls_bg_comment_lable_3 = 0x7f0800e1;

  public static final int cls_bg_comment_lable_4 = 0x7f0800e2;

  public static final int cls_bg_confirm_button_blue_default = 0x7f0800e3;

  public static final int cls_bg_confirm_button_blue_press = 0x7f0800e4;

  public static final int cls_bg_confirm_button_unable = 0x7f0800e5;

  public static final int cls_bg_edittext_comment = 0x7f0800e6;

  public static final int cls_bg_radius_b3000000_10 = 0x7f0800e7;

  public static final int cls_bg_scanner_dot_b3000000 = 0x7f0800e8;

  public static final int cls_bg_scanner_dot_blue = 0x7f0800e9;

  public static final int cls_bg_scanner_dot_preview = 0x7f0800ea;

  public static final int cls_bg_scanner_popupwindow = 0x7f0800eb;

  public static final int cls_bg_shape_000000_24 = 0x7f0800ec;

  public static final int cls_bg_shape_1c1c1e_20 = 0x7f0800ed;

  public static final int cls_bg_shape_black_e6_24 = 0x7f0800ee;

  public static final int cls_bg_shape_blue_2 = 0x7f0800ef;

  public static final int cls_bg_shape_blue_scanner_text = 0x7f0800f0;

  public static final int cls_bg_shape_dash = 0x7f0800f1;

  public static final int cls_bg_shape_gray_2 = 0x7f0800f2;

  public static final int cls_bg_shape_gray_f5_2 = 0x7f0800f3;

  public static final int cls_bg_shape_gray_stroke_13 = 0x7f0800f4;

  public static final int cls_bg_shape_identity = 0x7f0800f5;

  public static final int cls_bg_shape_pop_bottom_white_12 = 0x7f0800f6;

  public static final int cls_bg_shape_preview_num = 0x7f0800f7;

  public static final int cls_bg_shape_scanner_copy = 0x7f0800f8;

  public static final int cls_bg_shape_scanner_id = 0x7f0800f9;

  public static final int cls_bg_shape_scanner_num = 0x7f0800fa;

  public static final int cls_bg_shape_search = 0x7f0800fb;

  public static final int cls_bg_shape_toast_color = 0x7f0800fc;

  public static final int cls_bg_shape_white_13 = 0x7f0800fd;

  public static final int cls_bg_shape_white_4 = 0x7f0800fe;

  public static final int cls_bg_spinner = 0x7f0800ff;

  /**
   * The step from 0x7f0800ff to 0x7f080100 is still an increase of exactly one. The carry into the
   * next hex digit does not break the run.
   */
  public static final int cls_bg_spinner_selector = 0x7f080100;

  public static final int cls_bg_spinner_white = 0x7f080101;

  public static final int cls_bg_white = 0x7f080102;

  public static final int cls_bottom_share_bg = 0x7f080103;

  public static final int cls_btn_back_selector = 0x7f080104;

  public static final int cls_btn_bg_normal = 0x7f080105;

  public static final int cls_btn_bg_pressed = 0x7f080106;

  public static final int cls_btn_bg_selector = 0x7f080107;

  public static final int cls_btn_color_selector = 0x7f080108;

  public static final int cls_btn_foreground_selector = 0x7f080109;

  public static final int cls_btn_green_shape = 0x7f08010a;

  public static final int cls_button_blue_square = 0x7f08010b;

  public static final int cls_check_box_pick = 0x7f08010c;

  public static final int cls_check_box_unpick = 0x7f08010d;

  /**
   * "cls_check_" sorts before "cls_checkb" because underscore (0x5f) is below 'b' (0x62). So the
   * two cls_check_box_ entries take lower values than cls_checkbox_1.
   */
  public static final int cls_checkbox_1 = 0x7f08010e;

  public static final int cls_circle_border_0085ff = 0x7f08010f;

  public static final int cls_circular_00070e0_6d = 0x7f080110;

  public static final int cls_circular_1c1c1e_top_20d = 0x7f080111;

  public static final int cls_circular_2d_007fff = 0x7f080112;

  public static final int cls_circular_73000000_6d = 0x7f080113;

  public static final int cls_circular_be000000_12d = 0x7f080114;

  public static final int cls_circular_black_6d = 0x7f080115;

  public static final int cls_circular_dee4ea = 0x7f080116;

  public static final int cls_circular_white_10d = 0x7f080117;

  public static final int cls_circular_white_14d = 0x7f080118;

  public static final int cls_circular_white_8d = 0x7f080119;

  public static final int cls_circular_white_top_20d = 0x7f08011a;

  public static final int cls_clear = 0x7f08011b;

  public static final int cls_cloudscanner_index_button_bg = 0x7f08011c;

  public static final int cls_cloudscanner_index_main_take_photo = 0x7f08011d;

  public static final int cls_cui_ic_logo = 0x7f08011e;

  public static final int cls_cui_image_bg_pro = 0x7f08011f;

  public static final int cls_cui_list_selector_bg = 0x7f080120;

  public static final int cls_cui_state_blank = 0x7f080121;

  public static final int cls_cui_wel_bg = 0x7f080122;

  public static final int cls_dragpoint = 0x7f080123;

  public static final int cls_email = 0x7f080124;

  public static final int cls_email_sent_edit_bg = 0x7f080125;

  public static final int cls_email_sent_edit_invaild_bg = 0x7f080126;

  public static final int cls_folder_bg = 0x7f080127;

  public static final int cls_gradient_cdf7fd_f7feff = 0x7f080128;

  public static final int cls_gray_loading = 0x7f080129;

  public static final int cls_ic_auto_focus = 0x7f08012a;

  public static final int cls_ic_back = 0x7f08012b;

  public static final int cls_ic_back_white = 0x7f08012c;

  public static final int cls_ic_bank_and_identity = 0x7f08012d;

  public static final int cls_ic_bank_blue = 0x7f08012e;

  public static final int cls_ic_bank_example = 0x7f08012f;

  public static final int cls_ic_bank_gray = 0x7f080130;

  public static final int cls_ic_brightness = 0x7f080131;

  public static final int cls_ic_camera = 0x7f080132;

  public static final int cls_ic_capture_magnetic = 0x7f080133;

  public static final int cls_ic_card_blue = 0x7f080134;

  public static final int cls_ic_card_gray = 0x7f080135;

  public static final int cls_ic_check_mark = 0x7f080136;

  public static final int cls_ic_check_none_sc = 0x7f080137;

  public static final int cls_ic_checked_sc = 0x7f080138;

  public static final int cls_ic_close_click = 0x7f080139;

  public static final int cls_ic_close_normal = 0x7f08013a;

  public static final int cls_ic_close_selector = 0x7f08013b;

  public static final int cls_ic_cpntrast = 0x7f08013c;

  public static final int cls_ic_default = 0x7f08013d;

  public static final int cls_ic_del_sc = 0x7f08013e;

  public static final int cls_ic_details = 0x7f08013f;

  public static final int cls_ic_done = 0x7f080140;

  public static final int cls_ic_empty_scanner = 0x7f080141;

  public static final int cls_ic_full = 0x7f080142;

  public static final int cls_ic_gallery = 0x7f080143;

  public static final int cls_ic_gif = 0x7f080144;

  public static final int cls_ic_homepage_location = 0x7f080145;

  public static final int cls_ic_household_blue = 0x7f080146;

  public static final int cls_ic_household_example = 0x7f080147;

  public static final int cls_ic_household_gray = 0x7f080148;

  public static final int cls_ic_identity_back = 0x7f080149;

  public static final int cls_ic_identity_blue = 0x7f08014a;

  public static final int cls_ic_identity_example = 0x7f08014b;

  public static final int cls_ic_identity_face = 0x7f08014c;

  public static final int cls_ic_identity_gray = 0x7f08014d;

  public static final int cls_ic_light_check = 0x7f08014e;

  public static final int cls_ic_light_uncheck = 0x7f08014f;

  public static final int cls_ic_ocr = 0x7f080150;

  public static final int cls_ic_ok_click = 0x7f080151;

  public static final int cls_ic_ok_normal = 0x7f080152;

  public static final int cls_ic_parameter = 0x7f080153;

  public static final int cls_ic_parameter_green = 0x7f080154;

  public static final int cls_ic_path7 = 0x7f080155;

  public static final int cls_ic_photo_camera = 0x7f080156;

  public static final int cls_ic_photo_scanner = 0x7f080157;

  public static final int cls_ic_question = 0x7f080158;

  public static final int cls_ic_question_white = 0x7f080159;

  public static final int cls_ic_rename = 0x7f08015a;

  public static final int cls_ic_scan_finish = 0x7f08015b;

  public static final int cls_ic_scan_guide = 0x7f08015c;

  /**
   * A name that is a prefix of another sorts first. cls_ic_scan_guide therefore takes 0x7f08015c
   * and cls_ic_scan_guide2 takes the next value, 0x7f08015d.
   */
  public static final int cls_ic_scan_guide2 = 0x7f08015d;

  public static final int cls_ic_scan_list_default = 0x7f08015e;

  public static final int cls_ic_scan_preview_default = 0x7f08015f;

  public static final int cls_ic_scanner_auto = 0x7f080160;

  public static final int cls_ic_scanner_batch_edit = 0x7f080161;

  public static final int cls_ic_scanner_crop = 0x7f080162;

  public static final int cls_ic_scanner_frame = 0x7f080163;

  public static final int cls_ic_scanner_left = 0x7f080164;

  public static final int cls_ic_scanner_next = 0x7f080165;

  public static final int cls_ic_scanner_next_light = 0x7f080166;

  public static final int cls_ic_scanner_output = 0x7f080167;

  public static final int cls_ic_scanner_prev = 0x7f080168;

  public static final int cls_ic_scanner_prev_light = 0x7f080169;

  public static final int cls_ic_scanner_print = 0x7f08016a;

  public static final int cls_ic_scanner_render = 0x7f08016b;

  public static final int cls_ic_scanner_replace = 0x7f08016c;

  public static final int cls_ic_scanner_right = 0x7f08016d;

  public static final int cls_ic_scanner_share = 0x7f08016e;

  public static final int cls_ic_search_scanner = 0x7f08016f;

  public static final int cls_ic_single_page_default = 0x7f080170;

  public static final int cls_ic_takephoto_click = 0x7f080171;

  public static final int cls_ic_takephoto_normal = 0x7f080172;

  public static final int cls_ic_takephoto_selector = 0x7f080173;

  public static final int cls_ic_turn_left = 0x7f080174;

  public static final int cls_ic_turn_right = 0x7f080175;

  public static final int cls_ic_unchecked_sc = 0x7f080176;

  /**
   * "cls_ic_" sorts before "cls_ico" because underscore (0x5f) is below 'o' (0x6f). That is why
   * every cls_ic_ name above has a lower value than this one and the cls_icon_ group that follows.
   */
  public static final int cls_icon = 0x7f080177;

  public static final int cls_icon_back = 0x7f080178;

  public static final int cls_icon_close_x = 0x7f080179;

  public static final int cls_icon_crop_auto = 0x7f08017a;

  public static final int cls_icon_crop_auto_white = 0x7f08017b;

  public static final int cls_icon_delete_white = 0x7f08017c;

  public static final int cls_icon_image_select = 0x7f08017d;

  public static final int cls_icon_image_un_select = 0x7f08017e;

  public static final int cls_icon_light_auto = 0x7f08017f;

  public static final int cls_icon_light_off = 0x7f080180;

  public static final int cls_icon_light_on = 0x7f080181;

  /**
   * Between "on" and "open" the second characters decide: 'n' is below 'p'. So cls_icon_light_on
   * takes 0x7f080181 and this entry takes 0x7f080182.
   */
  public static final int cls_icon_light_open = 0x7f080182;

  public static final int cls_icon_more = 0x7f080183;

  public static final int cls_icon_multi = 0x7f080184;

  public static final int cls_icon_multi_choose = 0x7f080185;

  public static final int cls_icon_multi_white = 0x7f080186;

  public static final int cls_icon_no_result = 0x7f080187;

  public static final int cls_icon_pull_compelete = 0x7f080188;

  public static final int cls_icon_pull_down = 0x7f080189;

  public static final int cls_icon_pull_fail = 0x7f08018a;

  public static final int cls_icon_pull_refresh = 0x7f08018b;

  public static final int cls_icon_scanner_del = 0x7f08018c;

  public static final int cls_icon_scanner_gallery = 0x7f08018d;

  public static final int cls_icon_scanner_import = 0x7f08018e;

  public static final int cls_icon_scanner_share = 0x7f08018f;

  public static final int cls_icon_search_del = 0x7f080190;

  public static final int cls_icon_send_blue = 0x7f080191;

  public static final int cls_icon_share_qq = 0x7f080192;

  public static final int cls_icon_share_weixin = 0x7f080193;

  public static final int cls_icon_take_photo_auto = 0x7f080194;

  public static final int cls_icon_take_photo_auto_white = 0x7f080195;

  public static final int cls_icon_take_photo_white = 0x7f080196;

  public static final int cls_icon_toast_success = 0x7f080197;

  public static final int cls_index_button_bg = 0x7f080198;

  public static final int cls_index_main_take_photo = 0x7f080199;

  public static final int cls_init_progressbar = 0x7f08019a;

  public static final int cls_item_scanner_main_list = 0x7f08019b;

  public static final int cls_leftbar_icon_selected_nor = 0x7f08019c;

  public static final int cls_leftbar_icon_selected_pre = 0x7f08019d;

  public static final int cls_list_icon_download_failed_def = 0x7f08019e;

  public static final int cls_long_image_icon = 0x7f08019f;

  public static final int cls_mask_personal_info_bottom = 0x7f0801a0;

  public static final int cls_mask_personal_info_top = 0x7f0801a1;

  public static final int cls_more_image_icon = 0x7f0801a2;

  public static final int cls_nav_back_black = 0x7f0801a3;

  public static final int cls_nav_back_white = 0x7f0801a4;

  public static final int cls_nav_icon_search_dis = 0x7f0801a5;

  public static final int cls_navigation_bar_dangjian = 0x7f0801a6;

  public static final int cls_ocr_scan_line = 0x7f0801a7;

  public static final int cls_pdf_icon = 0x7f0801a8;

  public static final int cls_radio_button_1 = 0x7f0801a9;

  public static final int cls_radio_pick = 0x7f0801aa;

  public static final int cls_radio_unpick = 0x7f0801ab;

  /**
   * "cls_radi" is shared with the cls_radio_ names above. The next character decides the order:
   * 'o' (0x6f) is below 'u' (0x75), so this name follows them at 0x7f0801ac.
   */
  public static final int cls_radius_467bff_9 = 0x7f0801ac;

  public static final int cls_round_007fff_4 = 0x7f0801ad;

  public static final int cls_round_ffffff_05_12 = 0x7f0801ae;

  public static final int cls_round_red_ef2129 = 0x7f0801af;

  public static final int cls_round_stroke_fff_007fff = 0x7f0801b0;

  /**
   * "cls_round_" sorts before "cls_rounde" because underscore (0x5f) is below 'e' (0x65). So the
   * four cls_round_ entries, 0x7f0801ad to 0x7f0801b0, come before the cls_rounded_ pair.
   */
  public static final int cls_rounded_choose = 0x7f0801b1;

  public static final int cls_rounded_unchoose = 0x7f0801b2;

  public static final int cls_scanner_main_tag_bg = 0x7f0801b3;

  public static final int cls_search_bg_circle = 0x7f0801b4;

  public static final int cls_selector_bg_office_area = 0x7f0801b5;

  public static final int cls_selector_checkbox_crop_auto = 0x7f0801b6;

  public static final int cls_selector_checkbox_scanner_all = 0x7f0801b7;

  public static final int cls_selector_checkbox_scanner_multi = 0x7f0801b8;

  public static final int cls_selector_checkbox_select_file = 0x7f0801b9;

  public static final int cls_selector_checkbox_select_scanner = 0x7f0801ba;

  public static final int cls_selector_checkbox_share_pick = 0x7f0801bb;

  public static final int cls_selector_checkbox_take_photo_auto = 0x7f0801bc;

  public static final int cls_selector_confirm_button_blue = 0x7f0801bd;

  public static final int cls_selector_edit_bg = 0x7f0801be;

  public static final int cls_selector_edit_text = 0x7f0801bf;

  public static final int cls_selector_item_background = 0x7f0801c0;

  public static final int cls_shape_99eeeeee_10 = 0x7f0801c1;

  public static final int cls_shape_bg_top_f0f0f0_20 = 0x7f0801c2;

  public static final int cls_shape_eeeeee_10 = 0x7f0801c3;

  /**
   * A shorter name that is a prefix of a longer one sorts first. cls_share_pick takes 0x7f0801c4,
   * one below cls_share_picked.
   */
  public static final int cls_share_pick = 0x7f0801c4;

  public static final int cls_share_picked = 0x7f0801c5;

  public static final int cls_text_indicator = 0x7f0801c6;

  public static final int cls_top_radius_b3000000_24 = 0x7f0801c7;

  public static final int cls_white_border_1 = 0x7f0801c8;

  public static final int cls_white_email = 0x7f0801c9;

  public static final int cls_white_pdf_icon = 0x7f0801ca;

  /**
   * Exactly one value, 0x7f0801cb, is skipped after cls_white_pdf_icon. The ten entries from here
   * through design_snackbar_background then run without a gap, from 0x1cc to 0x1d5.
   */
  public static final int default_scroll_handle_bottom = 0x7f0801cc;

  public static final int default_scroll_handle_left = 0x7f0801cd;

  public static final int default_scroll_handle_right = 0x7f0801ce;

  public static final int default_scroll_handle_top = 0x7f0801cf;

  public static final int design_bottom_navigation_item_background = 0x7f0801d0;

  public static final int design_fab_background = 0x7f0801d1;

  public static final int design_ic_visibility = 0x7f0801d2;

  public static final int design_ic_visibility_off = 0x7f0801d3;

  public static final int design_password_eye = 0x7f0801d4;

  public static final int design_snackbar_background = 0x7f0801d5;

  /**
   * 0x1d6 through 0x1e3 are skipped before this value, which is 0x1e3 minus 0x1d6 plus one, or 14
   * values.
   */
  public static final int gray_radius = 0x7f0801e4;

  /**
   * 0x1e5 through 0x1fe are skipped, 26 values. The three ic_mtrl_chip_ entries then take 0x1ff,
   * 0x200 and 0x201.
   */
  public static final int ic_mtrl_chip_checked_black = 0x7f0801ff;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080200;

  public static final int ic_mtrl_chip_close_circle = 0x7f080201;

  /**
   * A single value, 0x7f080202, is skipped between the chip entries and this pair.
   */
  public static final int ic_scan_edit_close_btn = 0x7f080203;

  public static final int ic_scan_edit_drag_btn = 0x7f080204;

  /**
   * 0x205 through 0x217 are skipped, 19 values, before the two mtrl_ entries at 0x218 and 0x219.
   */
  public static final int mtrl_snackbar_background = 0x7f080218;

  public static final int mtrl_tabs_default_indicator = 0x7f080219;

  /**
   * 0x21a is skipped. The 14 entries from here through notify_panel_notification_icon_bg then run
   * without a gap, from 0x21b to 0x228.
   */
  public static final int navigation_empty_icon = 0x7f08021b;

  public static final int no_banner = 0x7f08021c;

  /**
   * "notification_action" sorts before "notification_bg" because 'a' is below 'b'. Within the bg
   * group, "_low" comes before "_normal" because 'l' is below 'n', which fixes the values 0x21f to
   * 0x223.
   */
  public static final int notification_action_background = 0x7f08021d;

  public static final int notification_bg = 0x7f08021e;

  public static final int notification_bg_low = 0x7f08021f;

  public static final int notification_bg_low_normal = 0x7f080220;

  public static final int notification_bg_low_pressed = 0x7f080221;

  public static final int notification_bg_normal = 0x7f080222;

  public static final int notification_bg_normal_pressed = 0x7f080223;

  public static final int notification_icon_background = 0x7f080224;

  public static final int notification_template_icon_bg = 0x7f080225;

  public static final int notification_template_icon_low_bg = 0x7f080226;

  public static final int notification_tile_bg = 0x7f080227;

  public static final int notify_panel_notification_icon_bg = 0x7f080228;

  /**
   * 0x229 through 0x24d are skipped before this value, which is 0x24d minus 0x229 plus one, or 37
   * values.
   */
  public static final int tooltip_frame_dark = 0x7f08024e;

  public static final int tooltip_frame_light = 0x7f08024f;

  /**
   * This is the largest value in the class. It follows a skip of 0x250 through 0x26a, 27 values.
   * Across the whole span from 0x7f080009 to 0x7f08026b there are 611 possible values, and this
   * class names 372 of them.
   */
  public static final int white_radius = 0x7f08026b;
}
