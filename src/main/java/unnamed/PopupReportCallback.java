/*
 * Success callback for the request that records a popup's opening. The returned Integer is not
 * used, and the popup kept from the earlier step is shown with the event of the report request.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;

import com.evledex.asrsdk.ui.TranscriptionActivity;

/**
 * Once the popup's opening is recorded, the popup is shown on the recording screen.
 */
public class PopupReportCallback extends EmptyListener<Integer> {
    public final AudioRecordManager presenter;
    public final PopupInfoEntity popupInfo;
    public final ReportPopupRecordRequest request;

    public PopupReportCallback(AudioRecordManager presenter, PopupInfoEntity popupInfo, ReportPopupRecordRequest request) {
        this.presenter = presenter;
        this.popupInfo = popupInfo;
        this.request = request;
    }

    @Override
    public void onSuccess(Integer result) {
        TranscriptionActivity activity = presenter.view;
        // The presenter's view can be null or closing by the time the report returns, and then the
        // popup is dropped rather than shown.
        if (activity != null && !activity.isFinishing()) {
            activity.showPopupDialog(popupInfo, request.getEvent());
        }
    }
}
