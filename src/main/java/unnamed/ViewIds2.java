/*
 * Holds only public int constants: no methods, no mutable state and no logic, so other code just
 * reads a field by name and gets a fixed number back. Every field is static final with a plain
 * literal initializer, which makes it a compile-time constant that javac copies straight into each
 * class that reads it. Reading a field therefore does not load or initialize this class, and a
 * changed value only reaches callers after they are recompiled. The values run from 2131296257 to
 * 2131297579, all positive and inside int range. Names that differ only by letter case or by an
 * underscore are separate fields, and the shown pairs hold different numbers.
 */
package unnamed;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one: it
 * can be instantiated, though an instance carries no state of its own, but it cannot be subclassed
 * to add or override fields.
 */
public final class ViewIds2 {
  /**
   * This is the lowest value in the class. The next field, BOTH, is exactly one higher, but from
   * BOTTOM (2131296259) to FixedBehind (2131296266) the six values in between belong to no field
   * here. Adding 1 to one field's value therefore does not reliably give another field's value.
   */
  public static final int BLOCK = 2131296257;

  public static final int BOTH = 2131296258;

  /**
   * Java identifiers are case-sensitive, so BOTTOM and the lower-case bottom further down are two
   * unrelated fields: 2131296259 here against 2131296343 there. Code that uses the wrong spelling
   * still compiles and silently gets the other number.
   */
  public static final int BOTTOM = 2131296259;

  /**
   * FixedBehind (2131296266) sorts before FixedFront (2131296267) because 'B' comes before 'F' in
   * character order, and the values follow that order.
   */
  public static final int FixedBehind = 2131296266;

  public static final int FixedFront = 2131296267;

  /**
   * LEFT (2131296268) and the lower-case left (2131296857) are different constants even though
   * only the case differs.
   */
  public static final int LEFT = 2131296268;

  public static final int MatchLayout = 2131296270;

  /**
   * NONE (2131296271) and the lower-case none (2131297001) are distinct fields. A comparison
   * against one never matches the other's value.
   */
  public static final int NONE = 2131296271;

  /**
   * NORMAL holds 2131296272 and the lower-case normal holds 2131297002. Either can appear in the
   * same switch without a duplicate-label error because the numbers differ.
   */
  public static final int NORMAL = 2131296272;

  /**
   * NO_DEBUG (2131296273) comes after NORMAL (2131296272) in both placement and value: at the
   * third character, '_' (code 95) sorts after 'R' (code 82), and the values follow that character
   * order rather than word order.
   */
  public static final int NO_DEBUG = 2131296273;

  /**
   * RIGHT (2131296274) and the lower-case right (2131297068) are separate fields and are not
   * interchangeable.
   */
  public static final int RIGHT = 2131296274;

  public static final int SELECT = 2131296275;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold three consecutive values, 2131296277 to 2131296279.
   * The next field, Scale, is at 2131296281 because 'c' sorts after 'H', so 2131296280 is unused
   * here.
   */
  public static final int SHOW_ALL = 2131296277;

  public static final int SHOW_PATH = 2131296278;

  public static final int SHOW_PROGRESS = 2131296279;

  public static final int Scale = 2131296281;

  /**
   * TOP (2131296282) and the lower-case top (2131297306) differ by 1024 and name two distinct
   * constants.
   */
  public static final int TOP = 2131296282;

  /**
   * TRIANGLE (2131296283) and the lower-case triangle (2131297320) are separate fields with
   * different values.
   */
  public static final int TRIANGLE = 2131296283;

  public static final int Translate = 2131296284;

  /**
   * Every upper-case-initial name in this file comes before the first lower-case one, matching
   * character order where capitals sort first. Translate (2131296284) is followed directly by
   * accelerate at 2131296285.
   */
  public static final int accelerate = 2131296285;

  public static final int action0 = 2131296286;

  public static final int action_bar = 2131296287;

  public static final int action_bar_activity_content = 2131296288;

  public static final int action_bar_container = 2131296289;

  public static final int action_bar_root = 2131296290;

  public static final int action_bar_spinner = 2131296291;

  public static final int action_bar_subtitle = 2131296292;

  public static final int action_bar_title = 2131296293;

  public static final int action_container = 2131296294;

  public static final int action_context_bar = 2131296295;

  public static final int action_divider = 2131296296;

  public static final int action_image = 2131296298;

  public static final int action_menu_divider = 2131296299;

  public static final int action_menu_presenter = 2131296300;

  public static final int action_mode_bar = 2131296301;

  public static final int action_mode_bar_stub = 2131296302;

  public static final int action_mode_close_button = 2131296303;

  public static final int action_text = 2131296305;

  public static final int actions = 2131296306;

  public static final int activity_chooser_view_content = 2131296307;

  public static final int add = 2131296308;

  public static final int alertTitle = 2131296312;

  public static final int aligned = 2131296313;

  public static final int allPicker = 2131296315;

  public static final int alpha_bg = 2131296316;

  public static final int always = 2131296317;

  public static final int animateToEnd = 2131296318;

  public static final int animateToStart = 2131296319;

  public static final int app_bar_layout = 2131296320;

  public static final int asConfigured = 2131296321;

  public static final int async = 2131296322;

  public static final int auto = 2131296327;

  public static final int autoComplete = 2131296328;

  public static final int autoCompleteToEnd = 2131296329;

  public static final int autoCompleteToStart = 2131296330;

  public static final int bannerContainer = 2131296332;

  public static final int bannerDefaultImage = 2131296333;

  public static final int bannerTitle = 2131296334;

  public static final int bannerViewPager = 2131296335;

  public static final int baseline = 2131296337;

  public static final int beginning = 2131296339;

