package unnamed;

/** The drawable resource ids that the code reads under this name; the numbers are the generated R's. */
public final class FolderDrawableIds {
    public static final int recycle_line = R.drawable.recycle_line;
}
