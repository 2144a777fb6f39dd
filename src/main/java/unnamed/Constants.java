package unnamed;

/**
 * Shared constants of the ASR screens.
 */
public final class Constants {
    /** Start value of the text buffers that sections and sentences are built in. */
    public static final String INITIAL_TEXT = "";

    private Constants() {
    }
}
