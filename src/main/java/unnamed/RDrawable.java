package unnamed;

/** The drawable resource ids that the code reads under this name; the numbers are the generated R's. */
public final class RDrawable {
    public static final int ast_record_navigation_commited_icon = R.drawable.ast_record_navigation_commited_icon;
    public static final int ast_record_navigation_finished_icon = R.drawable.ast_record_navigation_finished_icon;
    public static final int ast_record_navigation_ing_icon = R.drawable.ast_record_navigation_ing_icon;
    public static final int ast_record_navigation_read_icon = R.drawable.ast_record_navigation_read_icon;
    public static final int selector_ast_record_navigation_item_bg = R.drawable.selector_ast_record_navigation_item_bg;
}
