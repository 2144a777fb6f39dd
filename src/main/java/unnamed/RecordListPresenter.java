/*
 * Presenter for the recording list screen. fetchRecords requests a page of remote records through
 * EventBus3, and a mapping step saves them with AudioCacheDao. Success and failure both end in
 * loadRecords, which rebuilds visibleRecords from the local merge done by LocalRecordMerger and
 * leaves out ids found in hiddenIds. Delete, open and export, and the contact and email calls
 * report back through the AstListFragment view. searchKey and syncToast remember the last fetch,
 * so loadPage and refresh can repeat it.
 */
package unnamed;

import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.text.TextUtils;
import android.view.View;

import ixbevio.AstListFragment;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ListResultEntity;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.ui.AstResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RecordListPresenter extends BaseListPresenter<AstListFragment> {

    /**
     * Static, so it is shared by every presenter instance; a record whose id equals a non-empty
     * entry here is left out of visibleRecords.
     */
    public static List<String> hiddenIds = new ArrayList<>();
    public String searchKey;
    public boolean syncToast;
    /**
     * Replaced on each loadRecords result with the merged local records minus the hidden ones.
     */
    public List<ConvertRecordEntity> visibleRecords = new ArrayList<>();
    /**
     * Collects remote pages only for fetches without a search key, and is emptied when page 1 or
     * lower is fetched.
     */
    public List<ConvertRecordEntity> remoteRecords = new ArrayList<>();

    public RecordListPresenter(AstListFragment view) {
        super(view);
        // The list is filled from local data at construction, before any network fetch.
        loadRecords();
    }

    @Override
    public final void loadPage(int index) {
        // Reuses the last search key and toast flag, so paging continues the same query.
        fetchRecords(searchKey, index, syncToast);
    }

    public final void fetchRecords(final String key, final int page, final boolean showSuccessToast) {
        // Stored before the request goes out, so loadPage and refresh repeat this query.
        searchKey = key;
        syncToast = showSuccessToast;
        Function mapper = new Function() {
            @Override
            public Object apply(Object o) {
                HttpResultEntity response = (HttpResultEntity) o;
                List<ConvertRecordEntity> list;
                // With a search key, only this page is given type 0 and saved, and remoteRecords
                // is left alone, so search results never join the collected list.
                if (!TextUtils.isEmpty(key)) {
                    if (response.getResult() == null) {
                        return response;
                    }
                    list = ((ListResultEntity) response.getResult()).getList();
                    if (list == null) {
                        return response;
                    }
                    for (ConvertRecordEntity recordEntity : list) {
                        recordEntity.setType(0);
                    }
                } else {
                    // Page 1 or below starts a fresh collection; for example, fetching pages 1, 2
                    // and 3 leaves all three pages in remoteRecords, while fetching page 1 again
                    // empties it first.
                    if (page <= 1) {
                        remoteRecords.clear();
                    }
                    // A non-empty page is accumulated; the store then holds every page loaded so
                    // far, so the first page shows before any next page is asked for.
                    if (response.getResult() != null && !AppUtils.isEmpty(((ListResultEntity) response.getResult()).getList())) {
                        remoteRecords.addAll(((ListResultEntity) response.getResult()).getList());
                    }
                    //保证type重置为0
                    for (ConvertRecordEntity recordEntity : remoteRecords) {
                        recordEntity.setType(0);
                    }
                    AudioCacheDao.resetSyncState(0);
                    // The whole accumulated list is saved in a single call.
                    list = remoteRecords;
                }
                AudioCacheDao.saveRecords(list);
                // The response passes on unchanged; the mapper only stores records as a side
                // effect.
                return response;
            }
        };
        EmptyListener observer = new EmptyListener<ListResultEntity>() {
            @Override
            public void onSuccess(ListResultEntity response) {
                pageControl.page = page;
                // hasNext is true only for a non-empty page, so an empty page stops paging; for
                // example, an empty list on page 4 sets page to 4 and hasNext to false.
                pageControl.hasNext = response != null && response.getList() != null && !response.getList().isEmpty();
                // Once the view is detached, all view work is skipped, including the local reload.
                if (!isDetached()) {
                    // The tip view, success toast and sync status reset apply only to the
                    // unfiltered sync, not to searches.
                    if (TextUtils.isEmpty(key)) {
                        view.tipView.setVisibility(View.GONE);
                        view.cancelLoading();
                        if (showSuccessToast) {
                            view.showMessage("同步成功");
                        }
                        AudioRecordManager.setSyncStatus(0);
                    }
                    loadRecords();
                }
            }

            @Override
            public void onError(String e) {
                // A failed fetch still reloads the local list so cached records show, and resets
                // the sync status whether or not a search key was set.
                view.showMessage("同步失败 请检查网络");
                view.cancelLoading();
                loadRecords();
                AudioRecordManager.setSyncStatus(0);
            }

            @Override
            public void onProgress(Disposable d) {
                addDisposable(d);
            }
        };
        // The page number is sent as a string.
        EventBus3.fetchRecordPage(key, String.valueOf(page), mapper, observer);
    }

    public final void deleteRecord(final String recordId, final String fileId) {
        // An empty server id means no server call: the cache row is deleted by file id and the
        // view is updated at once.
        if (TextUtils.isEmpty(recordId)) {
            AudioCacheDao.deleteByFileId(fileId);
            view.cancelLoading();
            view.removeByFileId(fileId);
            ToastUtil2.show("删除成功");
        } else {

            // Here the view row is removed only after the server confirms the delete.
            EventBus3.deleteRecord(recordId, new EmptyListener<Object>() {
                @Override
                public void onSuccess(Object o) {
                    view.cancelLoading();
                    view.removeByFileId(fileId);
                    ToastUtil2.show("删除成功");
                }

                @Override
                public void onError(String e) {
                    view.cancelLoading();
                    ToastUtil2.show("删除失败 请检查网络");
                }

                @Override
                public void onProgress(Disposable d) {
                    addDisposable(d);
                }
            });
        }
    }

    /**
     * With toOfficeApp, AppUtils.openFile is called once the export succeeds; otherwise the view
     * shares the file at the entity's Word path.
     */
    public final void openRecord(final ConvertRecordEntity recordEntity, final boolean toOfficeApp) {
        EmptyListener observer = new EmptyListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.cancelLoading();
                if (toOfficeApp) {
                    recordEntity.getWordFilePath();
                    view.getActivity();
                    AppUtils.openFile();
                } else {
                    recordEntity.getId();
                    view.shareFile(recordEntity.getWordFilePath());
                }
            }

            @Override
            public void onError(String e) {
                view.cancelLoading();
                ToastUtil2.show(e);
            }

            @Override
            public void onProgress(Disposable d) {
                addDisposable(d);
            }
        };
        // The flag is read from LocalCacheStore under filterKeyPrefix plus the record id and
        // defaults to false; true sends "0" and false sends "1" to exportWord.
        boolean filterDiabled = (boolean) LocalCacheStore.getValue(String.format("%s%s", AstResultActivity.filterKeyPrefix, recordEntity.getId()),
                false);
        EventBus3.exportWord(recordEntity.getId(), recordEntity.getWordFilePath(), filterDiabled ? "0" : "1", observer);
    }

    public final void loadContacts(BasePresenter.SuccessCallback<List<ContactUserEntity>> success) {
        // Errors go straight to a toast, while the two calls below hand errors to the caller.
        subscribe(ApiService.getInstance().getMailRecentContacts(), success, ToastUtil2::show);
    }

    public final void searchContacts(String key, BasePresenter.SuccessCallback<List<ContactUserEntity>> success, BasePresenter.ErrorCallback2 error) {
        subscribe(ApiService.getInstance().searchUsersByCorp(key, null), success, error);
    }

    public final void shareEmail(ShareWithEmail shareWithEmail, BasePresenter.SuccessCallback<List<ShareWithEmail.SharewithDto>> success, BasePresenter.ErrorCallback2 error) {
        subscribe(ApiService.getInstance().shareByEmail(shareWithEmail), success, error);
    }

    public final void deleteLocalFile(String id) {
        // Paths are built by plain concatenation, so each directory string must end with a
        // separator for the id to land inside it.
        File voiceFile = new File(FileStorage.getAudioDir() + id);
        File textFile = new File(FileStorage.getTextDir() + id);
        // Only regular files are deleted; a missing path or a directory of that name is skipped.
        if (voiceFile.isFile()) {
            voiceFile.delete();
        }
        if (textFile.isFile()) {
            textFile.delete();
        }
        // The view is updated and success is shown whether or not any file existed.
        view.markVoiceExists(id);
        ToastUtil2.show("删除成功");
    }

    public final void loadRecords() {
        SimpleObserver observer = new SimpleObserver<List<ConvertRecordEntity>>() {
            @Override
            public void onStart() {
                // Registers itself so this subscription is tracked with the presenter's other
                // disposables.
                addDisposable(this);
            }

            @Override
            public void onNext(List<ConvertRecordEntity> recordEntities) {
                // Cleared first, so each load replaces the list rather than appending to it.
                visibleRecords.clear();
                for (ConvertRecordEntity recordEntity : recordEntities) {
                    boolean hidden = false;
                    // Records with a null or empty id are never hidden, since only non-empty
                    // hidden ids are compared and equals fails against null.
                    for (String hiddenId : hiddenIds) {
                        if (!TextUtils.isEmpty(hiddenId) && hiddenId.equals(recordEntity.getId())) {
                            hidden = true;
                            break;
                        }
                    }
                    if (!hidden) {
                        visibleRecords.add(recordEntity);
                    }
                }
                AstListFragment view = RecordListPresenter.this.view;
                List<ConvertRecordEntity> recordList = visibleRecords;
                // The view reapplies its current search text to the new list; the visibility below
                // is judged from visibleRecords, not from the filtered result.
                view.filterList(view.searchText);
                view.recyclerView.setVisibility(recordList.isEmpty() ? View.GONE : View.VISIBLE);
                view.adapter.onListLoaded();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil2.show("读取列表失败");
                view.cancelLoading();
                e.printStackTrace();
            }
        };

        // The empty string is only a trigger: LocalRecordMerger ignores it, and the merge runs
        // under the BackgroundScheduler.ioToMain transformer.
        Observable.just("")
                .map(new LocalRecordMerger(this))
                .compose(BackgroundScheduler.ioToMain())
                .subscribe(observer);
    }

    public final void refresh(boolean showToast) {
        // Always restarts at page 1, which empties the collected remote list when no search key is
        // set.
        fetchRecords(searchKey, 1, showToast);
    }
}