  /**
   * bgLayout (2131296340) comes just before bg_image (2131296341) because 'L' (code 76) sorts
   * before '_' (code 95). The field order here follows character codes, not a case-insensitive
   * alphabet.
   */
  public static final int bgLayout = 2131296340;

  public static final int bg_image = 2131296341;

  public static final int blocking = 2131296342;

  /**
   * This lower-case bottom is 2131296343, unrelated to BOTTOM's 2131296259. Keep the two spellings
   * apart when matching ids.
   */
  public static final int bottom = 2131296343;

  public static final int bottom_border_line = 2131296347;

  public static final int bottom_layout = 2131296348;

  public static final int bounce = 2131296351;

  public static final int bt_add = 2131296357;

  public static final int bt_add_from_camera = 2131296358;

  public static final int bt_add_txt = 2131296359;

  public static final int bt_back_add = 2131296361;

  public static final int bt_back_add_line = 2131296362;

  public static final int bt_back_add_line_out = 2131296363;

  public static final int bt_back_trim = 2131296364;

  public static final int bt_back_trim_line = 2131296365;

  public static final int bt_back_trim_line_out = 2131296366;

  public static final int bt_close = 2131296367;

  /**
   * Because this is a compile-time constant, it can serve as a case label: case
   * ViewIds2.bt_confirm compiles to case 2131296369. Two case labels in one switch with equal
   * values do not compile, so a clash between ids only shows up there. Several other fields also
   * carry "confirm" in their names, including btn_confirm (2131296400), confirm (2131296516),
   * tvConfirm (2131297337) and tv_confirm (2131297410), and each holds a different number.
   */
  public static final int bt_confirm = 2131296369;

  public static final int bt_crop_save = 2131296370;

  public static final int bt_enhance = 2131296372;

  public static final int bt_item = 2131296373;

  public static final int bt_negative = 2131296377;

  public static final int bt_neutral = 2131296378;

  public static final int bt_next = 2131296379;

  public static final int bt_positive = 2131296384;

  public static final int bt_process_comment_id = 2131296385;

  public static final int bt_process_line = 2131296386;

  /**
   * bt_qq (2131296387) and btn_qq (2131296415) differ by one letter in the prefix and hold
   * different values. The same holds for bt_wechat/btn_wechat, bt_save/btn_save and
   * bt_close/btn_close.
   */
  public static final int bt_qq = 2131296387;

  public static final int bt_rotate = 2131296390;

  public static final int bt_save = 2131296391;

  public static final int bt_toolbar_line = 2131296393;

  public static final int bt_wechat = 2131296394;

  public static final int btn_back = 2131296397;

  public static final int btn_close = 2131296399;

  public static final int btn_confirm = 2131296400;

  public static final int btn_folder = 2131296401;

  /**
   * The four btn_light_ fields hold consecutive values 2131296402 to 2131296405 in the spelling
   * order auto, off, on, open. The ll_light_ group further down repeats that order at 2131296919
   * to 2131296922.
   */
  public static final int btn_light_auto = 2131296402;

  public static final int btn_light_off = 2131296403;

  public static final int btn_light_on = 2131296404;

  public static final int btn_light_open = 2131296405;

  public static final int btn_moa_inside_im = 2131296406;

  public static final int btn_mobile_office = 2131296407;

  public static final int btn_more = 2131296408;

  /**
   * The btn_pop_ values run five, four, one, three, two (2131296409 to 2131296413). They follow
   * the spelling of the number words, not their meaning, so btn_pop_one is 2131296411 and not the
   * lowest of the group.
   */
  public static final int btn_pop_five = 2131296409;

  public static final int btn_pop_four = 2131296410;

  public static final int btn_pop_one = 2131296411;

  public static final int btn_pop_three = 2131296412;

  public static final int btn_pop_two = 2131296413;

  public static final int btn_preview = 2131296414;

  /**
   * btn_qq is 2131296415 and must not be confused with bt_qq at 2131296387.
   */
  public static final int btn_qq = 2131296415;

  public static final int btn_save = 2131296416;

  public static final int btn_wechat = 2131296417;

  public static final int buttonPanel = 2131296418;

  public static final int cameraView = 2131296420;

  public static final int camera_bottom_rel = 2131296421;

  /**
   * cancel (2131296422) and cancel_action (2131296423) are adjacent values. tvCancel, far below in
   * the file, is a separate field at 2131297333.
   */
  public static final int cancel = 2131296422;

  public static final int cancel_action = 2131296423;

  public static final int cancle = 2131296425;

  /**
   * center, center_crop, center_inside and center_layout hold 2131296436, 2131296438, 2131296440
   * and 2131296441. The values in between are used by no field here.
   */
  public static final int center = 2131296436;

  public static final int center_crop = 2131296438;

  public static final int center_inside = 2131296440;

  public static final int center_layout = 2131296441;

  /**
   * chain (2131296443) is followed in the file by the cb-prefixed fields, whose values (2131296428
   * to 2131296434) are lower. Placement in this file is therefore not a sorted order of values.
   */
  public static final int chain = 2131296443;

  /**
   * cbRight (2131296428) and the cb_ fields after it fall numerically between cancle (2131296425)
   * and center (2131296436), even though they sit after chain. Any code that scans these ids
   * expecting ascending order must not rely on file position.
   */
  public static final int cbRight = 2131296428;

  public static final int cb_content = 2131296429;

  public static final int cb_crop_auto = 2131296430;

  public static final int cb_scanner_list = 2131296432;

  public static final int cb_scanner_multi = 2131296433;

  public static final int cb_take_photo_auto = 2131296434;

  /**
   * checkbox resumes the ascending run at 2131296446, three above chain's 2131296443.
   */
  public static final int checkbox = 2131296446;

