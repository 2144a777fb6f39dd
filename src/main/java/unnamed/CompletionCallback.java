/*
 * Callback with a success notification and a separate finish notification.
 */
package unnamed;

public interface CompletionCallback {

    /**
     * 调用成功
     */
    void onSuccess();

    void onFinish();
}
