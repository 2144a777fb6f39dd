package unnamed;

/**
 * Listener of a download task; FileTaskListener adds the finished file.
 */
public interface TaskListener {
}
