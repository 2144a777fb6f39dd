package unnamed;

/**
 * Codes of a failed chunked upload as handed to {@link FileUploadCallback} and {@link UploadListener}.
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** The record's audio file is no longer on the device. */
    public static final String AUDIO_EXPIRED = "audio_expired";
    /** An upload of the record (or of the task) is running already. */
    public static final String TASK_EXISTS = "task_exists";
    /** The file server answered with an error; the task is given up. */
    public static final String UPLOAD_REJECTED = "upload_rejected";
    /** The upload was stopped on this side (cancelled). */
    public static final String UPLOAD_ABORTED = "upload_aborted";
    /** A request did not get through; the task can be resumed later. */
    public static final String NETWORK_ERROR = "network_error";
}
