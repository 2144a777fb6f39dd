package unnamed;

/**
 * Told of the outcome of a {@link PermissionRequest}.
 *
 * @param <T> the data the request is about
 */
public interface Action<T> {
    void onAction(T data);
}
