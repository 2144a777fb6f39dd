/*
 * Holds int constants for view ids, with no methods or state. Every value shares the high half
 * 0x7f09, and no two constants share a value. The constants sit in two blocks, and each block
 * lists its names in ASCII order with the values rising. Values of the second block fall into gaps
 * of the first: action_done 0x7f090029 sits between action_divider 0x7f090028 and action_image
 * 0x7f09002a. These are compile-time constants, so javac copies their values into every class that
 * uses them; changing a value here takes effect there only after those classes are recompiled.
 */
package unnamed;

/**
 * Denotes view resource identifiers.
 * 
 */
public final class ViewIdentifiers {
  /**
   * The four BaseQuickAdapter ids take consecutive values 0x7f090004 to 0x7f090007. Capitalised
   * names sort before lowercase ones, which is why they come first.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f090004;
  public static final int BaseQuickAdapter_dragging_support = 0x7f090005;
  public static final int BaseQuickAdapter_swiping_support = 0x7f090006;
  public static final int BaseQuickAdapter_viewholder_support = 0x7f090007;
  /**
   * action0 and the action_* names run from 0x7f09001e upward. The step over 0x7f090029 at
   * action_image is taken by action_done in the second block.
   */
  public static final int action0 = 0x7f09001e;
  public static final int action_bar = 0x7f09001f;
  public static final int action_bar_activity_content = 0x7f090020;
  public static final int action_bar_container = 0x7f090021;
  public static final int action_bar_root = 0x7f090022;
  public static final int action_bar_spinner = 0x7f090023;
  public static final int action_bar_subtitle = 0x7f090024;
  public static final int action_bar_title = 0x7f090025;
  public static final int action_container = 0x7f090026;
  public static final int action_context_bar = 0x7f090027;
  public static final int action_divider = 0x7f090028;
  public static final int action_image = 0x7f09002a;
  public static final int action_menu_divider = 0x7f09002b;
  public static final int action_menu_presenter = 0x7f09002c;
  public static final int action_mode_bar = 0x7f09002d;
  public static final int action_mode_bar_stub = 0x7f09002e;
  public static final int action_mode_close_button = 0x7f09002f;
  public static final int action_record = 0x7f090030;
  public static final int action_text = 0x7f090031;
  public static final int actions = 0x7f090032;
  public static final int activity_chooser_view_content = 0x7f090033;
  /**
   * 0x7f090035 to 0x7f090037, between add and alertTitle, belong to the album_* constants of the
   * second block.
   */
  public static final int add = 0x7f090034;
  public static final int alertTitle = 0x7f090038;
  public static final int always = 0x7f09003d;
  public static final int async = 0x7f090042;
  public static final int auto = 0x7f090047;
  public static final int beginning = 0x7f090053;
  public static final int blocking = 0x7f090056;
  public static final int bottom = 0x7f090057;
  public static final int buttonPanel = 0x7f0900a2;
  public static final int cancel_action = 0x7f0900a7;
  public static final int center = 0x7f0900b4;
  public static final int checkbox = 0x7f0900be;
  public static final int chronometer = 0x7f0900c4;
  public static final int collapseActionView = 0x7f0900ff;
  public static final int container = 0x7f090106;
  public static final int content = 0x7f090107;
  public static final int contentPanel = 0x7f090108;
  public static final int coordinator = 0x7f09010a;
  public static final int coordinator_layout = 0x7f09010b;
  public static final int custom = 0x7f090119;
  public static final int customPanel = 0x7f09011a;
  /**
   * decode, decode_failed and decode_succeeded are three consecutive values.
   */
  public static final int decode = 0x7f09011f;
  public static final int decode_failed = 0x7f090120;
  public static final int decode_succeeded = 0x7f090121;
  public static final int decor_content_parent = 0x7f090122;
  public static final int default_activity_button = 0x7f090123;
  public static final int design_bottom_sheet = 0x7f090126;
  public static final int design_menu_item_action_area = 0x7f090127;
  public static final int design_menu_item_action_area_stub = 0x7f090128;
  public static final int design_menu_item_text = 0x7f090129;
  public static final int design_navigation_view = 0x7f09012a;
  public static final int disableHome = 0x7f090130;
  public static final int edit_query = 0x7f090143;
  public static final int end = 0x7f090146;
  public static final int end_padder = 0x7f090147;
  public static final int expand_activities_button = 0x7f09015a;
  public static final int expanded_menu = 0x7f09015b;
  public static final int fill = 0x7f09015e;
  public static final int filled = 0x7f090161;
  public static final int fixed = 0x7f09016b;
  public static final int forever = 0x7f09017a;
  public static final int ghost_view = 0x7f090193;
  public static final int gif = 0x7f090194;
  public static final int glide_custom_view_target_tag = 0x7f090195;
  public static final int gone = 0x7f090196;
  public static final int group_divider = 0x7f09019c;
  public static final int hint = 0x7f0901a0;
  public static final int home = 0x7f0901a1;
  public static final int homeAsUp = 0x7f0901a2;
  public static final int ic_audio = 0x7f0901a8;
  public static final int icon = 0x7f0901aa;
  public static final int icon_group = 0x7f0901ab;
  public static final int ifRoom = 0x7f0901ac;
  public static final int imb_bread = 0x7f0901b2;
  public static final int info = 0x7f0901b7;
  public static final int invisible = 0x7f0901ba;
  public static final int italic = 0x7f0901bb;
  public static final int item_touch_helper_previous_elevation = 0x7f0901bf;
  public static final int iv_back = 0x7f0901ec;
  public static final int iv_rec_aud = 0x7f090220;
  public static final int labeled = 0x7f090244;
  public static final int largeLabel = 0x7f090245;
  public static final int launch_product_query = 0x7f090246;
  public static final int layout_bottom_bar = 0x7f09024e;
  public static final int left = 0x7f090259;
  public static final int line1 = 0x7f09025b;
  public static final int line3 = 0x7f09025c;
  /**
   * In ASCII an uppercase letter sorts before '_', so listMode precedes list_item; the same rule
   * orders parentPanel before parent_matrix and scrollView before scrollable.
   */
  public static final int listMode = 0x7f090266;
  public static final int list_item = 0x7f090267;
  /**
   * The three load_more_* ids are consecutive, 0x7f0902bb to 0x7f0902bd.
   */
  public static final int load_more_load_end_view = 0x7f0902bb;
  public static final int load_more_load_fail_view = 0x7f0902bc;
  public static final int load_more_loading_view = 0x7f0902bd;
  public static final int loading_progress = 0x7f0902c2;
  public static final int loading_text = 0x7f0902c3;
  public static final int masked = 0x7f0902d4;
  public static final int media_actions = 0x7f0902d9;
  public static final int message = 0x7f0902db;
  public static final int mhl_folder = 0x7f0902dc;
  public static final int middle = 0x7f0902dd;
  public static final int mini = 0x7f0902de;
  public static final int mtrl_child_content_container = 0x7f0902e1;
  public static final int mtrl_internal_children_alpha_tag = 0x7f0902e2;
  public static final int multiply = 0x7f0902e3;
  public static final int navigation_header_container = 0x7f0902e4;
  public static final int never = 0x7f0902e6;
  public static final int none = 0x7f0902e9;
  public static final int normal = 0x7f0902ea;
  public static final int notification_background = 0x7f0902eb;
  public static final int notification_main_column = 0x7f0902ec;
  public static final int notification_main_column_container = 0x7f0902ed;
  public static final int outline = 0x7f0902f8;
  public static final int packed = 0x7f0902fb;
  public static final int parallax = 0x7f0902fd;
  public static final int parent = 0x7f0902fe;
  public static final int parentPanel = 0x7f0902ff;
  public static final int parent_matrix = 0x7f090301;
  public static final int percent = 0x7f090309;
  public static final int pin = 0x7f09030e;
  public static final int progressBar = 0x7f090315;
  public static final int progress_circular = 0x7f090317;
  public static final int progress_horizontal = 0x7f090318;
  public static final int quit = 0x7f09031a;
  public static final int radio = 0x7f09031b;
  public static final int restart_preview = 0x7f090329;
  public static final int return_scan_result = 0x7f09032a;
  public static final int right = 0x7f09032c;
  public static final int right_icon = 0x7f09032d;
  public static final int right_side = 0x7f09032e;
  public static final int rl_back = 0x7f090347;
  public static final int rl_rootview = 0x7f090361;
  public static final int rv_top_divider = 0x7f09038f;
  public static final int save_image_matrix = 0x7f090392;
  public static final int save_non_transition_alpha = 0x7f090393;
  public static final int save_scale_type = 0x7f090394;
  public static final int screen = 0x7f090399;
  public static final int scrollIndicatorDown = 0x7f09039b;
  public static final int scrollIndicatorUp = 0x7f09039c;
  public static final int scrollView = 0x7f09039d;
  public static final int scrollable = 0x7f09039e;
  /**
   * The search_* ids run 0x7f0903a0 to 0x7f0903a8, then the series jumps to 0x7f0903aa for
   * search_voice_btn.
   */
  public static final int search_badge = 0x7f0903a0;
  public static final int search_bar = 0x7f0903a1;
  public static final int search_button = 0x7f0903a2;
  public static final int search_close_btn = 0x7f0903a3;
  public static final int search_edit_frame = 0x7f0903a4;
  public static final int search_go_btn = 0x7f0903a5;
  public static final int search_mag_icon = 0x7f0903a6;
  public static final int search_plate = 0x7f0903a7;
  public static final int search_src_text = 0x7f0903a8;
  public static final int search_voice_btn = 0x7f0903aa;
  public static final int select_dialog_listview = 0x7f0903ab;
  public static final int selected = 0x7f0903ac;
  public static final int shortcut = 0x7f0903b1;
  public static final int showCustom = 0x7f0903b2;
  public static final int showHome = 0x7f0903b3;
  public static final int showTitle = 0x7f0903b4;
  public static final int smallLabel = 0x7f0903b8;
  public static final int snackbar_action = 0x7f0903b9;
  public static final int snackbar_text = 0x7f0903ba;
  public static final int spacer = 0x7f0903c1;
  public static final int split_action_bar = 0x7f0903c8;
  public static final int spread = 0x7f0903c9;
  public static final int spread_inside = 0x7f0903ca;
  public static final int src_atop = 0x7f0903cc;
  public static final int src_in = 0x7f0903cd;
  public static final int src_over = 0x7f0903ce;
  public static final int start = 0x7f0903d7;
  public static final int status_bar_latest_event_content = 0x7f0903dd;
  public static final int stretch = 0x7f0903e1;
  public static final int submenuarrow = 0x7f0903e2;
  public static final int submit_area = 0x7f0903e3;
  public static final int tabMode = 0x7f0903e9;
  /**
   * The three tag_* ids are consecutive, 0x7f0903ef to 0x7f0903f1.
   */
  public static final int tag_transition_group = 0x7f0903ef;
  public static final int tag_unhandled_key_event_manager = 0x7f0903f0;
  public static final int tag_unhandled_key_listeners = 0x7f0903f1;
  public static final int text = 0x7f0903f9;
  public static final int text2 = 0x7f0903fa;
  public static final int textSpacerNoButtons = 0x7f0903fb;
  public static final int textSpacerNoTitle = 0x7f0903fc;
  public static final int textView = 0x7f0903fe;
  /**
   * '_' sorts before lowercase letters, so text_input_password_toggle precedes textinput_counter.
   */
  public static final int text_input_password_toggle = 0x7f090400;
  public static final int textinput_counter = 0x7f090403;
  public static final int textinput_error = 0x7f090404;
  public static final int textinput_helper_text = 0x7f090405;
  public static final int time = 0x7f090407;
  public static final int title = 0x7f09040a;
  public static final int titleDividerNoCustom = 0x7f09040b;
  public static final int title_template = 0x7f090413;
  public static final int top = 0x7f09041a;
  public static final int topPanel = 0x7f09041b;
  public static final int touch_outside = 0x7f090420;
  /**
   * The five transition_* ids are consecutive, 0x7f090423 to 0x7f090427.
   */
  public static final int transition_current_scene = 0x7f090423;
  public static final int transition_layout_save = 0x7f090424;
  public static final int transition_position = 0x7f090425;
  public static final int transition_scene_layoutid_cache = 0x7f090426;
  public static final int transition_transform = 0x7f090427;
  /**
   * tv_prompt is the only tv_* name in this block; the others are in the second block, from
   * 0x7f09047c upward.
   */
  public static final int tv_prompt = 0x7f0904c4;
  public static final int uniform = 0x7f0904f9;
  public static final int unlabeled = 0x7f0904fa;
  public static final int up = 0x7f0904fb;
  public static final int useLogo = 0x7f0904ff;
  public static final int video_duration = 0x7f090506;
  public static final int view_offset_helper = 0x7f090512;
  public static final int visible = 0x7f09051a;
  public static final int withText = 0x7f090527;
  public static final int wrap = 0x7f090529;
  /**
   * The first block ends at the highest of its values.
   */
  public static final int wrap_content = 0x7f09052b;

