package unnamed;

/** The styleable arrays and indexes that the code reads under this name, from the generated R. */
public final class StyleableIds {
    public static final int[] searchedit = R.styleable.searchedit;
    public static final int searchedit_imagewidth = R.styleable.searchedit_imagewidth;
    public static final int searchedit_textColor = R.styleable.searchedit_textColor;
    public static final int searchedit_textSize = R.styleable.searchedit_textSize;
}