  public static final int checkbox_all = 2131296447;

  public static final int checkbox_all_layout = 2131296448;

  public static final int checkbox_layout = 2131296450;

  public static final int chronometer = 2131296452;

  public static final int circleIndicator = 2131296453;

  public static final int circular_layout = 2131296456;

  public static final int cl_bank = 2131296459;

  public static final int cl_bottom_doc = 2131296460;

  public static final int cl_card = 2131296461;

  public static final int cl_direct = 2131296462;

  public static final int cl_document = 2131296463;

  public static final int cl_example = 2131296464;

  public static final int cl_house = 2131296465;

  public static final int cl_identity = 2131296466;

  public static final int cl_main = 2131296467;

  public static final int cl_ocr = 2131296468;

  public static final int cl_ocr_example = 2131296469;

  public static final int cl_ocr_example_image = 2131296470;

  public static final int cl_ocr_form = 2131296471;

  public static final int cl_ocr_scanner_example = 2131296472;

  public static final int cl_pop_identity = 2131296473;

  public static final int cl_scanner_main = 2131296474;

  public static final int close = 2131296477;

  public static final int close_photo_id = 2131296478;

  /**
   * The cls_BaseQuickAdapter_ names sort ahead of cls_auto_focus because 'B' (66) is lower than
   * 'a' (97). Their values, 2131296479 to 2131296482, come before cls_auto_focus at 2131296483
   * accordingly.
   */
  public static final int cls_BaseQuickAdapter_databinding_support = 2131296479;

  public static final int cls_BaseQuickAdapter_dragging_support = 2131296480;

  public static final int cls_BaseQuickAdapter_swiping_support = 2131296481;

  public static final int cls_BaseQuickAdapter_viewholder_support = 2131296482;

  public static final int cls_auto_focus = 2131296483;

  public static final int cls_customer_entity_vh = 2131296484;

  public static final int cls_deal_entity = 2131296485;

  public static final int cls_deal_entity_vh = 2131296486;

  public static final int cls_decode = 2131296487;

  public static final int cls_decode_failed = 2131296488;

  public static final int cls_decode_succeeded = 2131296489;

  public static final int cls_deviceInfo_entity = 2131296490;

  public static final int cls_device_entity = 2131296491;

  public static final int cls_device_entity_vh = 2131296492;

  public static final int cls_dispatch_entity = 2131296493;

  public static final int cls_dispatch_entity_vh = 2131296494;

  public static final int cls_encode_failed = 2131296495;

  public static final int cls_encode_succeeded = 2131296496;

  public static final int cls_item_click_support = 2131296497;

  public static final int cls_launch_product_query = 2131296498;

  public static final int cls_meterInfo_entity = 2131296499;

  public static final int cls_meterInfo_entity_vh = 2131296500;

  public static final int cls_meter_entity = 2131296501;

  public static final int cls_meter_entity_vh = 2131296502;

  public static final int cls_quit = 2131296503;

  public static final int cls_restart_preview = 2131296504;

  public static final int cls_return_scan_result = 2131296505;

  public static final int cls_search_book_contents_failed = 2131296506;

  public static final int cls_search_book_contents_succeeded = 2131296507;

  public static final int cls_selected_view = 2131296508;

  public static final int cls_undeal_entity = 2131296509;

  public static final int cls_undeal_entity_vh = 2131296510;

  public static final int collapseActionView = 2131296511;

  public static final int color_pick_txt_color = 2131296512;

  public static final int confirm = 2131296516;

  public static final int constraintLayout = 2131296517;

  public static final int container = 2131296518;

  public static final int content = 2131296519;

  public static final int contentPanel = 2131296520;

  public static final int content_layout = 2131296521;

  public static final int coordinator = 2131296522;

  public static final int cos = 2131296524;

  public static final int count_text = 2131296525;

  public static final int count_text_layout = 2131296526;

  public static final int cover_image = 2131296527;

  public static final int cp_layout = 2131296528;

  public static final int crop_image = 2131296529;

  public static final int cui_enhance_left_line = 2131296530;

  public static final int cui_enhance_save_img = 2131296531;

  public static final int cui_enhance_save_line = 2131296532;

  public static final int cui_enhance_toolbar_line = 2131296533;

  public static final int cui_trim_rotate_right = 2131296534;

  public static final int cui_trim_selectall = 2131296535;

  public static final int cui_trim_totate_left = 2131296536;

  public static final int custom = 2131296537;

  public static final int customPanel = 2131296538;

  public static final int decelerate = 2131296541;

  public static final int decelerateAndComplete = 2131296542;

  public static final int decor_content_parent = 2131296546;

  public static final int default_activity_button = 2131296547;

  public static final int deltaRelative = 2131296548;

  public static final int design_bottom_sheet = 2131296550;

  public static final int design_menu_item_action_area = 2131296551;

  public static final int design_menu_item_action_area_stub = 2131296552;

  public static final int design_menu_item_text = 2131296553;

  public static final int design_navigation_view = 2131296554;

  public static final int disableHome = 2131296560;

  /**
   * dot_1, dot_2 and dot_3 are consecutive (2131296565 to 2131296567), but the class itself does
   * not enforce that. Code that computes dot_1 + i would depend on values a later edit to this
   * file could change.
   */
  public static final int dot_1 = 2131296565;

  public static final int dot_2 = 2131296566;

  public static final int dot_3 = 2131296567;

  public static final int dragDown = 2131296568;

  public static final int dragEnd = 2131296569;

  public static final int dragLeft = 2131296570;

  public static final int dragRight = 2131296571;

  public static final int dragStart = 2131296572;

  public static final int dragUp = 2131296573;

  public static final int easeIn = 2131296576;

  public static final int easeInOut = 2131296577;

