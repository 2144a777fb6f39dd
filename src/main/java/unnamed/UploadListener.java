package unnamed;

/**
 * Told how the chunked upload of one record's audio file goes (see {@link UploadManager}); all
 * calls come on the main thread.
 */
public interface UploadListener {
    /** The file server took the task under this id; the chunks go up from now on. */
    void onReady(long taskId);

    /** Bytes of the file on the server so far, of all its bytes. */
    void onProgress(long curByte, long totalByte);

    /** The upload stopped ({@link ErrorCodes}). */
    void onError(String code, String errorMsg);

    /** The whole file is on the server under this URL. */
    void onComplete(String fileUrl);
}