  /**
   * Second block: blank lines separate the entries, but ASCII name order and rising values hold
   * here too, from action_done up to vp_select_file_scan.
   */
  public static final int action_done = 0x7f090029;

  public static final int album_cover = 0x7f090035;

  public static final int album_media_count = 0x7f090036;

  public static final int album_name = 0x7f090037;

  /**
   * breadcrumbs_view and the three browser_* ids are consecutive, 0x7f090060 to 0x7f090063.
   */
  public static final int breadcrumbs_view = 0x7f090060;

  public static final int browser_done = 0x7f090061;

  public static final int browser_select_count = 0x7f090062;

  public static final int browser_sort = 0x7f090063;

  public static final int btn_bread = 0x7f09008e;

  public static final int capture = 0x7f0900aa;

  public static final int cbx = 0x7f0900b3;

  public static final int check_view = 0x7f0900bd;

  public static final int checkbox_item_file_list = 0x7f0900c1;

  public static final int guideGroup = 0x7f09019f;

  public static final int ic_file = 0x7f0901a9;

  public static final int image = 0x7f0901af;

  public static final int imb_select_sdcard = 0x7f0901b3;

  public static final int iv_camera = 0x7f0901ef;

  public static final int iv_folder = 0x7f090201;

  public static final int iv_item_file_select_left = 0x7f09020c;