  public static final int easeOut = 2131296578;

  public static final int edit_query = 2131296579;

  public static final int end = 2131296582;

  public static final int end_padder = 2131296583;

  public static final int enhance_image = 2131296584;

  public static final int enhance_left_img = 2131296585;

  public static final int etSearchKeyWord = 2131296594;

  public static final int et_add_txt = 2131296595;

  public static final int et_rename = 2131296599;

  public static final int et_search = 2131296600;

  public static final int expand_activities_button = 2131296602;

  public static final int expanded_menu = 2131296603;

  public static final int fail_image = 2131296604;

  public static final int file_name = 2131296605;

  public static final int fill = 2131296606;

  public static final int filled = 2131296609;

  /**
   * The five filter_ fields run without gaps from 2131296610 to 2131296614 in spelling order:
   * black_white, enhance, grey, linear, original.
   */
  public static final int filter_black_white = 2131296610;

  public static final int filter_enhance = 2131296611;

  public static final int filter_grey = 2131296612;

  public static final int filter_linear = 2131296613;

  public static final int filter_original = 2131296614;

  public static final int fit_center = 2131296615;

  public static final int fit_end = 2131296616;

  public static final int fit_start = 2131296617;

  public static final int fit_xy = 2131296618;

  public static final int fixed = 2131296619;

  public static final int fl_folder = 2131296624;

  public static final int fl_footer = 2131296625;

  public static final int fl_right = 2131296627;

  public static final int fl_tip = 2131296628;

  public static final int flip = 2131296633;

  public static final int forever = 2131296634;

  public static final int gf_layer = 2131296658;

  public static final int ghost_view = 2131296659;

  public static final int glide_custom_view_target_tag = 2131296661;

  public static final int gone = 2131296662;

  /**
   * gray_comment_id (2131296665) and gray_comment_id2 (2131296666) are adjacent, like
   * iv_finish/iv_finish2 and tv_tip/tv_tip2 elsewhere. A shorter name that is a prefix of a longer
   * one sorts first.
   */
  public static final int gray_comment_id = 2131296665;

  public static final int gray_comment_id2 = 2131296666;

  public static final int group_divider = 2131296668;

  public static final int home = 2131296673;

  public static final int homeAsUp = 2131296674;

  public static final int honorRequest = 2131296675;

  public static final int horizontalZoomSliderBar = 2131296677;

  public static final int icon = 2131296682;

  public static final int icon_group = 2131296683;

  public static final int ifRoom = 2131296684;

  public static final int ignore = 2131296685;

  public static final int ignoreRequest = 2131296686;

  public static final int image = 2131296687;

  public static final int image_clip_layer = 2131296689;

  public static final int indicatorInside = 2131296694;

  public static final int info = 2131296695;

  public static final int invisible = 2131296698;

  public static final int italic = 2131296699;

  public static final int item_image = 2131296700;

  public static final int item_rel = 2131296701;

  public static final int item_text = 2131296702;

  public static final int item_touch_helper_previous_elevation = 2131296703;

  /**
   * ivBack (2131296712) and iv_back (2131296748) look alike but are separate constants 36 apart.
   */
  public static final int ivBack = 2131296712;

  public static final int ivClearContent = 2131296714;

  public static final int ivLocation = 2131296721;

  public static final int ivRightMore = 2131296729;

  public static final int ivSearch = 2131296731;

  public static final int iv_add_photo = 2131296740;

  public static final int iv_angle = 2131296743;

  public static final int iv_anim = 2131296744;

  /**
   * iv_back holds 2131296748, distinct from ivBack (2131296712) and btn_back (2131296397).
   */
  public static final int iv_back = 2131296748;

  public static final int iv_bank = 2131296749;

  public static final int iv_black_white = 2131296750;

  public static final int iv_camera = 2131296751;

  public static final int iv_card = 2131296752;

  public static final int iv_choose_doc = 2131296753;

  public static final int iv_close = 2131296755;

  public static final int iv_color_filter = 2131296757;

  public static final int iv_content = 2131296758;

  public static final int iv_crop = 2131296759;

  public static final int iv_custom = 2131296760;

  public static final int iv_enhance = 2131296762;

  public static final int iv_enhance_groupbar = 2131296763;

  public static final int iv_example = 2131296764;

  public static final int iv_finish = 2131296766;

  public static final int iv_finish2 = 2131296767;

  public static final int iv_focus = 2131296768;

  public static final int iv_gallery = 2131296770;

  public static final int iv_gif = 2131296771;

  public static final int iv_graffiti = 2131296772;

  public static final int iv_grey = 2131296773;

  /**
   * iv_guide (2131296774), iv_guide2 (2131296775) and iv_guide_line (2131296776) follow one
   * another because '2' (50) sorts before '_' (95).
   */
  public static final int iv_guide = 2131296774;

  public static final int iv_guide2 = 2131296775;

  public static final int iv_guide_line = 2131296776;

  public static final int iv_house = 2131296777;

  public static final int iv_identity = 2131296778;

  public static final int iv_image = 2131296779;

  public static final int iv_item_scanner = 2131296782;

  public static final int iv_light = 2131296784;

  public static final int iv_loading = 2131296785;

  public static final int iv_masking = 2131296786;

  /**
   * The four iv_new_icon_ fields are consecutive, 2131296788 to 2131296791, with the digit suffix
   * matching the order.
   */
  public static final int iv_new_icon_1 = 2131296788;

  public static final int iv_new_icon_2 = 2131296789;

  public static final int iv_new_icon_3 = 2131296790;

  public static final int iv_new_icon_4 = 2131296791;

  public static final int iv_next = 2131296793;

  public static final int iv_original = 2131296794;

  public static final int iv_photo = 2131296795;

