package unnamed;

/** The dimen resource ids that the code reads under this name; the numbers are the generated R's. */
public final class DimenResourceIds {
    public static final int cls_dock_bar_height = R.dimen.cls_dock_bar_height;
    public static final int cls_highlight_point_diameter = R.dimen.cls_highlight_point_diameter;
    public static final int cls_magnifier_radius = R.dimen.cls_magnifier_radius;
}
