package unnamed;

/** The string resource ids that the code reads under this name; the numbers are the generated R's. */
public final class StringIds {
    public static final int cls_processing = R.string.cls_processing;
}