  public static final int iv_pop_identity = 2131296796;

  public static final int iv_pop_identity_back = 2131296797;

  public static final int iv_prev = 2131296798;

  public static final int iv_rename_del = 2131296805;

  public static final int iv_replace = 2131296806;

  public static final int iv_scanner_del = 2131296808;

  public static final int iv_scanner_frame = 2131296809;

  public static final int iv_scroll_top = 2131296810;

  public static final int iv_search = 2131296811;

  public static final int iv_search_del = 2131296812;

  public static final int iv_select = 2131296816;

  public static final int iv_sigh = 2131296817;

  public static final int iv_state = 2131296818;

  public static final int iv_step_next = 2131296819;

  public static final int iv_step_next2 = 2131296820;

  public static final int iv_step_one = 2131296821;

  public static final int iv_step_one2 = 2131296822;

  public static final int iv_tab_icon = 2131296823;

  public static final int iv_take_photo = 2131296824;

  public static final int iv_text = 2131296825;

  /**
   * iv_top_image_1 to iv_top_image_4 are consecutive at 2131296828 to 2131296831.
   */
  public static final int iv_top_image_1 = 2131296828;

  public static final int iv_top_image_2 = 2131296829;

  public static final int iv_top_image_3 = 2131296830;

  public static final int iv_top_image_4 = 2131296831;

  public static final int iv_trim = 2131296832;

  public static final int jumpToEnd = 2131296834;

  public static final int jumpToStart = 2131296835;

  public static final int labeled = 2131296836;

  public static final int largeLabel = 2131296837;

  public static final int layRename = 2131296840;

  public static final int laySearchItem = 2131296841;

  public static final int layTitle = 2131296842;

  public static final int layout = 2131296843;

  public static final int layout_loading = 2131296849;

  public static final int layout_title = 2131296854;

  /**
   * The lower-case left is 2131296857, unrelated to LEFT's 2131296268.
   */
  public static final int left = 2131296857;

  public static final int line = 2131296858;

  /**
   * line1 (2131296859) and line3 (2131296860) differ by just 1, and no line2 field exists here.
   * The digit in a name says nothing about the numeric offset.
   */
  public static final int line1 = 2131296859;

  public static final int line3 = 2131296860;

  public static final int line4 = 2131296861;

  public static final int linear = 2131296869;

  public static final int listMode = 2131296870;

  public static final int list_item = 2131296871;

  public static final int ll_bottom_bar = 2131296892;

  public static final int ll_bottom_doc = 2131296893;

  public static final int ll_bottom_example = 2131296894;

  public static final int ll_color_layout = 2131296896;

  public static final int ll_crop = 2131296898;

  public static final int ll_crop_1 = 2131296899;

  public static final int ll_crop_2 = 2131296900;

  public static final int ll_crop_layout = 2131296901;

  public static final int ll_data_title = 2131296902;

  public static final int ll_del = 2131296904;

  public static final int ll_delete_layout = 2131296905;

  public static final int ll_docx_export = 2131296907;

  public static final int ll_edit_txt_layout = 2131296910;

  public static final int ll_email_export = 2131296911;

  public static final int ll_enhance = 2131296912;

  public static final int ll_frame = 2131296914;

  public static final int ll_image_export = 2131296918;

  /**
   * ll_light_auto, off, on and open hold 2131296919 to 2131296922, in the same spelling order as
   * the btn_light_ group.
   */
  public static final int ll_light_auto = 2131296919;

  public static final int ll_light_off = 2131296920;

  public static final int ll_light_on = 2131296921;

  public static final int ll_light_open = 2131296922;

  public static final int ll_long_image_export = 2131296923;

  public static final int ll_main_content = 2131296924;

  public static final int ll_menu_top = 2131296925;

  public static final int ll_operate = 2131296927;

  public static final int ll_output = 2131296928;

  public static final int ll_pdf_export = 2131296929;

  public static final int ll_photo_continue = 2131296930;

  public static final int ll_photo_layout = 2131296931;

  public static final int ll_print = 2131296932;

  public static final int ll_render = 2131296933;

  public static final int ll_replace = 2131296934;

  public static final int ll_root = 2131296935;

  public static final int ll_rotate_left = 2131296936;

  public static final int ll_rotate_right = 2131296937;

  public static final int ll_scanner_del = 2131296938;

  public static final int ll_scanner_del_pop = 2131296939;

  public static final int ll_scanner_export_pop = 2131296940;

  public static final int ll_scanner_multi_pop = 2131296941;

  public static final int ll_scanner_search = 2131296942;

  public static final int ll_scanner_share_pop = 2131296943;

  public static final int ll_search = 2131296944;

  public static final int ll_search_content = 2131296946;

  public static final int ll_single_container = 2131296948;

  public static final int ll_tap = 2131296949;

  public static final int ll_text_export = 2131296950;

  public static final int ll_top_operate = 2131296952;

  public static final int ll_user_guide = 2131296954;

  /**
   * The three load_more_ fields are consecutive at 2131296955 to 2131296957 in spelling order end,
   * fail, loading.
   */
  public static final int load_more_load_end_view = 2131296955;

  public static final int load_more_load_fail_view = 2131296956;

  public static final int load_more_loading_view = 2131296957;

  public static final int loading_image = 2131296961;

  public static final int loading_progress = 2131296962;

  public static final int loading_text = 2131296963;

  public static final int mProgressBar = 2131296965;

  public static final int m_bottom_bar = 2131296967;

  public static final int m_recycler_view = 2131296968;

  public static final int magnifier = 2131296969;

  public static final int magnifier_view = 2131296970;

  /**
   * mainWebView (2131296971) and main_WebView (2131296972) differ only by an underscore. They are
   * one apart because 'W' (87) sorts just before '_' (95).
   */
  public static final int mainWebView = 2131296971;

