package unnamed;

/** The layout resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ResLayout {
    public static final int activity_import_audio_detail = R.layout.activity_import_audio_detail;
    public static final int layout_ast_title2 = R.layout.layout_ast_title2;
}
