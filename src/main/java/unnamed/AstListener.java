package unnamed;

import com.evledex.asrsdk.bean.Aiist;

/**
 * Events of a voice-quick recognition session (AstRecognizer): fetching the service config,
 * connecting, the socket ready, each result, the end of the results and a failure.
 */
public interface AstListener {
    /** The service config is being fetched. */
    void onConnecting();

    /** The config was fetched and the socket is connecting. */
    void onConnected();

    /** The config could not be fetched. */
    void onConnectError();

    /** The socket is open and audio is being sent. */
    void onReady();

    void onResult(Aiist result);

    /** The service sent its end flag after the recording stopped. */
    void onEnd();

    /** The socket failed, or connecting failed too often. */
    void onFailure();
}
