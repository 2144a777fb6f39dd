package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * View of {@link ConvertPresenter}: the audio translate detail screen.
 */
public interface ActivityCallback {
    void showLoading();

    void hideLoading();

    void dismissLoading();

    /** Hides the progress shown while a Word file is generated. */
    void hideLoadingTip();

    void showSaveTip(String msg);

    void hideSaveTip();

    /** Saving the local record to the server failed. */
    void showSaveFailed();

    /** The local record was saved on the server under this id. */
    void onRecordIdReady(String id);

    void onRecordLoaded(ConvertRecordEntity record);

    /** The record was renamed. */
    void setTitle(String title);

    void onUploadFailed();

    /** Submitting the uploaded file failed; check the upload again soon. */
    void onUploadRetry();

    /** The uploaded file was submitted for transcription. */
    void onTranslateProgress();

    /** The audio file is uploaded and transcription starts. */
    void onTranslateStarted();

    void shareAudioFile(String id, String title, String filePath);

    void openDirectory(String filePath);

    /** Sizes the wave view to an empty wave (centre line only) of this width. */
    void setWaveLevel(int width);

    void onPcmDataReceived(PcmInfo info);
}