  public static final int iv_item_file_select_right = 0x7f09020d;

  public static final int iv_thumbnail = 0x7f09023b;

  public static final int layout_duration = 0x7f090250;

  public static final int ll_folder = 0x7f090291;

  public static final int media = 0x7f0902d8;

  public static final int media_thumbnail = 0x7f0902da;

  public static final int pager = 0x7f0902fc;

  public static final int pb_file_pick = 0x7f090305;

  public static final int pb_video_pick = 0x7f090306;

  public static final int pop_list_img = 0x7f090310;

  /**
   * The four rcv_* ids are consecutive, 0x7f09031d to 0x7f090320.
   */
  public static final int rcv_file_list = 0x7f09031d;

  public static final int rcv_file_list_scan = 0x7f09031e;

  public static final int rcv_file_picture_list = 0x7f09031f;

  public static final int rcv_pop_select_sdcard = 0x7f090320;

  public static final int rl_done = 0x7f090351;

  public static final int rl_rec_aud = 0x7f09035d;

  /**
   * The rv_*_pick and rv_folder ids fall between rl_rec_aud and selected_folder in value, matching
   * their name order.
   */
  public static final int rv_audio_pick = 0x7f09037f;

  public static final int rv_file_pick = 0x7f090384;

  public static final int rv_folder = 0x7f090385;

