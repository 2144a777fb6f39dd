package unnamed;

import java.util.List;

/**
 * Receives the files an export produced (PDF, images, long image); an empty list means it failed.
 */
public interface ExportCallback {
    void onResult(List<String> paths);
}
