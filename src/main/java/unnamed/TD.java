package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class TD {
    public static final int tvOwner = R.id.tvOwner;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_dispatch = R.id.tv_dispatch;
    public static final int tv_import = R.id.tv_import;
    public static final int tv_record_info = R.id.tv_record_info;
    public static final int tv_record_title = R.id.tv_record_title;
    public static final int tv_rename = R.id.tv_rename;
    public static final int tv_translate = R.id.tv_translate;
    public static final int tv_type = R.id.tv_type;
}
