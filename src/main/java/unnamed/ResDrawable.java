package unnamed;

/** The drawable resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ResDrawable {
    public static final int ic_record_can_not_play = R.drawable.ic_record_can_not_play;
    public static final int ic_record_pause = R.drawable.ic_record_pause;
    public static final int ic_record_play = R.drawable.ic_record_play;
    public static final int ic_share_blue = R.drawable.ic_share_blue;
    public static final int icon_ast_search = R.drawable.icon_ast_search;
    public static final int icon_ast_search_close = R.drawable.icon_ast_search_close;
}
