/*
 * Shows the list of transcription records, paged and pull-to-refresh, through a RecordListAdapter
 * fed by a RecordListPresenter whose visibleRecords list is the source for every filter pass. Row
 * buttons open the result page, rename, delete or start recognition, and the export menu copies
 * text, writes a TXT file, asks the presenter for Word output or drives an email dialog whose
 * search and send steps report back into it. When TranscriptionFragment.currentFileId names a
 * record, filterList lifts that record out of the rows into a header view whose timer is updated
 * by RecordProgressEvent. headerOffset records whether that header exists, so data indexes must
 * add it before the adapter is notified. EventBus messages keep names, server ids and the timer in
 * step with other screens.
 */
package ixbevio;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.IconItem;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.ui.AstResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionMenuDialog;
import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.AstRouter;
import unnamed.AudioConfig;
import unnamed.BackgroundScheduler;
import unnamed.BaseContactAdapter;
import unnamed.BaseDialog;
import unnamed.BasePresenter;
import unnamed.EmptyListener;
import unnamed.EventBus3;
import unnamed.ExportDialog;
import unnamed.FileUtils;
import unnamed.IdRes;
import unnamed.IdResultMapper;
import unnamed.LiveSavedEvent;
import unnamed.LocalCacheStore;
import io.reactivex.Observable;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import unnamed.RecordListAdapter;
import unnamed.RecordListPresenter;
import unnamed.RecordProgressEvent;
import unnamed.RenameDialog;
import unnamed.ResourceIds;
import unnamed.ResultVoiceFetcher;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextResultSubscriber;
import unnamed.ToastUtil2;
import unnamed.VoiceNameChangedEvent;
import unnamed.VoiceResultMapper;
import unnamed.VoiceResultObserver;

public final class AstListFragment extends PresenterFragment implements PermissionChecker2.PermissionCallback {

