package unnamed;

import java.io.File;

/**
 * Progress of ImageCompressor, on the main thread: onSuccess once per compressed file.
 */
public interface CompressCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
