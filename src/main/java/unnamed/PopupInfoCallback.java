package unnamed;

import cn.evledex.cloudscanner.entities.PopupInfoEntity;

import com.evledex.asrsdk.bean.PopupInfoRequest;
import com.evledex.asrsdk.ui.TranscriptionActivity;

/**
 * When the server has a popup for the recording screen, its opening is recorded first
 * (TranscriptionActivity.reportPopupRecord); the popup shows once that is done.
 */
public class PopupInfoCallback extends EmptyListener<PopupInfoEntity> {
    public final AudioRecordManager presenter;
    public final PopupInfoRequest request;

    public PopupInfoCallback(AudioRecordManager presenter, PopupInfoRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onSuccess(PopupInfoEntity popupInfo) {
        TranscriptionActivity activity = presenter.view;
        if (popupInfo != null && activity != null && !activity.isFinishing()) {
            activity.reportPopupRecord(popupInfo, request.getEvent());
        }
    }
}
