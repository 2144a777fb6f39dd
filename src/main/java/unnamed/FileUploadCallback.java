package unnamed;

/**
 * Told by {@link Chunker} how the chunked upload of one file goes, by the task id the file server
 * gave it; taskId 0 when the failure came before there was one.
 */
public interface FileUploadCallback {
    /** The server task exists and its chunks are being sent. */
    void onTaskActivated(long taskId);

    /** Bytes on the server so far, of all the file's bytes. */
    void onChunkProgress(long taskId, long progress, long total);

    /** The last chunk went up; the server answered the file's URL. */
    void onFileUploaded(long taskId, String uploadUrl);

    /** A resumed task turned out to be complete on the server already. */
    void onUploadFinished(long taskId, String uploadUrl);

    void onUploadFailed(String errCode, String errMsg, long taskId);
}
