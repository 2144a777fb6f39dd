/*
 * Presenter for the record list fragment. It merges local records off the main thread, keeps them
 * in records without hidden ids, and shows them through filterRecords. It also runs sync, upload,
 * delete, contact, share and Word-file actions through ApiService. Their callbacks hide the
 * loading indicator and report by toast, and every subscription is registered with addDisposable.
 * The constructor sets VoiceCacheStore to mode 1 and then starts the first load.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import ixbevio.AstListFragment2;
import ixbevio.RecordAudioFragment;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RecordPresenter2 extends BasePresenter<AstListFragment2> {

    /**
     * The last filter given to filterRecords; loadRecords reapplies it, and syncRecords skips its
     * UI updates while it is non-empty.
     */
    public String filterText;
    /**
     * The loaded list minus hidden ids; filterRecords reads it and RefreshObserver copies new
     * statuses into it.
     */
    public List<ConvertRecordEntity> records = new ArrayList<>();
    // Ids of records that are left out of the list
    public static List<String> hiddenIds = new ArrayList<>();

    /**
     * The mode is set before the first loadRecords call.
     */
    public RecordPresenter2(AstListFragment2 view) {
        super(view);
        VoiceCacheStore.setMode(1);
        loadRecords();
    }

    /**
     * Asks the server to sync all records and reloads the local list on success. checkResult only
     * decides whether the "sync succeeded" toast appears, and failure shows a network error toast.
     */
    public final void syncRecords(boolean checkResult) {
        ApiService.syncAll(new CallbackObserver() {
            @Override
            public final void onSuccess(Object response) {
                // With a filter set, the tip view, toast and loading indicator are left as they
                // are; the reload then ends in filterRecords, which hides loading.
                if (TextUtils.isEmpty(filterText)) {
                    view.tipView.setVisibility(View.GONE);
                    if (checkResult) {
                        view.showToastIfVisible("同步成功");
                    }
                    view.cancelLoading();
                }
                loadRecords();
            }

            @Override
            public final void onError(String message) {
                view.cancelLoading();
                view.showToastIfVisible("同步失败 请检查网络");
            }

            @Override
            public final void onProgress(Disposable disposable) {
                addDisposable(disposable);
            }
        });

    }

    //检查音频，进入上传状态，返回true进行了上传操作
    public final boolean uploadRecord(final ConvertRecordEntity entity, String targetLanguageCode) {
        // A missing audio file returns false with a toast before the entity status changes.
        File file = new File(entity.getVoiceFilePath());
        if (!file.exists()) {
            ToastUtil2.showToastRes(RStrings.audio_file_not_exist);
            return false;
        }
        entity.setVoiceStatus(4);
        // The current time in milliseconds is appended as the time query parameter of the upload
        // URL.
        final String uploadUrl = ApiConfig.baseUrl + "xhdjzq-mdc/file/upload?time="
                + System.currentTimeMillis();

        try {
            final String id = entity.getId();
            // Language code en maps to 2; anything else, null included, maps to 1.
            int targetLan = "en".equals(targetLanguageCode) ? 2 : 1;
            long duration = FileUtils.getDuration(file.getAbsolutePath());
            RecordAudioRequest request = new RecordAudioRequest();
            request.setId(id);
            request.setaIVersion("1");
            request.setFileSize(file.length() + "");
            request.setAppFileID(file.getName());
            request.setTargeLan(targetLan);
            request.setVoiceTime(duration);
            // UploadCallback later adds the uploaded file id and URL to this request and submits
            // it; the second request tells the server that the record has status 4.
            UploadManager2.upload(id, uploadUrl, file, new UploadCallback(this, id, request));
            RecordAudioRequest request2 = new RecordAudioRequest();
            request2.setId(entity.getId());
            request2.setVoiceStatus(4);
            request2.setTargeLan("en".equals(targetLanguageCode) ? 2 : 1);
            ApiService.updateRecord(request2);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps the records whose voice name contains the filter, case-sensitively; an empty or null
     * filter keeps them all. For example, filter meet keeps Team meeting but drops Meeting.
     */
    public final void filterRecords(String filter) {
        this.filterText = filter;
        List<ConvertRecordEntity> result = new ArrayList<>();
        for (ConvertRecordEntity entity : records) {
            if (!TextUtils.isEmpty(filter) && !entity.getVoiceName().contains(filter)) continue;
            result.add(entity);
        }

        AstListFragment2 view = this.view;

        view.cancelLoading();
        view.recyclerView.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
        // Only the first item is compared with the file RecordAudioFragment reports as current;
        // the list arrives newest first from RecordMerger.
        if (!result.isEmpty()
                && TextUtils.equals(RecordAudioFragment.Companion.getCurrentFileName(), result.get(0).getAppFileID())) {
            ConvertRecordEntity entity = result.get(0);
            view.timeView.setText(entity.getCreateTime());
            view.nameView.setText(entity.getVoiceName());
            view.recordingActive = true;
            // That item is moved out of the list into the real-time header, and the adapter is
            // cleared first so the header is added to an empty adapter.
            view.adapter.clearData();
            view.adapter.addHeaderView(view.realTimeView);
            result.remove(0);
        }
        view.adapter.setData(result);
    }

    /**
     * Runs RecordMerger through BackgroundScheduler.ioToMain() and, in onNext, replaces records
     * and reapplies the current filter.
     */
    public final void loadRecords() {
        SimpleObserver<List<ConvertRecordEntity>> observer = new SimpleObserver<List<ConvertRecordEntity>>() {
            @Override
            public final void onError(Throwable e) {
                ToastUtil2.showToast("读取列表失败");
                view.cancelLoading();
                e.printStackTrace();
            }

            @Override
            public final void onNext(List<ConvertRecordEntity> list) {
                if (list != null) {
                    for (ConvertRecordEntity entity : list) {
                        // Status 4 becomes 5 for records that UploadManager2 still reports as
                        // uploading.
                        if (entity.getVoiceStatus() == 4
                                && UploadManager2.isUploading(entity.getId())) {
                            entity.setVoiceStatus(5);
                        }
                    }
                }
                // records is cleared and refilled, so hidden ids never reach filterRecords; empty
                // hidden ids match nothing.
                records.clear();
                for (ConvertRecordEntity entity : list) {
                    boolean isHide = false;
                    for (String audioHideId : hiddenIds) {
                        if (!TextUtils.isEmpty(audioHideId) && audioHideId.equals(entity.getId())) {
                            isHide = true;
                            break;
                        }
                    }
                    if (!isHide) {
                        records.add(entity);
                    }
                }
                filterRecords(filterText);
            }

            @Override
            public final void onStart() {
                // The observer registers itself as a disposable when the subscription starts.
                addDisposable(this);
            }
        };

        // A single empty string is emitted, so the merge runs once per call.
        Observable.just("")
                .map(new RecordMerger(this))
                .compose(BackgroundScheduler.ioToMain())
                .subscribe(observer);
    }

    public final void fetchContacts(SuccessCallback<List<ContactUserEntity>> successCallback) {
        // Recent mail contacts go to successCallback; a failure only shows its message as a toast.
        request(ApiService.getService().getMailRecentContacts(), successCallback, msg -> ToastUtil2.showToast(msg));
    }

    public final void removeRecord(final String voiceId, final String appFileId) {
        // A record without a server id is deleted from the local cache by app file id with no
        // network call; otherwise the view removes it only after the server delete succeeds.
        if (TextUtils.isEmpty(voiceId)) {
            VoiceCacheDb.deleteCache(appFileId);
            view.cancelLoading();
            view.removeRecord(voiceId, appFileId);
            ToastUtil2.showToast("删除成功");
        } else {
            ApiService.deleteRecord(voiceId, new CallbackObserver() {
                @Override
                public final void onSuccess(Object response) {
                    view.cancelLoading();
                    view.removeRecord(voiceId, appFileId);
                    ToastUtil2.showToast("删除成功");
                }

                @Override
                public final void onError(String message) {
                    view.cancelLoading();
                    ToastUtil2.showToast("删除失败 请检查网络");
                }

                @Override
                public final void onProgress(Disposable disposable) {
                    addDisposable(disposable);
                }
            });
        }
    }

    /**
     * Deletes only the local audio and Word files named by the app file id and leaves the server
     * record; markVoiceExists then lets the view update that item.
     */
    public final void deleteRecord(final String appFileId) {
        File audioFile = new File(FileStorage.getAudioDir() + appFileId);
        File wordFile = new File(FileStorage.getWordDir() + appFileId);
        if (audioFile.isFile()) audioFile.delete();
        if (wordFile.isFile()) wordFile.delete();
        view.markVoiceExists(appFileId);
        ToastUtil2.showToast("删除成功");
    }

    public final void searchContacts(String keyword,
                                     SuccessCallback<List<ContactUserEntity>> success,
                                     ErrorCallback2 error) {
        // Searches users by keyword; the second query argument is passed as null.
        request(ApiService.getService().searchUsersByCorp(keyword, null), success, error);
    }

    public final void shareByEmail(ShareWithEmail request,
                              SuccessCallback<List<ShareWithEmail.SharewithDto>> success,
                              ErrorCallback2 error) {
        request(ApiService.getService().shareByEmail(request), success, error);
    }

    /**
     * Downloads the record's Word file to its word file path. Then it opens the file when open is
     * true, or shares the local file when it is false.
     */
    public final void openWordFile(final ConvertRecordEntity entity, final boolean open) {
        CallbackObserver callback = new CallbackObserver<Object>() {
            @Override
            public final void onSuccess(Object response) {
                view.cancelLoading();
                if(open) {
                    Fragment fragment = view;
                    entity.getWordFilePath();
                    fragment.getActivity();
                    AppUtils.openWordFile();
                    return;
                }
                AstListFragment2 fragment = view;
                entity.getId();
                fragment.shareLocalFile(entity.getWordFilePath());
            }

            @Override
            public final void onError(String message) {
                view.cancelLoading();
                ToastUtil2.showToast(message);
            }

            @Override
            public final void onProgress(Disposable disposable) {
                addDisposable(disposable);
            }
        };
        ApiService.getWordFile(entity.getId(), entity.getWordFilePath(), "1", callback);
    }
}
