package unnamed;

/**
 * The record-for-later screen driven by {@link RecordAudioPresenter}.
 */
public interface AudioRecordView {
    void showToast(String msg);

    /** The recording was saved on the server. */
    void onSaveFinished(boolean goodToGo);

    /** The server could not be reached; the recording stays in the local list. */
    void onSavedLocally(boolean goodToGo);

    void showLoading();

    void dismissLoading();
}