  public static final int rv_image_pick = 0x7f090387;

  public static final int rv_video_pick = 0x7f090391;

  public static final int selected_folder = 0x7f0903ad;

  public static final int shadow = 0x7f0903b0;

  public static final int statusbarutil_fake_status_bar_view = 0x7f0903de;

  public static final int statusbarutil_translucent_view = 0x7f0903df;

  public static final int tabl_select_file_scan = 0x7f0903ed;

  public static final int tb_image_pick = 0x7f0903f5;

  public static final int tb_pick = 0x7f0903f6;

  public static final int toolbar = 0x7f090419;

  /**
   * The tv_* ids run from 0x7f09047c to 0x7f0904af, all above tv_prompt of the first block.
   */
  public static final int tv_audio_title = 0x7f09047c;

  public static final int tv_count = 0x7f090485;

  public static final int tv_done = 0x7f090493;

  public static final int tv_duration = 0x7f090495;

  public static final int tv_file_title = 0x7f09049f;

  public static final int tv_folder = 0x7f0904a2;

  public static final int tv_folder_file_num = 0x7f0904a3;

  public static final int tv_folder_title = 0x7f0904a6;

  public static final int tv_item_file_list = 0x7f0904ad;

  public static final int tv_item_file_list_desc = 0x7f0904ae;

  public static final int tv_item_select_sdcard = 0x7f0904af;

  public static final int txt_duration = 0x7f0904f6;

  /**
   * The two vp_* ids, 0x7f09051d and 0x7f09051e, fall between visible and withText of the first
   * block.
   */
  public static final int vp_image_pick = 0x7f09051d;

  public static final int vp_select_file_scan = 0x7f09051e;
}
