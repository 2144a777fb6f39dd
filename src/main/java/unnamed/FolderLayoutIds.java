package unnamed;

/** The layout resource ids that the code reads under this name; the numbers are the generated R's. */
public final class FolderLayoutIds {
    public static final int vw_layout_folder_list = R.layout.vw_layout_folder_list;
}
