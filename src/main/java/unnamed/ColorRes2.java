/*
 * Each constant copies the id of the same name from the generated R class, so code that reads
 * ColorRes2 gets the same resource that R would give it.
 */
package unnamed;

/** The color resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ColorRes2 {
    public static final int color_517BF3 = R.color.color_517BF3;
    public static final int color_F7F7F7 = R.color.color_F7F7F7;
    public static final int color_FF3333 = R.color.color_FF3333;
    public static final int color_ast_dispatch_finished = R.color.color_ast_dispatch_finished;
    public static final int color_blue_55A3FF = R.color.color_blue_55A3FF;
    public static final int color_blue_7FFF = R.color.color_blue_7FFF;
    public static final int color_blue_light_307FFF = R.color.color_blue_light_307FFF;
    public static final int color_blue_theme = R.color.color_blue_theme;
    public static final int color_blue_theme_gray = R.color.color_blue_theme_gray;
    public static final int color_gray_33 = R.color.color_gray_33;
    public static final int color_gray_66 = R.color.color_gray_66;
    public static final int color_gray_909ab2 = R.color.color_gray_909ab2;
    public static final int color_gray_99 = R.color.color_gray_99;
    public static final int color_gray_EEEFF3 = R.color.color_gray_EEEFF3;
    public static final int color_gray_divider_de = R.color.color_gray_divider_de;
    public static final int color_red_CF4B5B = R.color.color_red_CF4B5B;
    public static final int color_red_F24242 = R.color.color_red_F24242;
    public static final int color_red_f64102 = R.color.color_red_f64102;
    public static final int color_voice_edit_content_control_btn = R.color.color_voice_edit_content_control_btn;
    public static final int color_voice_edit_content_control_btn_disable = R.color.color_voice_edit_content_control_btn_disable;
    public static final int color_voice_input_content = R.color.color_voice_input_content;
    public static final int color_yellow_fac4 = R.color.color_yellow_fac4;
    public static final int ri_blue_light_78 = R.color.ri_blue_light_78;
    public static final int white = R.color.white;
}
