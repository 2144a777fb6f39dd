package unnamed;

/** The layout resource ids that the code reads under this name; the numbers are the generated R's. */
public final class LayoutIds2 {
    public static final int buket_list_item = R.layout.buket_list_item;
}
