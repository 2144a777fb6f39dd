package unnamed;

/**
 * Steps of copying an audio file into the app before its record is created.
 */
public interface ImportProgressListener {
    void onStart();

    /** The source cannot be copied. */
    void onError(String errorMessage);

    /** The copy is done; the record is being generated. */
    void onGenerating();
}