  /**
   * main_WebView is 2131296972 and should not be swapped with mainWebView (2131296971).
   */
  public static final int main_WebView = 2131296972;

  public static final int main_layout = 2131296973;

  public static final int mask_view = 2131296979;

  public static final int masked = 2131296980;

  public static final int masking = 2131296981;

  public static final int matrix = 2131296983;

  public static final int media_actions = 2131296985;

  public static final int message = 2131296987;

  public static final int middle = 2131296989;

  public static final int mini = 2131296990;

  public static final int mosaic_layer = 2131296991;

  public static final int motion_base = 2131296992;

  public static final int mtrl_child_content_container = 2131296993;

  public static final int mtrl_internal_children_alpha_tag = 2131296994;

  public static final int multiply = 2131296995;

  public static final int navigation_header_container = 2131296996;

  public static final int never = 2131296998;

  public static final int newTips = 2131296999;

  public static final int no_data_layout = 2131297000;

  /**
   * The lower-case none is 2131297001; upper-case NONE is 2131296271.
   */
  public static final int none = 2131297001;

  /**
   * The lower-case normal is 2131297002; upper-case NORMAL is 2131296272.
   */
  public static final int normal = 2131297002;

  public static final int notification_background = 2131297003;

  public static final int notification_main_column = 2131297004;

  public static final int notification_main_column_container = 2131297005;

  public static final int nsv_search_empty = 2131297007;

  public static final int nsv_user_guide = 2131297008;

  public static final int numIndicator = 2131297009;

  public static final int numIndicatorInside = 2131297010;

  public static final int ocrLoadingView = 2131297011;

  public static final int ocr_fail = 2131297012;

  public static final int ocr_loading = 2131297013;

  public static final int ocr_scan_line = 2131297014;

  public static final int ocr_scan_rel = 2131297015;

  public static final int outline = 2131297016;

  public static final int packed = 2131297019;

  public static final int parallax = 2131297021;

  public static final int parent = 2131297022;

  public static final int parentPanel = 2131297023;

  public static final int parentRelative = 2131297024;

  public static final int parent_matrix = 2131297025;

  public static final int path = 2131297026;

  public static final int pathRelative = 2131297027;

  public static final int pdfView = 2131297032;

  public static final int percent = 2131297033;

  public static final int pick_icon = 2131297036;

  public static final int pick_layout = 2131297037;

  public static final int pin = 2131297038;

  public static final int position = 2131297041;

  public static final int postLayout = 2131297042;

  public static final int process_img = 2131297043;

  public static final int progress_circular = 2131297047;

  public static final int progress_horizontal = 2131297048;

  public static final int radio = 2131297051;

  public static final int rect = 2131297058;

  public static final int rectangles = 2131297059;

  /**
   * recyclerView (2131297060) and recycler_view (2131297061) are separate ids. m_recycler_view
   * (2131296968) and the many rv_ fields are further distinct values.
   */
  public static final int recyclerView = 2131297060;

  public static final int recycler_view = 2131297061;

  /**
   * refreshLayout (2131297062), refreshView (2131297063) and refresh_layout (2131297064) are three
   * separate constants. The underscore spelling sorts last because '_' follows capital letters.
   */
  public static final int refreshLayout = 2131297062;

  public static final int refreshView = 2131297063;

  public static final int refresh_layout = 2131297064;

  public static final int reverseSawtooth = 2131297067;

  /**
   * The lower-case right holds 2131297068, unrelated to RIGHT's 2131296274.
   */
  public static final int right = 2131297068;

  public static final int right_icon = 2131297069;

  public static final int right_side = 2131297070;

  /**
   * There is a gap of 20 between right_side (2131297070) and rl_add_image (2131297090). No field
   * here holds the values in between.
   */
  public static final int rl_add_image = 2131297090;

  public static final int rl_added = 2131297091;

  public static final int rl_already_added = 2131297093;

  public static final int rl_bg = 2131297096;

  public static final int rl_black_white = 2131297097;

  public static final int rl_bottom_bar = 2131297098;

  public static final int rl_cloud_scanner = 2131297101;

  public static final int rl_custom = 2131297103;

  public static final int rl_empty = 2131297106;

  public static final int rl_enhance = 2131297107;

  public static final int rl_grey = 2131297109;

  public static final int rl_item = 2131297111;

  public static final int rl_item_scanner = 2131297112;

  public static final int rl_light = 2131297113;

  public static final int rl_original = 2131297115;

  public static final int rl_scanner_single = 2131297122;

  public static final int rl_top_bar = 2131297125;

  public static final int rl_trim = 2131297126;

  public static final int root = 2131297128;

  public static final int root_layout = 2131297130;

  public static final int root_view = 2131297131;

  /**
   * rotate_toast (2131297132) and rotate_toast_2 (2131297133) are adjacent because the shorter
   * name is a prefix of the longer.
   */
  public static final int rotate_toast = 2131297132;

  public static final int rotate_toast_2 = 2131297133;

  public static final int round = 2131297134;

  public static final int rtv_msg_tip = 2131297138;

  public static final int rv_added = 2131297148;

  public static final int rv_content = 2131297152;

  public static final int rv_edit = 2131297155;

  public static final int rv_folder = 2131297157;

  public static final int rv_image = 2131297158;

  public static final int rv_photos = 2131297161;

  public static final int rv_scanner_main = 2131297162;

  public static final int rv_scanner_search = 2131297163;

  public static final int rv_search_list = 2131297164;

  public static final int rv_title = 2131297166;

  public static final int save_image_matrix = 2131297170;

  public static final int save_non_transition_alpha = 2131297171;

  public static final int save_scale_type = 2131297172;