    /**
     * 1 while the live-recording header is attached, else 0; it is added to data indexes because
     * adapter positions count the header first.
     */
    public int headerOffset = 0;
    public View realTimeView;//显示实时录音和音频转写的view
    public TextView timerView, nameView, timeView;
    public TextView tipView;
    public RecordListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Email export dialog, kept in a field so the nested search and send callbacks can reach the
     * same instance and onDestroy can dismiss and release it.
     */
    public ExportDialog dialog;
    /**
     * Record waiting for recognition; it is stored before the permission check so
     * processPendingEntity can still find it when a grant arrives later.
     */
    public ConvertRecordEntity pendingEntity;
    /**
     * Found once from TranscriptionFragment.currentFileId and reused while that id stays the same.
     */
    public ConvertRecordEntity highlightedEntity;
    /**
     * Last text passed to filterList, stored even when the presenter or adapter is not ready yet.
     */
    public String searchText;
    /**
     * Mirrors setUserVisibleHint; onRecordTime reads it to skip timer updates while the page is
     * not visible.
     */
    public boolean userVisible = false;

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        tipView = view.findViewById(IdRes.tv_tip);
        recyclerView = view.findViewById(IdRes.recycler_view);
        refreshLayout = view.findViewById(IdRes.refresh_layout);
    }

    @Override
    public void initData() {
        adapter = new RecordListAdapter();
        adapter.headerEnabled = true;
        recyclerView.setAdapter(adapter);
        // Vertical scrolling is blocked while the adapter reports loading, so the list cannot be
        // dragged during a load.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically() && !adapter.isLoading();
            }
        });
        adapter.bindToRecyclerView(recyclerView);
        //分页
        adapter.setOnLoadMoreListener(new BaseContactAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // loadNextPage returning false means there is no further page, so the footer
                // switches to its end state instead of waiting.
                if (!((RecordListPresenter) presenter).loadNextPage()) {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        //每一项点击事件
        adapter.onItemChildClickListener = new BaseContactAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseContactAdapter adapter, View view, int position) {
                final ConvertRecordEntity record = AstListFragment.this.adapter.getItem(position);
                int id = view.getId();
                if (id == IdRes.bt_item || id == IdRes.tv_name) {//结果页
                    AstRouter.openAstResult(context, record, 0);
                } else if (id == IdRes.bt_rename) {//重命名
                    showRenameDialog(record);
                } else if (id == IdRes.bt_delete) {//删除
                    showDeleteMenu(record);
                } else if (id == IdRes.tv_next) {//语音识别
                    // Stored first because the permission path finishes later, in
                    // onPermissionsGranted.
                    pendingEntity = record;
                    if (PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS))
                        processPendingEntity();
                    else {
                        BaseDialog confirmDialog = new AlertDialogBuilder(context).setContent("你说我记需要访问您的麦克风权限和SD卡读写权限", "权限开启后将用于你说我记的录音功能以及保存录音文件");
                        confirmDialog.confirmCallback = new BaseDialog.DialogCallback() {
                            @Override
                            public boolean onConfirm() {
                                // Request code 102 is matched in onPermissionsGranted and
                                // onPermissionsDenied; changing it here means changing both.
                                PermissionHelper.requestPermissions2(AstListFragment.this, 102, BaseActivity.STORAGE_PERMISSIONS);
                                return true;
                            }
                        };
                        confirmDialog.show();
                    }
                }
            }
        };
        // Pull-to-refresh calls refresh(true) and the first load just below calls refresh(false);
        // the spinner is stopped in cancelLoading.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RecordListPresenter) presenter).refresh(true);
            }
        });
        ((RecordListPresenter) presenter).refresh(false);
        //实时录音和音频转写部分
        realTimeView = View.inflate(context, ResourceIds.item_ast, null);
        // The header reuses the list item layout, so the per-record controls are hidden and the
        // live-recording block is shown instead.
        realTimeView.findViewById(IdRes.tv_duration).setVisibility(View.GONE);
        realTimeView.findViewById(IdRes.tv_duration).setVisibility(View.GONE);
        realTimeView.findViewById(IdRes.bt_delete).setVisibility(View.GONE);
        realTimeView.findViewById(IdRes.bt_rename).setVisibility(View.GONE);
        realTimeView.findViewById(IdRes.tv_next).setVisibility(View.GONE);
        realTimeView.findViewById(IdRes.llRealTime).setVisibility(View.VISIBLE);
        timerView = realTimeView.findViewById(IdRes.tvTimer);
        nameView = realTimeView.findViewById(IdRes.tv_name);
        timeView = realTimeView.findViewById(IdRes.tv_time);
        // Seeds the timer from the bytes already recorded, so it does not show zero before the
        // first progress event.
        timerView.setText(formatDuration(TranscriptionFragment.totalBytes));
        // Tapping the header posts a back event and leaves the list screen.
        realTimeView.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public BasePresenter createPresenter() {
        return new RecordListPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.fragment_ast_list;
    }

    /**
     * 重命名对话框
     */
    public void showRenameDialog(final ConvertRecordEntity entity) {
        // The dialog is filled with the current name; RenameCallback validates the new one and
        // starts the rename.
        RenameDialog dialog = new RenameDialog(context, entity.getVoiceName());
        dialog.callback = new RenameCallback(this, entity);
        dialog.show();
    }

    /**
     * 删除录音对话框
     */
    public void showDeleteMenu(ConvertRecordEntity entity) {
        List<IconItem> list = new ArrayList<>();
        // Full delete is always offered; local-only delete is added only when the voice file is on
        // the device. Ids 262 and 263 are handled in MenuActionListener.
        list.add(new IconItem(262, "删除录音和转写记录"));
        if (entity.voiceExists()) {
            list.add(new IconItem(263, "删除录音"));
        }
        ActionMenuDialog dialog = new ActionMenuDialog(context, list);
        //录音文件删除
        dialog.menuItemClickListener = new MenuActionListener(this, entity);
        dialog.show();
    }

    /**
     * 文件导出对话框
     */
    public void showExportMenu(final ConvertRecordEntity entity, final String text) {
        // Empty or null text stops here, before any menu is built.
        if (TextUtils.isEmpty(text)) {
            ToastUtil2.show("文本为空，不可导出");
            return;
        }
        List<IconItem> list = new ArrayList<>();
        // The extra export entry, id 268, is added only when the app's package name matches this
        // one value.
        if (TextUtils.equals(context.getPackageName(), "com.mobile.moanew")) {
            list.add(new IconItem(268, AppUtils.getExtraExportTitle()));
        }

        list.add(new IconItem(267, "邮件导出"));
        // Word export is offered only when the record has a server id.
        if (!TextUtils.isEmpty(entity.getId())) {
            list.add(new IconItem(266, "Word导出"));
        }
        list.add(new IconItem(265, "TXT导出"));
        list.add(new IconItem(264, "复制文本"));
        ActionMenuDialog dialog = new ActionMenuDialog(context, list);
        dialog.menuItemClickListener = new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(IconItem item) {
                // Ids match the entries added above; the menu order is 268 if present, 267, 266 if
                // present, 265, 264.
                switch (item.getId()) {
                    case 264://复制文本
                        AppUtils.copyToClipboard(context, text);
                        ToastUtil2.show("内容已复制到剪切板");
                        break;

                    case 265://文件导出
                        // Writes the text to a TXT file named from the voice name; shareFile shows
                        // a toast instead of sharing if no file path comes back.
                        String name = AppUtils.toTxtFileName(entity.getVoiceName());
                        String path = FileUtils.writeText(name, text);
                        shareFile(path);
                        break;

                    case 266://word导出
                        // Word export and the extra export (268) both go through openRecord; only
                        // the boolean differs, true for the extra one.
                        showProgress("正在生成word文件");
                        ((RecordListPresenter) presenter).openRecord(entity, false);
                        break;

                    case 267://邮件导出
                        // Stored in the field before show so the helper methods below, called back
                        // later, act on this same dialog; requireNonNull throws if the fragment
                        // has no activity.
                        AstListFragment.this.dialog = new ExportDialog(Objects.requireNonNull(getActivity()), new ExportDialog.OnTextListener() {
                            @Override
                            public void onText(String text) {//搜索联系人
                                startContactSearch(text);
                            }
                        }, new ExportDialog.OnListListener() {
                            @Override
                            public void onList(List list) {//发送电子邮件
                                sendEmail(entity, list);
                            }
                        });
                        AstListFragment.this.dialog.show();
                        ((RecordListPresenter) presenter).loadContacts(new BasePresenter.SuccessCallback<List<ContactUserEntity>>() {
                            @Override
                            public void onSuccess(List<ContactUserEntity> list) {//联系人列表检索成功
                                onContactsLoaded(list);
                            }
                        });
                        break;

                    case 268:
                        showProgress("正在生成word文件");
                        ((RecordListPresenter) presenter).openRecord(entity, true);
                        break;
                }
                // Runs after the switch, so every menu choice is tracked with the record id.
                EventBus3.track(entity.getId(), "6");
                return true;
            }

            private void startContactSearch(final String name) {//搜索联系人
                // The searching state is shown before the asynchronous search starts; either the
                // results or the error message then replace it.
                AstListFragment.this.dialog.showSearching();
                ((RecordListPresenter) presenter).searchContacts(name, new BasePresenter.SuccessCallback<List<ContactUserEntity>>() {
                    @Override
                    public void onSuccess(List<ContactUserEntity> contacts) {
                        onContactsFound(name, contacts);
                    }
                }, new BasePresenter.ErrorCallback2() {
                    @Override
                    public void onError(String msg) {
                        onSearchError(msg);
                    }
                });
            }

            private void onContactsFound(String name, List contacts) {//联系人列表检索成功
                AstListFragment.this.dialog.showSearchResult(contacts, name);
            }

            private void onContactsLoaded(List list) {//联系人列表检索成功
                AstListFragment.this.dialog.showContacts(list);
            }

            private void sendEmail(ConvertRecordEntity entity, List details) {//发送电子邮件
                ShareWithEmail shareWithEmail = new ShareWithEmail();
                shareWithEmail.setShareName(AppUtils.getShareName());
                shareWithEmail.setSourceDataType(1);
                final int type;
                // Reads a per-record boolean stored under filterKeyPrefix plus the record id,
                // defaulting to false. The XOR inverts it: a stored true gives type 1 and
                // setType(0); false or missing gives type 0 and setType(1).
                if ((Boolean) LocalCacheStore.get(String.format("%s%s", AstResultActivity.filterKeyPrefix, entity.getId()), false))
                    type = 1;
                else type = 0;
                shareWithEmail.setType(1 ^ type);
                // The share is keyed by the server record id, not the app file id.
                shareWithEmail.setSourceDataId(entity.getId());
                shareWithEmail.setUserId(AppUtils.getUserId());
                shareWithEmail.setDetails(details);

                ((RecordListPresenter) presenter).shareEmail(
                        shareWithEmail,
                        new BasePresenter.SuccessCallback<List<ShareWithEmail.SharewithDto>>() {
                            @Override
                            public void onSuccess(List<ShareWithEmail.SharewithDto> list) {
                                onEmailSuccess(list);
                            }
                        },
                        new BasePresenter.ErrorCallback2() {
                            @Override
                            public void onError(String msg) {
                                onEmailError(msg);
                            }
                        }
                );
            }

            private void onEmailSuccess(List details) {
                AstListFragment.this.dialog.showShareSuccess(details);
            }

            private void onEmailError(String msg) {
                AstListFragment.this.dialog.showShareError(msg);
            }

            private void onSearchError(String msg) {
                AstListFragment.this.dialog.showSearchError(msg);
            }
        };
        dialog.show();
    }

    /**
     * 重命名文件结果通知
     */
    public void updateVoiceName(String fileId, String newName) {
        // Returns before the view is built. Only the first row whose app file id matches is
        // changed; an empty fileId never matches.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity record = adapter.getData().get(i);
            if (!TextUtils.isEmpty(fileId) && fileId.equals(record.getAppFileID())) {//存在的
                record.setVoiceName(newName);
                // Shifted by headerOffset: with the live header attached, data index 2 is adapter
                // position 3.
                adapter.notifyItemChanged(i + headerOffset);
                return;
            }
        }
    }

    /**
     * 刷新对应录音文件的存在状态
     */
    public void markVoiceExists(String fileId) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity record = adapter.getData().get(i);
            if (!TextUtils.isEmpty(fileId) && fileId.equals(record.getAppFileID())) {//存在的
                // Recomputes the record's voice-exists flag after its local file changed.
                record.initVoiceExists();
                adapter.notifyItemChanged(i + headerOffset);
                return;
            }
        }
    }

    /**
     * 删除操作的结果通知
     */
    public void removeByFileId(String fileId) {
        // The row is removed both from the adapter and from the presenter's visibleRecords, so a
        // later filterList pass does not bring it back.
        if (adapter != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ConvertRecordEntity record = adapter.getData().get(i);
                if (!TextUtils.isEmpty(fileId) && fileId.equals(record.getAppFileID())) {//存在的
                    adapter.remove(i);
                    break;
                }
            }
            // An empty list is hidden unless the header is shown.
            recyclerView.setVisibility(adapter.getData().isEmpty() && headerOffset == 0 ? View.GONE : View.VISIBLE);
        }

        RecordListPresenter recordPresenter = (RecordListPresenter) presenter;
        for (int i = 0; i < recordPresenter.visibleRecords.size(); i++) {
            ConvertRecordEntity record = recordPresenter.visibleRecords.get(i);
            if (!TextUtils.isEmpty(fileId) && fileId.equals(record.getAppFileID())) {//存在的
                recordPresenter.visibleRecords.remove(i);
                break;
            }
        }
    }

    /**
     * 页面可见且宿主允许时才提示
     */
    public void showMessage(String msg) {
        // A host that is not a TitleActivity is treated as foreground.
        if (getUserVisibleHint() && (getActivity() instanceof TitleActivity ? ((TitleActivity) getActivity()).isInForeground() : true)) {
            ToastUtil2.show(msg);
        }
    }

    @Override
    public void cancelLoading() {
        super.cancelLoading();
        // refreshLayout is null until setupViews has run.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * 导出文件
     */
    public void exportEntity(ConvertRecordEntity entity, String text) {
        showExportMenu(entity, text);
    }

    /**
     * 内容筛选
     */
    public void filterList(String text) {
        // Stored before the readiness check so the text is kept even if nothing is filtered yet.
        searchText = text;
        if (presenter == null || adapter == null) return;
        RecordListPresenter recordPresenter = (RecordListPresenter) presenter;
        List<ConvertRecordEntity> filterList;
        // Case-sensitive substring match on the voice name; rows without a name are dropped while
        // text is set. Empty text copies the whole list, so removing the header row later never
        // changes visibleRecords.
        if (!TextUtils.isEmpty(text)) {
            filterList = new ArrayList<>();
            for (ConvertRecordEntity entity : recordPresenter.visibleRecords) {
                if (!TextUtils.isEmpty(entity.getVoiceName()) && entity.getVoiceName().contains(text)) {
                    filterList.add(entity);
                }
            }
        } else {
            filterList = new ArrayList<>(recordPresenter.visibleRecords);
        }
        //实时录音逻辑处理
        if (!(TranscriptionFragment.currentFileId == null)) {
            // The cached record is reused only while its app file id still equals currentFileId;
            // otherwise it is searched again, in the filtered rows only.
            if (highlightedEntity == null || !highlightedEntity.getAppFileID().equals(TranscriptionFragment.currentFileId)) {
                highlightedEntity = null;
                for (ConvertRecordEntity entity : filterList) {
                    if (entity.getAppFileID().equals(TranscriptionFragment.currentFileId)) {
                        highlightedEntity = entity;
                        break;
                    }
                }
            }
            // The header is removed first and added back only when needed, so it is never attached
            // twice.
            adapter.removeAllHeaderView();

            // Example: the recording record is named "Meeting 1". Filter "Meet" shows the header,
            // sets headerOffset to 1 and drops the row from the list; filter "Call" removes the
            // header and sets offset 0.
            if (highlightedEntity != null && (TextUtils.isEmpty(text) || highlightedEntity.getVoiceName().contains(text))) {
                adapter.addHeaderView(realTimeView);

                ConvertRecordEntity entity = highlightedEntity;

                timeView.setText(entity.getCreateTime());
                nameView.setText(entity.getVoiceName());
                timerView.setText(formatDuration(TranscriptionFragment.totalBytes));

                // Lets onRecordTime update the header timer.
                recording = true;
                headerOffset = 1;
                // 正在录音的条目以头部显示，从列表中移除
                ConvertRecordEntity removedEntity = null;
                for (ConvertRecordEntity it : filterList) {
                    if (it.getAppFileID().equals(highlightedEntity.getAppFileID())) {
                        removedEntity = it;
                        break;
                    }
                }

                // If no row matched, removedEntity stays null and remove(null) leaves the list
                // unchanged.
                filterList.remove(removedEntity);
            } else {
                headerOffset = 0;
                recording = false;
            }
        } else {
            // No recording in progress: the header, the offset, the recording flag and the cached
            // record are all cleared.
            adapter.removeAllHeaderView();
            headerOffset = 0;
            recording = false;
            highlightedEntity = null;
        }
        adapter.setNewData(filterList);
        // The list is hidden only when it has no rows and no header.
        recyclerView.setVisibility(adapter.getData().isEmpty() && headerOffset == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 处理待转写的录音，按是否已有记录id走不同流程
     */
    public void processPendingEntity() {
        // Has no effect when nothing is pending, as when a grant arrives with no record queued.
        if (pendingEntity == null) return;
        hideProgress();
        RecordListPresenter recordPresenter = (RecordListPresenter) presenter;
        ConvertRecordEntity entity = pendingEntity;
        // Records without a server id take the local path: VoiceResultMapper runs on the
        // background scheduler and its ResultVoice or error message goes to VoiceResultObserver.
        if (TextUtils.isEmpty(entity.getId())) {
            VoiceResultObserver observer = new VoiceResultObserver(recordPresenter, entity);
            Observable.just("").map(new VoiceResultMapper(recordPresenter, entity)).subscribeOn(BackgroundScheduler.background())
                    .subscribe(o -> observer.onSuccess((ResultVoice) o), e -> observer.onError(((Throwable) e).getMessage()));
            return;
        }
        // The local voice goes to the fetcher; the voice it settles on (local or server) is turned
        // into the export text by the subscriber.
        final TextResultSubscriber subscriber = new TextResultSubscriber(recordPresenter, entity);
        // Fetcher errors are wrapped into an Exception because the subscriber's onError takes a
        // Throwable.
        ResultVoiceFetcher fetcher = new ResultVoiceFetcher(recordPresenter, entity, new EmptyListener<ResultVoice>() {
            @Override
            public void onSuccess(ResultVoice voice) {
                subscriber.onNext(voice);
            }

            @Override
            public void onError(String msg) {
                subscriber.onError(new Exception(msg));
            }
        });
        // IdResultMapper runs on the background scheduler, and its result goes to the fetcher.
        Observable.just("").map(new IdResultMapper(recordPresenter, entity)).subscribeOn(BackgroundScheduler.background()).subscribe(fetcher);
    }

    public static String formatDuration(long dur) {
        // Bytes become milliseconds, then whole seconds, by integer division; at 32 bytes per
        // millisecond, 100000 bytes gives 3125 ms and 3 seconds.
        long secs = dur / AudioConfig.getInstance().getBytesPerMillisecond() / 1000;
        String time = AppUtils.formatSeconds(secs);
        return time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed if still showing, then released and set to null, so a later call finds nothing
        // to release.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog.release();
            dialog = null;
        }
    }

    /**
     * Set by filterList: true only while the live header is attached.
     */
    public boolean recording = false;

    /**
     * 计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTime(RecordProgressEvent event) {
        // The timer is updated only while a recording header exists and the page is visible to the
        // user.
        if (!recording) return;
        if (userVisible) {
            timerView.setText(formatDuration(event.recordedBytes));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveLiveEvent(LiveSavedEvent event) {
        if (adapter != null) {
            // Copies the server record id onto each row with the event's app file id, so later
            // deletes, renames and Word export find a non-empty id.
            for (ConvertRecordEntity record : adapter.getData()) {
                if (event.appFileId.equals((record.getAppFileID()))) {
                    record.setId(event.recordId);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for onRecordTime.
        userVisible = isVisibleToUser;


    }

    /**
     * 通过eventbus修改成功的通知消息
     */
    @Subscribe
    public void editVoiceNameEvent(VoiceNameChangedEvent event) {
        // With no threadMode given, EventBus delivers this on the posting thread.
        updateVoiceName(event.appFileID, event.voiceName);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // All storage permissions are checked again, because only part of them may have been
        // granted.
        if (requestCode == 102 && PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS)) {
            processPendingEntity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 102) {
            // Denials for request 102 are handed to checkPermissionDenied.
            checkPermissionDenied(this, perms);
        }
    }

    public void shareFile(String path) {
        // A null or empty path, or a path that is not a regular file, gives a toast and nothing is
        // shared.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            ToastUtil2.show("文件不存在");
            return;
        }
        final ArrayList<File> shareList = new ArrayList<>();
        shareList.add(new File(path));
        AppUtils.shareFiles(context, shareList);
    }
}
