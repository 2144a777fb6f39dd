package unnamed;

/** The layout resource ids that the code reads under this name; the numbers are the generated R's. */
public final class RLayout {
    public static final int item_ast_popup_navigation = R.layout.item_ast_popup_navigation;
    public static final int item_dispatch_contact_dept = R.layout.item_dispatch_contact_dept;
    public static final int window_guide_7 = R.layout.window_guide_7;
}
