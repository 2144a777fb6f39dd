package unnamed;

/** The style resource ids that the code reads under this name; the numbers are the generated R's. */
public final class StyleIds {
    public static final int AsrMyDialog = R.style.AsrMyDialog;
    public static final int PopWindowAnim_Right = R.style.PopWindowAnim_Right;
    public static final int dialog_top_anim = R.style.dialog_top_anim;
}
