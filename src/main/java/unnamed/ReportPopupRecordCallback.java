/*
 * Handles the server's reply to the popup-record request by building and showing a PopupDialog on
 * the home activity held by the presenter. The dialog gets the popup info and the request's event.
 * The Integer result itself is never read. Nothing is shown when the activity is null or
 * finishing, or when a popup dialog is already on screen.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

/**
 * Once the opening of the home popup is recorded, the popup itself is shown on the home screen.
 */
public class ReportPopupRecordCallback extends EmptySubscriber<Integer> {
    public final ScannerMainPresenter presenter;
    public final PopupInfoEntity popupInfo;
    public final ReportPopupRecordRequest request;

    public ReportPopupRecordCallback(ScannerMainPresenter presenter, PopupInfoEntity popupInfo, ReportPopupRecordRequest request) {
        this.presenter = presenter;
        this.popupInfo = popupInfo;
        this.request = request;
    }

    @Override
    public void onSuccess(Integer result) {
        CloudScannerMainActivity activity = presenter.view;
        // presenter.view can be null once the screen is gone, so no dialog is created for an
        // activity that is missing or closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only one popup at a time: a success that arrives while an earlier dialog is still
        // showing is dropped rather than stacking a second dialog.
        if (activity.popupDialog != null && activity.popupDialog.isShowing()) {
            return;
        }
        // The new dialog is stored on the activity, replacing any earlier one that is no longer
        // showing, so the check above sees it on the next call.
        activity.popupDialog = new PopupDialog(activity, popupInfo, "云扫描", "scan", request.getEvent());
        activity.popupDialog.show();
    }
}
