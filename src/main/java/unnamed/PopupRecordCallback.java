/*
 * Handles the popup-info response by reporting to the server that the popup was opened. On a
 * non-null result it builds a record request carrying the original request's event, the open
 * sub-event and the popup config id, serialises it to JSON and posts it, and a
 * ReportPopupRecordCallback receives the reply. A null result sends nothing.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;
import cn.evledex.cloudscanner.entities.popupevent.EnumPopupSonEvent;
import cn.evledex.cloudscanner.entities.popupevent.PopupInfoRequest;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 弹窗信息返回后，调用该API记录弹窗翻开
 */
public class PopupRecordCallback extends EmptySubscriber<PopupInfoEntity> {
    public final ScannerMainPresenter presenter;
    public final PopupInfoRequest request;
    public PopupRecordCallback(ScannerMainPresenter presenter, PopupInfoRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onSuccess(PopupInfoEntity t) {
        if (t != null) {
            // The presenter's view is cast to the main activity, and the activity's own presenter,
            // not this callback's field, is the one handed to the follow-up callback.
            CloudScannerMainActivity activity = (CloudScannerMainActivity) presenter.view;
            String thirdType = request.getEvent();
            ReportPopupRecordRequest recordRequest = new ReportPopupRecordRequest();
            recordRequest.setEvent(thirdType);
            recordRequest.setSonEvent(EnumPopupSonEvent.APP_POPUP_OPEN.getType());
            recordRequest.setAppPopupConfigId(t.getAppPopupConfigId());
            ScannerMainPresenter mainPresenter = (ScannerMainPresenter) activity.presenter;
            ReportPopupRecordCallback callback = new ReportPopupRecordCallback(mainPresenter, t, recordRequest);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(recordRequest));
            WordOcrHelper.subscribe2(WordOcrHelper.api.reportPopupRecord(body), callback);
        }
    }
}
