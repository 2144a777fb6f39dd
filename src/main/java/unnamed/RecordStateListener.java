package unnamed;

import com.zlw.main.recorderlib.recorder.RecordHelper;

/**
 * Receives the recorder's state changes and errors.
 */
public interface RecordStateListener {
    void onStateChanged(RecordHelper.RecordState state);

    void onError(String error);
}
