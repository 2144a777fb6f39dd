/*
 * Continues uploadRecord after the file transfer. On success it fills the pending request with
 * status 2 and the uploaded file id and URL, then submits it through UploadManager2 with a
 * SubmitCallback. On failure it sends the server status 5 for the record and reports the message
 * to the view if the view still exists.
 */
package unnamed;

import com.evledex.asrsdk.bean.UploadFileEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

public final class UploadCallback extends CallbackObserver{

    public final String recordId;
    public final RecordAudioRequest pendingRequest;
    public final RecordPresenter2 presenter;

    public UploadCallback(RecordPresenter2 presenter, String id, RecordAudioRequest request) {
        this.presenter = presenter;
        this.recordId = id;
        this.pendingRequest = request;
    }

    @Override
    public final void onSuccess(Object response) {
        UploadFileEntity entity = (UploadFileEntity) response;
        pendingRequest.setVoiceStatus(2);
        pendingRequest.setMdcId(entity.getFileId());
        pendingRequest.setPath(entity.getFileUrl());
        UploadManager2.submit(pendingRequest, new SubmitCallback(presenter, pendingRequest));
    }

    @Override
    public final void onError(String message) {
        RecordAudioRequest request = new RecordAudioRequest();
        request.setId(recordId);
        request.setVoiceStatus(5);
        ApiService.updateRecord(request);
        if (presenter.view != null) {
            presenter.view.onUploadFailed(recordId, message);
        }
    }
}
