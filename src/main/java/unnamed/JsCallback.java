package unnamed;

/**
 * Answer of the other side of the JS bridge.
 */
public interface JsCallback {
    void onCallBack(String data);
}
