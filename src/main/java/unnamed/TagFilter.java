package unnamed;

/**
 * Decides which tags are kept.
 */
public interface TagFilter {
    boolean accepts(String tag);
}
