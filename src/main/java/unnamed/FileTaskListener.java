/*
 * Extends TaskListener with a callback taking a finished file's URL and local path.
 */
package unnamed;

public interface FileTaskListener extends TaskListener {
    void onFileComplete(String url, String path);
}
