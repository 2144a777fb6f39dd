/*
 * Carries a record's conversion on after its audio upload. On success the request gets status 2
 * and the uploaded file's id and URL, and it is submitted with a SyncCallback bound to the
 * presenter. On error a new request for the same id with status 5 goes to
 * RecordAudioHelper.startRecording. In both cases the presenter's view, if there is one, is told.
 */
package unnamed;

import com.evledex.asrsdk.bean.UploadFileEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import java.util.Date;

public final class ConvertUploadCallback extends EmptyListener<UploadFileEntity> {
    public final ConvertPresenter presenter;
    public final String id;
    public final RecordAudioRequest recordAudioRequest;

    public ConvertUploadCallback(final ConvertPresenter presenter, final String id,
                          final RecordAudioRequest recordAudioRequest) {
        this.presenter = presenter;
        this.id = id;
        this.recordAudioRequest = recordAudioRequest;
    }

    @Override
    public void onSuccess(UploadFileEntity entity) {
        // The update time is stamped before submitting, in the same format the server writes.
        presenter.currentEntity.setUpdateTime(DateUtils.format(new Date()));
        recordAudioRequest.setVoiceStatus(2);
        recordAudioRequest.setMdcId(entity.getFileId());
        recordAudioRequest.setPath(entity.getFileUrl());
        UploadManager2.submit(recordAudioRequest, new SyncCallback(presenter));
        if (presenter.view != null) {
            presenter.view.onTranslateStarted();
        }
    }

    @Override
    public void onError(String str) {
        // This is a new request holding only the id and status 5, not the request passed to the
        // constructor.
        final RecordAudioRequest recordAudioRequest = new RecordAudioRequest();
        recordAudioRequest.setId(id);
        recordAudioRequest.setVoiceStatus(5);
        RecordAudioHelper.startRecording(recordAudioRequest);
        if (presenter.view != null) {
            presenter.view.onUploadFailed();
        }
    }
}
