package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class FolderViewIds {
    public static final int rv_folder = R.id.rv_folder;
}