  public static final int sawtooth = 2131297173;

  public static final int scale_layout = 2131297175;

  public static final int scale_layout_parent = 2131297176;

  public static final int screen = 2131297177;

  public static final int scrollIndicatorDown = 2131297179;

  public static final int scrollIndicatorUp = 2131297180;

  public static final int scrollView = 2131297181;

  public static final int scrollable = 2131297182;

  /**
   * The search_ fields run from 2131297184 (search_badge) to 2131297194 (search_voice_btn) with no
   * gaps, in spelling order.
   */
  public static final int search_badge = 2131297184;

  public static final int search_bar = 2131297185;

  public static final int search_button = 2131297186;

  public static final int search_close_btn = 2131297187;

  public static final int search_edit_frame = 2131297188;

  public static final int search_go_btn = 2131297189;

  public static final int search_mag_icon = 2131297190;

  public static final int search_plate = 2131297191;

  public static final int search_src_text = 2131297192;

  public static final int search_view = 2131297193;

  public static final int search_voice_btn = 2131297194;

  public static final int select_dialog_listview = 2131297195;

  public static final int selected = 2131297196;

  public static final int send_summary = 2131297198;

  public static final int send_title = 2131297199;

  public static final int shortcut = 2131297201;

  public static final int showCustom = 2131297202;

  public static final int showHome = 2131297203;

  public static final int showTitle = 2131297204;

  public static final int show_tips = 2131297205;

  public static final int sin = 2131297206;

  public static final int size = 2131297207;

  public static final int smallLabel = 2131297208;

  public static final int snackbar_action = 2131297209;

  public static final int snackbar_text = 2131297210;

  public static final int sp_enhance_mode = 2131297213;

  public static final int spacer = 2131297217;

  public static final int spline = 2131297223;

  public static final int split_action_bar = 2131297224;

  public static final int spread = 2131297225;

  public static final int spread_inside = 2131297226;

  public static final int square = 2131297227;

  public static final int src_atop = 2131297228;

  public static final int src_in = 2131297229;

  public static final int src_over = 2131297230;

  /**
   * The six srl_classics_ fields are consecutive from 2131297231 to 2131297236, followed directly
   * by srl_tag at 2131297237.
   */
  public static final int srl_classics_arrow = 2131297231;

  public static final int srl_classics_center = 2131297232;

  public static final int srl_classics_progress = 2131297233;

  public static final int srl_classics_status = 2131297234;

  public static final int srl_classics_title = 2131297235;

  public static final int srl_classics_update = 2131297236;

  public static final int srl_tag = 2131297237;

  public static final int standard = 2131297238;

  public static final int start = 2131297239;

  public static final int startHorizontal = 2131297240;

  public static final int startVertical = 2131297241;

  public static final int staticLayout = 2131297242;

  public static final int staticPostLayout = 2131297243;

  public static final int status_bar_latest_event_content = 2131297245;

  public static final int stop = 2131297248;

  public static final int stretch = 2131297249;

  public static final int submenuarrow = 2131297250;

  public static final int submit_area = 2131297251;

  public static final int submit_share = 2131297252;

  public static final int tabMode = 2131297257;

  public static final int tab_docx = 2131297258;

  public static final int tab_layout = 2131297259;

  public static final int tab_photo = 2131297260;

  public static final int tag_transition_group = 2131297263;

  public static final int tag_unhandled_key_event_manager = 2131297264;

  public static final int tag_unhandled_key_listeners = 2131297265;

  public static final int take_photo_id = 2131297267;

  public static final int take_photo_layout = 2131297268;

  public static final int tb_search = 2131297271;

  public static final int text = 2131297273;

  public static final int text2 = 2131297274;

  public static final int textSpacerNoButtons = 2131297275;

  public static final int textSpacerNoTitle = 2131297276;

  public static final int text_edit_layer = 2131297279;

  public static final int text_input_password_toggle = 2131297280;

  public static final int textinput_counter = 2131297283;

  public static final int textinput_error = 2131297284;

  public static final int textinput_helper_text = 2131297285;

  public static final int time = 2131297287;

  /**
   * title (2131297290), titleView (2131297292), tvTitle (2131297382) and tv_title (2131297514) are
   * four different values. Which one a lookup uses depends entirely on the spelling chosen.
   */
  public static final int title = 2131297290;

  public static final int titleDividerNoCustom = 2131297291;

  public static final int titleView = 2131297292;

  public static final int title_line = 2131297295;

  public static final int title_template = 2131297299;

  public static final int toast_bg = 2131297300;

  public static final int toast_text = 2131297301;

  public static final int toast_tip = 2131297302;

  public static final int toast_view = 2131297303;

  /**
   * The lower-case top is 2131297306; upper-case TOP is 2131296282.
   */
  public static final int top = 2131297306;

  public static final int topPanel = 2131297307;

  public static final int top_tips = 2131297310;

  public static final int touch_outside = 2131297312;

  /**
   * transition_current_scene through transition_transform take five consecutive values, 2131297315
   * to 2131297319.
   */
  public static final int transition_current_scene = 2131297315;

  public static final int transition_layout_save = 2131297316;

  public static final int transition_position = 2131297317;

  public static final int transition_scene_layoutid_cache = 2131297318;

  public static final int transition_transform = 2131297319;

  /**
   * The lower-case triangle is 2131297320; upper-case TRIANGLE is 2131296283.
   */
  public static final int triangle = 2131297320;

  public static final int trv_bottom = 2131297321;

  public static final int trv_top = 2131297322;

  public static final int tvAreaBuilding = 2131297329;

  public static final int tvCancel = 2131297333;

  public static final int tvCity = 2131297334;

  public static final int tvConfirm = 2131297337;

