/*
 * Integer resource ids for the animator resources of design and material components: state list
 * animators for the app bar, buttons and chips, and motion specs for showing, hiding and
 * transforming floating action buttons. The values are consecutive, one per resource.
 */
package unnamed;

public final class DesignAnimatorIds {
   public static final int design_appbar_state_list_animator = 2130837505;
   public static final int design_fab_hide_motion_spec = 2130837506;
   public static final int design_fab_show_motion_spec = 2130837507;
   public static final int mtrl_btn_state_list_anim = 2130837508;
   public static final int mtrl_btn_unelevated_state_list_anim = 2130837509;
   public static final int mtrl_chip_state_list_anim = 2130837510;
   public static final int mtrl_fab_hide_motion_spec = 2130837511;
   public static final int mtrl_fab_show_motion_spec = 2130837512;
   public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837513;
   public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837514;
}
