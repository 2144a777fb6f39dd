package unnamed;

import java.io.File;

/**
 * Outcome of saving a live transcript on the server: the record gets its server id (lists are
 * told) and the local cache of the session is dropped; a failure keeps the cache for a retry.
 */
public final class LiveUploadCallback extends EmptyListener<String> {
    public final AstPresenter presenter;
    public final File recordFile;

    public LiveUploadCallback(AstPresenter presenter, File recordFile) {
        this.presenter = presenter;
        this.recordFile = recordFile;
    }

    @Override
    public void onSuccess(String recordId) {
        String appFileId = recordFile.getName();
        org.greenrobot.eventbus.EventBus.getDefault().post(new LiveSavedEvent(appFileId, recordId));
        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordListChangedEvent());
        AudioCacheDao.deleteByAppFileId(appFileId);
        ToastUtil2.showToast("保存成功");
    }

    @Override
    public void onError(String msg) {
        ToastUtil2.showToast("保存失败，已保存在本地");
    }
}
