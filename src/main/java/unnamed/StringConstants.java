package unnamed;

/**
 * Shared string constants of the ASR presenters.
 */
public final class StringConstants {
    public static final String EMPTY = "";

    private StringConstants() {
    }
}
