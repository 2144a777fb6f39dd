package unnamed;

/**
 * Layout resource IDs as assigned by aapt. Each value is the hex in its comment written in
 * decimal, in the form 0xPPTTEEEE: package 0x7f, type 0x0c for layouts, then a four-digit entry
 * index. For example, 0x7f0c0000 is 2130706432 + 786432 = 2131492864, and entry 0x0027 adds 39 to
 * give 2131492903. The entries are not consecutive: the next listed value is 0x7f0c00c3, 156
 * higher at 2131493059. So values must not be renumbered to close gaps or keep order. Every number
 * has to match the compiled resource table. A value that differs makes inflation look up another
 * layout or fail with Resources.NotFoundException. These are static final int constants, so the
 * compiler copies them into calling classes. Changing one here does not update classes already
 * compiled against the old value.
 */
public final class LayoutIds {

    // aapt resource value: 0x7f0c0000
    public static final int _xpopup_adapter_text = 2131492864;

    // aapt resource value: 0x7f0c0001
    public static final int _xpopup_attach_impl_list = 2131492865;

    // aapt resource value: 0x7f0c0002
    public static final int _xpopup_attach_popup_view = 2131492866;

    // aapt resource value: 0x7f0c0003
    public static final int _xpopup_bottom_popup_view = 2131492867;

    // aapt resource value: 0x7f0c0004
    public static final int _xpopup_center_impl_confirm = 2131492868;

    // aapt resource value: 0x7f0c0005
    public static final int _xpopup_center_impl_list = 2131492869;

    // aapt resource value: 0x7f0c0006
    public static final int _xpopup_center_impl_loading = 2131492870;

    // aapt resource value: 0x7f0c0007
    public static final int _xpopup_center_popup_view = 2131492871;

    // aapt resource value: 0x7f0c0008
    public static final int _xpopup_divider = 2131492872;

    // aapt resource value: 0x7f0c0009
    public static final int _xpopup_drawer_popup_view = 2131492873;

    // aapt resource value: 0x7f0c000a
    public static final int _xpopup_image_viewer_popup_view = 2131492874;

    // aapt resource value: 0x7f0c000b
    public static final int _xpopup_part_shadow_popup_view = 2131492875;

    // aapt resource value: 0x7f0c000c
    public static final int abc_action_bar_title_item = 2131492876;

    // aapt resource value: 0x7f0c000d
    public static final int abc_action_bar_up_container = 2131492877;

    // aapt resource value: 0x7f0c000e
    public static final int abc_action_menu_item_layout = 2131492878;

    // aapt resource value: 0x7f0c000f
    public static final int abc_action_menu_layout = 2131492879;

    // aapt resource value: 0x7f0c0010
    public static final int abc_action_mode_bar = 2131492880;

    // aapt resource value: 0x7f0c0011
    public static final int abc_action_mode_close_item_material = 2131492881;

    // aapt resource value: 0x7f0c0012
    public static final int abc_activity_chooser_view = 2131492882;

    // aapt resource value: 0x7f0c0013
    public static final int abc_activity_chooser_view_list_item = 2131492883;

    // aapt resource value: 0x7f0c0014
    public static final int abc_alert_dialog_button_bar_material = 2131492884;

    // aapt resource value: 0x7f0c0015
    public static final int abc_alert_dialog_material = 2131492885;

    // aapt resource value: 0x7f0c0016
    public static final int abc_alert_dialog_title_material = 2131492886;

    // aapt resource value: 0x7f0c0017
    public static final int abc_cascading_menu_item_layout = 2131492887;

    // aapt resource value: 0x7f0c0018
    public static final int abc_dialog_title_material = 2131492888;

    // aapt resource value: 0x7f0c0019
    public static final int abc_expanded_menu_layout = 2131492889;

    // aapt resource value: 0x7f0c001a
    public static final int abc_list_menu_item_checkbox = 2131492890;

    // aapt resource value: 0x7f0c001b
    public static final int abc_list_menu_item_icon = 2131492891;

    // aapt resource value: 0x7f0c001c
    public static final int abc_list_menu_item_layout = 2131492892;

    // aapt resource value: 0x7f0c001d
    public static final int abc_list_menu_item_radio = 2131492893;

    // aapt resource value: 0x7f0c001e
    public static final int abc_popup_menu_header_item_layout = 2131492894;

    // aapt resource value: 0x7f0c001f
    public static final int abc_popup_menu_item_layout = 2131492895;

    // aapt resource value: 0x7f0c0020
    public static final int abc_screen_content_include = 2131492896;

    // aapt resource value: 0x7f0c0021
    public static final int abc_screen_simple = 2131492897;

    // aapt resource value: 0x7f0c0022
    public static final int abc_screen_simple_overlay_action_mode = 2131492898;

    // aapt resource value: 0x7f0c0023
    public static final int abc_screen_toolbar = 2131492899;

