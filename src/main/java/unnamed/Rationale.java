package unnamed;

import android.content.Context;

/**
 * Explains to the user why a permission is needed; the user's answer goes to the executor.
 *
 * @param <T> the data the request is about
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