  public static final int tvImageToast = 2131297349;

  public static final int tvLeftText = 2131297353;

  public static final int tvRight = 2131297363;

  public static final int tvRightConfirm = 2131297364;

  public static final int tvRightIcon = 2131297365;

  public static final int tvRightMore = 2131297366;

  public static final int tvSelectPicture = 2131297371;

  public static final int tvSend = 2131297372;

  public static final int tvTakePhoto = 2131297378;

  public static final int tvTextToast = 2131297379;

  /**
   * tvTitle (2131297382) and tv_title (2131297514) are separate fields 132 apart.
   */
  public static final int tvTitle = 2131297382;

  /**
   * tvWeiXinShare (2131297392) is the last tv-camel-case field, and tv_add_text (2131297396)
   * follows. Capital letters sort before '_', so every tvX name here precedes every tv_x name.
   */
  public static final int tvWeiXinShare = 2131297392;

  public static final int tv_add_text = 2131297396;

  public static final int tv_bat_tip = 2131297405;

  public static final int tv_close = 2131297408;

  public static final int tv_color_filter = 2131297409;

  public static final int tv_confirm = 2131297410;

  public static final int tv_content = 2131297411;

  public static final int tv_crop_auto = 2131297414;

  public static final int tv_crop_finish = 2131297415;

  public static final int tv_crop_name = 2131297416;

  public static final int tv_delete = 2131297419;

  public static final int tv_dept_path = 2131297421;

  public static final int tv_email_desc = 2131297432;

  public static final int tv_email_name = 2131297433;

  public static final int tv_email_name_error = 2131297434;

  public static final int tv_empty_added = 2131297435;

  public static final int tv_error = 2131297436;

  public static final int tv_folder_name = 2131297444;

  public static final int tv_folder_size = 2131297445;

  public static final int tv_guide_text = 2131297447;

  public static final int tv_index = 2131297449;

  public static final int tv_indicate = 2131297450;

  public static final int tv_indicator = 2131297451;

  public static final int tv_info = 2131297452;

  public static final int tv_light = 2131297456;

  public static final int tv_matched_count = 2131297458;

  public static final int tv_name = 2131297459;

  public static final int tv_num = 2131297467;

  public static final int tv_num_doc = 2131297468;

  public static final int tv_page_count = 2131297469;

  public static final int tv_page_text = 2131297470;

  public static final int tv_pop_bank_code = 2131297472;

  public static final int tv_pop_title = 2131297473;

  public static final int tv_preview = 2131297474;

  public static final int tv_prompt = 2131297476;

  public static final int tv_rename = 2131297481;

  public static final int tv_scan_link = 2131297483;

  public static final int tv_scan_tip = 2131297484;

  public static final int tv_scanner_date = 2131297485;

  public static final int tv_scanner_example = 2131297486;

  public static final int tv_scanner_frame = 2131297487;

  public static final int tv_scanner_multi = 2131297488;

  public static final int tv_scanner_name = 2131297489;

  public static final int tv_scanner_num = 2131297490;

  public static final int tv_scanner_type = 2131297491;

  public static final int tv_search = 2131297492;

  public static final int tv_select = 2131297496;

  public static final int tv_send = 2131297497;

  public static final int tv_share = 2131297498;

  public static final int tv_tab_title = 2131297504;

  public static final int tv_take_photo_auto = 2131297505;

  public static final int tv_time = 2131297510;

  public static final int tv_tip = 2131297512;

  public static final int tv_tip2 = 2131297513;

  /**
   * tv_title holds 2131297514. Do not confuse it with tvTitle (2131297382) or plain title
   * (2131297290).
   */
  public static final int tv_title = 2131297514;

  public static final int tv_toast = 2131297516;

  public static final int tv_value = 2131297520;

  public static final int uniform = 2131297529;

  public static final int unlabeled = 2131297530;

  public static final int up = 2131297531;

  public static final int useLogo = 2131297535;

  public static final int v_div_three = 2131297536;

  public static final int v_flash = 2131297537;

  public static final int v_scanner_divider = 2131297538;

  public static final int video = 2131297541;

  /**
   * view_line (2131297546) and view_line_two (2131297552) are six apart. A suffix like "two" in a
   * name does not mean the next value.
   */
  public static final int view_line = 2131297546;

  public static final int view_line_two = 2131297552;

  public static final int view_margin_top = 2131297553;

  public static final int view_offset_helper = 2131297554;

  /**
   * view_pager (2131297555) sorts before viewpage (2131297561) because '_' (95) is lower than 'p'
   * (112).
   */
  public static final int view_pager = 2131297555;

  public static final int view_place_holder = 2131297557;

  public static final int view_root = 2131297558;

  /**
   * viewpage (2131297561) and view_pager (2131297555) are separate constants despite the similar
   * names.
   */
  public static final int viewpage = 2131297561;

  public static final int visible = 2131297562;

  public static final int vp_image = 2131297564;

  public static final int vs_bank = 2131297567;

  public static final int vs_household = 2131297568;

  public static final int vs_identity = 2131297569;

  public static final int vs_root = 2131297570;

  public static final int withText = 2131297575;

  public static final int workPlaceEt = 2131297576;

  /**
   * wrap (2131297577), wrapContentGridView (2131297578) and wrap_content (2131297579) are
   * consecutive. The camel-case name falls between them because 'C' sorts before '_'.
   */
  public static final int wrap = 2131297577;

  public static final int wrapContentGridView = 2131297578;

  /**
   * This is the highest value here. 2147483647 (Integer.MAX_VALUE) minus 2131297579 leaves
   * 16186068 of headroom, so every field is a positive int, and the full span from BLOCK is 1322.
   */
  public static final int wrap_content = 2131297579;
}
