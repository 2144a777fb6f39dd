package unnamed;

/**
 * End of an audio import started through {@link AudioImporter}.
 */
public interface ImportListener {
    /** The record was created (or the server could not be reached and it stays local). */
    void onFinished();

    void onError(Throwable throwable);
}
