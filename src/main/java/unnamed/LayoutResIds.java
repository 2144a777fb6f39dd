/*
 * Compile-time int constants naming layout resources, one field per layout; the class holds no
 * behaviour and is used only for its values.
 */
package unnamed;

/**
 * The fields are public static final ints, so uses elsewhere may be inlined as literals; a changed
 * value only takes effect where the referring code is recompiled.
 */
public final class LayoutResIds {
    /**
     * This run climbs by exactly one per field, from 2131492876 to 2131492903, twenty-eight
     * layouts in all; every value in the class is distinct.
     */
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
     * Numbering jumps from 2131492903 to 2131493059 here, then climbs by one through 2131493072
     * for fourteen layouts, so no ID may be derived from another by a fixed offset.
     */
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

    /**
     * A further jump to 2131493183; this field and the next three are consecutive.
     */
    public static final int mtrl_layout_snackbar = 2131493183;
    public static final int mtrl_layout_snackbar_include = 2131493184;
    public static final int notification_action = 2131493185;
    public static final int notification_action_tombstone = 2131493186;
    /**
     * Gaps reappear from here on, 2131493186 to 2131493193 and then 2131493194 to 2131493198, so
     * neighbouring fields need not differ by one.
     */
    public static final int notification_template_custom_big = 2131493193;
    public static final int notification_template_icon_group = 2131493194;
    public static final int notification_template_part_chronometer = 2131493198;
    public static final int notification_template_part_time = 2131493199;
    /**
     * Three consecutive values, 2131493208 to 2131493210, come before a final jump to 2131493214
     * for the last field.
     */
    public static final int select_dialog_item_material = 2131493208;
    public static final int select_dialog_multichoice_material = 2131493209;
    public static final int select_dialog_singlechoice_material = 2131493210;
    public static final int support_simple_spinner_dropdown_item = 2131493214;
}
