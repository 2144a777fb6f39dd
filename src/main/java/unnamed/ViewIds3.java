/*
 * Holds int constants under fixed names. Each one is a compile-time constant that javac copies
 * into every class that reads it, so a changed value only reaches such a class when that class is
 * recompiled. The names are in code-point order, where digits and uppercase letters sort before
 * '_' and '_' sorts before lowercase letters. The values strictly increase in that same order,
 * from 2131296286 to 2131297582, so no two names share a value. The gaps between neighbours vary,
 * so no value can be worked out from its neighbour.
 */
package unnamed;

/**
 * There is no instance state; every member is a public static final int and is read through the
 * class name.
 */
public final class ViewIds3 {
    /**
     * action0 through action_divider form an unbroken run, 2131296286–2131296296, eleven names one
     * apart; action0 comes first because '0' sorts below '_'.
     */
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
    /**
     * The step from action_divider is two, so 2131296297 belongs to no name here. action_image to
     * action_mode_close_button then run 2131296298–2131296303, 2131296304 is skipped, and
     * action_text runs on to add at 2131296308.
     */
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
    /**
     * From here the steps widen: alertTitle 2131296312 to async 2131296322 is ten, and buttonPanel
     * 2131296418 sits 73 above bottomPopupContainer 2131296345.
     */
    public static final int alertTitle = 2131296312;
    public static final int async = 2131296322;
    public static final int attachPopupContainer = 2131296323;
    public static final int auto = 2131296327;
    public static final int blocking = 2131296342;
    public static final int bottom = 2131296343;
    public static final int bottomPopupContainer = 2131296345;
    public static final int buttonPanel = 2131296418;
    public static final int cancel_action = 2131296423;
    public static final int center = 2131296436;
    public static final int centerPopupContainer = 2131296437;
    public static final int check_view = 2131296445;
    public static final int checkbox = 2131296446;
    public static final int chronometer = 2131296452;
    public static final int container = 2131296518;
    public static final int content = 2131296519;
    public static final int contentPanel = 2131296520;
    public static final int coordinator = 2131296522;
    public static final int custom = 2131296537;
    public static final int customPanel = 2131296538;
    /**
     * decor_content_parent precedes default_activity_button because "dec" sorts before "def". The
     * four design_ names after it form a run with design_bottom_sheet, 2131296550–2131296554.
     */
    public static final int decor_content_parent = 2131296546;
    public static final int default_activity_button = 2131296547;
    public static final int design_bottom_sheet = 2131296550;
    public static final int design_menu_item_action_area = 2131296551;
    public static final int design_menu_item_action_area_stub = 2131296552;
    public static final int design_menu_item_text = 2131296553;
    public static final int design_navigation_view = 2131296554;
    public static final int drawerContentContainer = 2131296574;
    public static final int drawerLayout = 2131296575;
    public static final int edit_query = 2131296579;
    public static final int end = 2131296582;
    public static final int end_padder = 2131296583;
    public static final int et_input = 2131296598;
    /**
     * expand_activities_button 2131296602 comes before expanded_menu 2131296603 because '_' sorts
     * below 'e'.
     */
    public static final int expand_activities_button = 2131296602;
    public static final int expanded_menu = 2131296603;
    public static final int fill = 2131296606;
    public static final int filled = 2131296609;
    public static final int fixed = 2131296619;
    public static final int forever = 2131296634;
    public static final int ghost_view = 2131296659;
    public static final int group_divider = 2131296668;
    public static final int home = 2131296673;
    public static final int icon = 2131296682;
    public static final int icon_group = 2131296683;
    public static final int image = 2131296687;
    public static final int info = 2131296695;
    public static final int italic = 2131296699;
    public static final int item_touch_helper_previous_elevation = 2131296703;
    public static final int iv_image = 2131296779;
    public static final int labeled = 2131296836;
    public static final int largeLabel = 2131296837;
    public static final int left = 2131296857;
    public static final int line1 = 2131296859;
    public static final int line3 = 2131296860;
    /**
     * listMode 2131296870 comes before list_item 2131296871 because uppercase 'M' sorts below '_',
     * which matches the rising values.
     */
    public static final int listMode = 2131296870;
    public static final int list_item = 2131296871;
    public static final int masked = 2131296980;
    public static final int media_actions = 2131296985;
    public static final int message = 2131296987;
    public static final int mini = 2131296990;
    public static final int mtrl_child_content_container = 2131296993;
    public static final int mtrl_internal_children_alpha_tag = 2131296994;
    public static final int multiply = 2131296995;
    public static final int navigation_header_container = 2131296996;
    /**
     * none, normal and the three notification_ names run unbroken, 2131297001–2131297005.
     */
    public static final int none = 2131297001;
    public static final int normal = 2131297002;
    public static final int notification_background = 2131297003;
    public static final int notification_main_column = 2131297004;
    public static final int notification_main_column_container = 2131297005;
    public static final int outline = 2131297016;
    public static final int pager = 2131297020;
    public static final int parallax = 2131297021;
    /**
     * parentPanel 2131297023 precedes parent_matrix 2131297025, again uppercase before '_'.
     */
    public static final int parentPanel = 2131297023;
    public static final int parent_matrix = 2131297025;
    public static final int photoViewContainer = 2131297035;
    public static final int pin = 2131297038;
    public static final int placeholderView = 2131297039;
    public static final int progress_circular = 2131297047;
    public static final int progress_horizontal = 2131297048;
    public static final int radio = 2131297051;
    public static final int recyclerView = 2131297060;
    public static final int right = 2131297068;
    public static final int right_icon = 2131297069;
    public static final int right_side = 2131297070;
    /**
     * save_image_matrix jumps exactly 100 above right_side, from 2131297070 to 2131297170.
     */
    public static final int save_image_matrix = 2131297170;
    public static final int save_non_transition_alpha = 2131297171;
    public static final int save_scale_type = 2131297172;
    public static final int screen = 2131297177;
    public static final int scrollIndicatorDown = 2131297179;
    public static final int scrollIndicatorUp = 2131297180;
    /**
     * scrollView 2131297181 precedes scrollable 2131297182 because 'V' sorts below 'a'.
     */
    public static final int scrollView = 2131297181;
    public static final int scrollable = 2131297182;
    /**
     * The search_ names from search_badge to search_src_text run unbroken, 2131297184–2131297192,
     * and then search_voice_btn steps two to 2131297194.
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
    public static final int search_voice_btn = 2131297194;
    public static final int select_dialog_listview = 2131297195;
    public static final int selected = 2131297196;
    public static final int shortcut = 2131297201;
    public static final int smallLabel = 2131297208;
    public static final int snackbar_action = 2131297209;
    public static final int snackbar_text = 2131297210;
    public static final int spacer = 2131297217;
    public static final int split_action_bar = 2131297224;
    public static final int src_atop = 2131297228;
    public static final int src_in = 2131297229;
    public static final int src_over = 2131297230;
    public static final int start = 2131297239;
    public static final int status_bar_latest_event_content = 2131297245;
    public static final int stretch = 2131297249;
    public static final int submenuarrow = 2131297250;
    public static final int submit_area = 2131297251;
    public static final int tabMode = 2131297257;
    public static final int tag_transition_group = 2131297263;
    public static final int tag_unhandled_key_event_manager = 2131297264;
    public static final int tag_unhandled_key_listeners = 2131297265;
    /**
     * text, text2 and the two textSpacer names run 2131297273–2131297276.
     * text_input_password_toggle follows at 2131297280 because '_' sorts after 'S' and before the
     * lowercase 'i' of textinput_counter.
     */
    public static final int text = 2131297273;
    public static final int text2 = 2131297274;
    public static final int textSpacerNoButtons = 2131297275;
    public static final int textSpacerNoTitle = 2131297276;
    public static final int text_input_password_toggle = 2131297280;
    public static final int textinput_counter = 2131297283;
    public static final int textinput_error = 2131297284;
    public static final int textinput_helper_text = 2131297285;
    public static final int time = 2131297287;
    public static final int title = 2131297290;
    public static final int titleDividerNoCustom = 2131297291;
    public static final int title_template = 2131297299;
    public static final int top = 2131297306;
    public static final int topPanel = 2131297307;
    public static final int touch_outside = 2131297312;
    /**
     * The five transition_ names are consecutive, 2131297315–2131297319; the tv_ names that follow
     * start 87 higher, at 2131297406.
     */
    public static final int transition_current_scene = 2131297315;
    public static final int transition_layout_save = 2131297316;
    public static final int transition_position = 2131297317;
    public static final int transition_scene_layoutid_cache = 2131297318;
    public static final int transition_transform = 2131297319;
    public static final int tv_cancel = 2131297406;
    public static final int tv_confirm = 2131297410;
    public static final int tv_content = 2131297411;
    public static final int tv_pager_indicator = 2131297471;
    public static final int tv_save = 2131297482;
    public static final int tv_text = 2131297507;
    public static final int tv_title = 2131297514;
    /**
     * uniform, unlabeled and up are consecutive at 2131297529–2131297531. The last entry,
     * xpopup_divider at 2131297582, holds the largest value.
     */
    public static final int uniform = 2131297529;
    public static final int unlabeled = 2131297530;
    public static final int up = 2131297531;
    public static final int view_offset_helper = 2131297554;
    public static final int visible = 2131297562;
    public static final int wrap_content = 2131297579;
    public static final int xpopup_divider = 2131297582;
}
