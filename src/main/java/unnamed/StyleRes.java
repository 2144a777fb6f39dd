package unnamed;

/** The style resource ids that the code reads under this name; the numbers are the generated R's. */
public final class StyleRes {
    public static final int CLSAppTheme = R.style.CLSAppTheme;
    public static final int CLSDangjianAppTheme = R.style.CLSDangjianAppTheme;
    public static final int CLSMOA20AppTheme = R.style.CLSMOA20AppTheme;
    public static final int CLSMOA30AppTheme = R.style.CLSMOA30AppTheme;
    public static final int cls_PopWindowAnim = R.style.cls_PopWindowAnim;
    public static final int cls_bottom_scale_anime = R.style.cls_bottom_scale_anime;
    public static final int cls_dialog_bottom_anim = R.style.cls_dialog_bottom_anim;
    public static final int cls_dialog_scale_anim = R.style.cls_dialog_scale_anim;
}