    // aapt resource value: 0x7f0c0024
    public static final int abc_search_dropdown_item_icons_2line = 2131492900;

    // aapt resource value: 0x7f0c0025
    public static final int abc_search_view = 2131492901;

    // aapt resource value: 0x7f0c0026
    public static final int abc_select_dialog_material = 2131492902;

    // aapt resource value: 0x7f0c0027
    public static final int abc_tooltip = 2131492903;

    // aapt resource value: 0x7f0c00c3
    public static final int design_bottom_navigation_item = 2131493059;

    // aapt resource value: 0x7f0c00c4
    public static final int design_bottom_sheet_dialog = 2131493060;

    // aapt resource value: 0x7f0c00c5
    public static final int design_layout_snackbar = 2131493061;

    // aapt resource value: 0x7f0c00c6
    public static final int design_layout_snackbar_include = 2131493062;

    // aapt resource value: 0x7f0c00c7
    public static final int design_layout_tab_icon = 2131493063;

    // aapt resource value: 0x7f0c00c8
    public static final int design_layout_tab_text = 2131493064;

    // aapt resource value: 0x7f0c00c9
    public static final int design_menu_item_action_area = 2131493065;

    // aapt resource value: 0x7f0c00ca
    public static final int design_navigation_item = 2131493066;

    // aapt resource value: 0x7f0c00cb
    public static final int design_navigation_item_header = 2131493067;

    // aapt resource value: 0x7f0c00cc
    public static final int design_navigation_item_separator = 2131493068;

    // aapt resource value: 0x7f0c00cd
    public static final int design_navigation_item_subheader = 2131493069;

    // aapt resource value: 0x7f0c00ce
    public static final int design_navigation_menu = 2131493070;

    // aapt resource value: 0x7f0c00cf
    public static final int design_navigation_menu_item = 2131493071;

    // aapt resource value: 0x7f0c00d0
    public static final int design_text_input_password_icon = 2131493072;

    // aapt resource value: 0x7f0c013f
    public static final int mtrl_layout_snackbar = 2131493183;

    // aapt resource value: 0x7f0c0140
    public static final int mtrl_layout_snackbar_include = 2131493184;

    // aapt resource value: 0x7f0c0141
    public static final int notification_action = 2131493185;

    // aapt resource value: 0x7f0c0142
    public static final int notification_action_tombstone = 2131493186;

    // aapt resource value: 0x7f0c0143
    public static final int notification_media_action = 2131493187;

    // aapt resource value: 0x7f0c0144
    public static final int notification_media_cancel_action = 2131493188;

    // aapt resource value: 0x7f0c0145
    public static final int notification_template_big_media = 2131493189;

    // aapt resource value: 0x7f0c0146
    public static final int notification_template_big_media_custom = 2131493190;

    // aapt resource value: 0x7f0c0147
    public static final int notification_template_big_media_narrow = 2131493191;

    // aapt resource value: 0x7f0c0148
    public static final int notification_template_big_media_narrow_custom = 2131493192;

    // aapt resource value: 0x7f0c0149
    public static final int notification_template_custom_big = 2131493193;

    // aapt resource value: 0x7f0c014a
    public static final int notification_template_icon_group = 2131493194;

    // aapt resource value: 0x7f0c014b
    public static final int notification_template_lines_media = 2131493195;

    // aapt resource value: 0x7f0c014c
    public static final int notification_template_media = 2131493196;

    // aapt resource value: 0x7f0c014d
    public static final int notification_template_media_custom = 2131493197;

    // aapt resource value: 0x7f0c014e
    public static final int notification_template_part_chronometer = 2131493198;

    // aapt resource value: 0x7f0c014f
    public static final int notification_template_part_time = 2131493199;

    // aapt resource value: 0x7f0c0158
    public static final int select_dialog_item_material = 2131493208;

    // aapt resource value: 0x7f0c0159
    public static final int select_dialog_multichoice_material = 2131493209;

    // aapt resource value: 0x7f0c015a
    public static final int select_dialog_singlechoice_material = 2131493210;

    // aapt resource value: 0x7f0c015e
    public static final int support_simple_spinner_dropdown_item = 2131493214;
    public static final int activity_ast_main_merge = R.layout.activity_ast_main_merge;
    public static final int activity_ast_result = R.layout.activity_ast_result;
    public static final int cls_dialog_qqwx_share = R.layout.cls_dialog_qqwx_share;
    public static final int dialog_tip_ast = R.layout.dialog_tip_ast;
    public static final int item_ast_record = R.layout.item_ast_record;
    public static final int item_ast_section = R.layout.item_ast_section;
    public static final int layout_ast_list_footer = R.layout.layout_ast_list_footer;
    public static final int layout_ast_main_head = R.layout.layout_ast_main_head;
    public static final int layout_ast_title2 = R.layout.layout_ast_title2;
    public static final int layout_recent_empty = R.layout.layout_recent_empty;
    public static final int popup_ast_main = R.layout.popup_ast_main;
}
