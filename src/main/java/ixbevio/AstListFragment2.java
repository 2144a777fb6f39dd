/*
 * Shows the user's recorded-audio transcription records in a pull-to-refresh list and sends every
 * row action (open, rename, delete, transcribe, export) to one RecordPresenter2, which
 * createPresenter makes. initData sets up the adapter and click handling, starts a 15-second poll
 * that repeats itself and asks for the status of records in voice status 2 or 4, and triggers the
 * first sync. onDestroy stops that poll and releases any export dialog. Most row updates find the
 * target row by a non-empty appFileID, accept it when its id is empty or equal to the incoming id,
 * patch that entity in place and refresh only its adapter position. The separate menu and rename
 * listener classes reach this fragment's presenter and context through the static helpers at the
 * end.
 */
package ixbevio;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionMenuDialog;
import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.AstRouter;
import unnamed.BackgroundScheduler;
import unnamed.BaseContactAdapter;
import unnamed.BaseDialog;
import unnamed.BasePresenter;
import unnamed.DateUtils;
import unnamed.EventBus3;
import unnamed.ExportDialog;
import unnamed.FileUtils;
import io.reactivex.Observable;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import unnamed.R;
import unnamed.RecordListAdapter;
import unnamed.RecordPresenter2;
import unnamed.CacheLoader;
import unnamed.CacheObserver;
import unnamed.DetailMapper;
import unnamed.EntityCallback;
import unnamed.FetchObserver;
import unnamed.RefreshObserver;
import unnamed.SaveCallback;
import unnamed.RecordTimeEvent;
import unnamed.RenameDialog;
import unnamed.ResToast;
import unnamed.SaveRecordEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil2;
import unnamed.UpdateRecordEvent;
import unnamed.VoiceNameChangedEvent;

public final class AstListFragment2 extends PresenterFragment
        implements PermissionChecker2.PermissionCallbacks {

    public TextView tipView;
    public RecyclerView recyclerView;
    public RecordListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public View realTimeView;
    public TextView timerView;
    public TextView nameView;
    public TextView timeView;
    /**
     * Mirrors setUserVisibleHint; onRecordTime uses it to skip timer updates while the page is not
     * visible.
     */
    public boolean userVisible;
    public boolean recordingActive;
    /**
     * Id of the record whose next button was tapped in voice status 1. loadRecordAudio reads it,
     * also after a permission grant for request code 102, so it must be set before the permission
     * request starts.
     */
    public String currentVoiceId;

    /**
     * Email export dialog that is open now. The email menu case stores it through setExportDialog,
     * and onDestroy dismisses and releases it. The search and share callbacks fetch it through
     * getExportDialog when they fire, so they always act on the current dialog.
     */
    public ExportDialog exportDialog;

    // 每 15s 查询转写中记录的状态
    public Runnable pollTask = new Runnable() {
        // Gathers the ids of presenter records in status 2 or 4 and queries them in one call, then
        // reposts itself. The repost also happens when the presenter is null or nothing matched,
        // so the loop only ends when onDestroy removes it.
        @Override
        public void run() {
            if (pollPresenter(AstListFragment2.this) != null) {
                RecordPresenter2 recordPresenter = (RecordPresenter2) statusPresenter(AstListFragment2.this);
                String ids = "";
                for (ConvertRecordEntity entity : recordPresenter.records) {
                    if (entity.getVoiceStatus() != 2 && entity.getVoiceStatus() != 4) {
                        continue;
                    }
                    // Ids are joined with a leading comma that substring(1) later drops. For
                    // example, records a (status 2), b (status 3) and c (status 4) give ",a,c",
                    // and the query gets "a,c".
                    ids = ids + "," + entity.getId();
                }
                RefreshObserver refreshCallback = new RefreshObserver(recordPresenter);
                // With no record in those statuses the query is skipped, but the timer below still
                // reschedules.
                if (!TextUtils.isEmpty(ids)) {
                    EventBus3.queryRecords(ids.substring(1), refreshCallback);
                }
            }
            handler.postDelayed(pollTask, 15_000);
        }
    };
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * the fragment. pollTask only touches it inside run, so declaring it after pollTask does no
     * harm.
     */
    public Handler handler = new Handler();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_ast_list;
    }

    @Override
    public final void setupViews(View view) {
        super.setupViews(view);
        tipView = view.findViewById(R.id.tv_tip);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public final BasePresenter createPresenter() {
        // One presenter instance serves the whole screen. The static helpers at the end all return
        // this same object under different names.
        return new RecordPresenter2(this);
    }

    @Override
    public final void initData() {
        // 每 15s 刷新
        handler.postDelayed(pollTask, 15_000);

        // The adapter is assigned inside the call so that the layout manager override below can
        // read the field.
        recyclerView.setAdapter(adapter = new RecordListAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is refused while the adapter reports it is loading.
                return super.canScrollVertically() && !adapter.isLoading();
            }
        });
        adapter.bindToRecyclerView(recyclerView);

        // Dispatches row child clicks by view id. The position is a data index for getItem.
        adapter.onItemChildClickListener = new BaseContactAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseContactAdapter baseAdapter, View view, int position) {
                ConvertRecordEntity item = (ConvertRecordEntity) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.bt_item) {
                    AstRouter.openAudioTranslateDetail(playContext(AstListFragment2.this), item.getId(), item);
                } else if (id == R.id.bt_rename) {
                    showRenameDialog(AstListFragment2.this, item);
                } else if (id == R.id.bt_delete) {
                    showDeleteMenu(AstListFragment2.this, item);
                } else if (id == R.id.tv_next) {
                    // The next button takes one of three paths. A transformable record with a
                    // server id and no cached audio goes to the language menu, but only if its
                    // voice file exists. A transformable record without an id, or with cached
                    // audio, is loaded through the cache pipeline. A record in voice status 1
                    // loads its audio, asking for storage permissions first if they are missing.
                    if (item.canTransform()) {
                        if (!TextUtils.isEmpty(item.getId())
                                && !item.isHaveAudioRecordCache()) {
                            File file = new File(item.getVoiceFilePath());
                            // If the local voice file is missing, a toast shows and no language
                            // menu opens.
                            if (!file.exists()) {
                                ToastUtil2.showRes(R.string.audio_file_not_exist);
                                return;
                            }
                            showLanguageMenu(AstListFragment2.this, position, item);
                        } else {
                            RecordPresenter2 recordPresenter = (RecordPresenter2) audioPresenter(AstListFragment2.this);
                            String appFileID = item.getAppFileID();
                            SaveCallback saveCallback = new SaveCallback(recordPresenter, appFileID);
                            CacheObserver cacheObserver = new CacheObserver(recordPresenter, saveCallback);
                            // CacheLoader runs in map under BackgroundScheduler.ioToMain, and
                            // CacheObserver receives the result together with SaveCallback. The
                            // loader and the callback are both keyed by this record's appFileID.
                            Observable.just("")
                                    .map(new CacheLoader(recordPresenter, appFileID))
                                    .compose(BackgroundScheduler.ioToMain())
                                    .subscribe(cacheObserver);
                        }
                    } else if (item.getVoiceStatus() == 1) {
                        // Stored before the permission check so that loadRecordAudio finds the
                        // same record either now or after the grant callback.
                        currentVoiceId = item.getId();
                        if (PermissionChecker2.hasPermissions(permissionContext(AstListFragment2.this), BaseActivity.STORAGE_PERMISSIONS)) {
                            loadRecordAudioFor(AstListFragment2.this);
                        } else {
                            // A rationale dialog shows first. Only confirming it requests the
                            // permissions, with request code 102, which both permission callbacks
                            // filter on.
                            BaseDialog baseDialog = new AlertDialogBuilder(renameContext(AstListFragment2.this))
                                    .setMessage("你说我记需要访问您的麦克风权限和SD卡读写权限", "权限开启后将用于你说我记的录音功能以及保存录音文件");
                            baseDialog.callback = new BaseDialog.DialogCallback() {
                                @Override
                                public boolean onConfirm() {
                                    PermissionHelper.requestPermissions2(AstListFragment2.this,
                                            102, BaseActivity.STORAGE_PERMISSIONS);
                                    return true;
                                }
                            };
                            baseDialog.show();
                        }
                    }
                }
            }
        };

        // Shows the spinner for the initial sync; cancelLoading turns it off again.
        refreshLayout.setRefreshing(true);
        // Pull-to-refresh calls syncRecords with true, while the first load just below passes
        // false.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RecordPresenter2) renamePresenter(AstListFragment2.this)).syncRecords(true);
            }
        });

        ((RecordPresenter2) presenter).syncRecords(false);

        // ── 构建录音中行的占位视图 ──
        realTimeView = View.inflate(context, R.layout.item_ast, null);
        // Builds a placeholder row from item_ast. It hides the duration, delete, rename and next
        // controls, shows the real-time section, and keeps the timer, name and time views in
        // fields for later updates.
        realTimeView.findViewById(R.id.tv_duration).setVisibility(View.GONE);
        realTimeView.findViewById(R.id.tv_duration).setVisibility(View.GONE);
        realTimeView.findViewById(R.id.bt_delete).setVisibility(View.GONE);
        realTimeView.findViewById(R.id.bt_rename).setVisibility(View.GONE);
        realTimeView.findViewById(R.id.tv_next).setVisibility(View.GONE);
        realTimeView.findViewById(R.id.llRealTime).setVisibility(View.VISIBLE);
        timerView = (TextView) realTimeView.findViewById(R.id.tvTimer);
        nameView = (TextView) realTimeView.findViewById(R.id.tv_name);
        timeView = (TextView) realTimeView.findViewById(R.id.tv_time);

        realTimeView.setOnClickListener(new BackClickListener2(AstListFragment2.this));
        // Seeds the timer with the current second count so it is not blank before the first
        // RecordTimeEvent arrives.
        timerView.setText(AppUtils.formatDuration(RecordAudioFragment.Companion.getSecondCount()));
    }

    /**
     * Runs on the main thread and updates the placeholder timer only while recordingActive and
     * userVisible are both true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRecordTime(RecordTimeEvent event) {
        if (recordingActive && userVisible) {
            recordingActive = true;
            timerView.setText(AppUtils.formatDuration(event.elapsedSeconds));
        }
    }

    /**
     * Offers ids 1 and 2. LanguageMenuListener maps the chosen id to a language code and uses
     * position to refresh the row afterwards.
     */
    public static void showLanguageMenu(final AstListFragment2 fragment, final int position, final ConvertRecordEntity item) {
        List<IconItem> list = new ArrayList<IconItem>();
        list.add(new IconItem(1, "中文"));
        list.add(new IconItem(2, "英文"));
        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(fragment.context, list);
        actionMenuDialog.menuItemClickListener = new LanguageMenuListener(fragment, item, position);
        actionMenuDialog.show();
    }

    /**
     * Pre-fills the dialog with the current name; RenameListener checks and submits the new one.
     */
    public static void showRenameDialog(final AstListFragment2 fragment, final ConvertRecordEntity item) {
        RenameDialog renameDialog = new RenameDialog(fragment.context, item.getVoiceName());
        renameDialog.callback = new RenameListener(fragment, item);
        renameDialog.show();
    }

    /**
     * Full delete (262) is always offered. Audio-only delete (263) is added only when
     * item.voiceExists() is true.
     */
    public static void showDeleteMenu(final AstListFragment2 fragment, final ConvertRecordEntity item) {
        List<IconItem> iconMenus = new ArrayList<IconItem>();
        iconMenus.add(new IconItem(262, "删除录音和转写记录"));
        if (item.voiceExists()) {
            iconMenus.add(new IconItem(263, "删除录音"));
        }
        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(fragment.context, iconMenus);
        actionMenuDialog.menuItemClickListener = new DeleteMenuListener(fragment, item);
        actionMenuDialog.show();
    }

    /**
     * 导出菜单项点击监听器
     */
    private ActionMenuDialog.OnMenuItemClickListener exportMenuListener(final AstListFragment2 fragment,
                                                                         final ConvertRecordEntity item, final String text) {
        // Handles the menu built by showExportMenu. Every id, unknown ones included, reaches the
        // tracking call "6" after the switch, and the click always returns true.
        return new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(IconItem iconMenu) {
                switch (iconMenu.getId()) {
                    case 264: { // 复制文本
                        AppUtils.copyToClipboard(copyContext(fragment), text);
                        ToastUtil2.show("内容已复制到剪切板");
                        break;
                    }
                    case 265: { // TXT导出
                        // Writes the text to a file named from the voice name and shares it with
                        // sendFile. It tracks "10" before the common "6".
                        String filePath = FileUtils.writeTextFile(AppUtils.toFileName(item.getVoiceName()), text);
                        fragment.sendFile(filePath);
                        //导出txt
                        EventBus3.track(item.getId(), "10");
                        break;
                    }
                    // Ids 266 and 268 both show progress and call openWordFile, and they differ
                    // only in the boolean they pass. showExportMenu offers 268 only for one
                    // package name.
                    case 266: { // Word导出
                        fragment.showProgress("正在生成word文件");
                        ((RecordPresenter2) exportWordPresenter(fragment)).openWordFile(item, false);
                        break;
                    }
                    // The text listener searches contacts for the typed address. The list listener
                    // builds a ShareWithEmail from the entries picked in the dialog and calls
                    // shareByEmail. Results and errors for both go back to the dialog.
                    case 267: { // 邮件导出
                        ExportDialog.OnTextListener textListener = new ExportDialog.OnTextListener() {
                            @Override
                            public void onText(String email) {
                                //搜索邮箱联系人
                                getExportDialog(fragment).showSearching();
                                ((RecordPresenter2) txtPresenter(fragment)).searchContacts(email, new BasePresenter.SuccessCallback<List<ContactUserEntity>>() {
                                    @Override
                                    public void onSuccess(List<ContactUserEntity> o) {
                                        getExportDialog(fragment).showSearchResult(o, email);
                                    }
                                }, new BasePresenter.ErrorCallback2() {
                                    @Override
                                    public void onError(String str) {
                                        getExportDialog(fragment).showSearchError(str);
                                    }
                                });
                            }
                        };

                        ExportDialog.OnListListener listListener = new ExportDialog.OnListListener() {
                            @Override
                            public void onList(List data) {
                                // The request carries this record's id, source data type 2, type
                                // 0, the current user id and the share name. data is the list the
                                // dialog hands over.
                                ShareWithEmail shareWithEmail = new ShareWithEmail();
                                shareWithEmail.setShareName(AppUtils.getShareName());
                                shareWithEmail.setSourceDataType(2);
                                shareWithEmail.setType(0);
                                shareWithEmail.setSourceDataId(item.getId());
                                shareWithEmail.setUserId(AppUtils.getUserId());
                                shareWithEmail.setDetails(data);

                                ((RecordPresenter2) emailPresenter(fragment)).shareByEmail(shareWithEmail,
                                        new BasePresenter.SuccessCallback<List<ShareWithEmail.SharewithDto>>() {
                                            @Override
                                            public void onSuccess(List<ShareWithEmail.SharewithDto> list) {
                                                getExportDialog(fragment).showShareSuccess(list);
                                            }
                                        }, new BasePresenter.ErrorCallback2() {
                                            @Override
                                            public void onError(String msg) {
                                            getExportDialog(fragment).showShareError(msg);
                                        }
                                    });
                            }
                        };
                        // Stored before it is shown so that onDestroy can dismiss and release it.
                        // requireNonNull throws if the fragment has no activity at this point.
                        setExportDialog(fragment, new ExportDialog((Context) Objects.requireNonNull(fragment.getActivity()), textListener, listListener));
                        getExportDialog(fragment).show();
                        //获取联系人列表
                        RecordPresenter2 contactsPresenter = (RecordPresenter2) exportPresenter(fragment);
                        // Once the dialog is visible, the full contact list is fetched and shown
                        // in it.
                        BasePresenter.SuccessCallback<List<ContactUserEntity>> contactsCallback = new BasePresenter.SuccessCallback<List<ContactUserEntity>>() {
                            @Override
                            public void onSuccess(List<ContactUserEntity> list) {
                                getExportDialog(fragment).showContacts(list);
                            }
                        };
                        BasePresenter.ErrorCallback errorCallback = ToastUtil2::show;
                        contactsPresenter.fetchContacts(contactsCallback);
                        break;
                    }
                    case 268: {
                        fragment.showProgress("正在生成word文件");
                        ((RecordPresenter2) wordPresenter(fragment)).openWordFile(item, true);
                        break;
                    }
                }
                EventBus3.track(item.getId(), "6");
                return true;
            }
        };
    }

    /**
     * 显示导出菜单
     */
    public final void showExportMenu(final ConvertRecordEntity item) {
        // The export text is built from the translation results. When it is empty, a toast shows
        // and no menu opens.
        final String text = ResToast.buildText(item.getTranslateResultList());
        if (TextUtils.isEmpty(text)) {
            ToastUtil2.show("文本为空，不可导出");
            return;
        }
        List<IconItem> iconList = new ArrayList<IconItem>();
        // Menu order: custom export (only for one specific package name), email, Word (only when
        // the record has an id), TXT, copy.
        if (TextUtils.equals(context.getPackageName(), "com.mobile.moanew")) {
            iconList.add(new IconItem(268, AppUtils.getCustomExportTitle()));
        }
        iconList.add(new IconItem(267, "邮件导出"));
        if (!TextUtils.isEmpty(item.getId())) {
            iconList.add(new IconItem(266, "Word导出"));
        }
        iconList.add(new IconItem(265, "TXT导出"));
        iconList.add(new IconItem(264, "复制文本"));
        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(context, iconList);
        actionMenuDialog.menuItemClickListener = exportMenuListener(this, item, text);
        actionMenuDialog.show();
    }

    /**
     * For a saved record, finds the first row with the same non-empty appFileID whose id is empty
     * or equal to the event's id. It copies the status, id and target language over, clears the
     * audio-cache flag and refreshes only that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void saveRecordAudioEvent(SaveRecordEvent saveRecordEvent) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity entity = (ConvertRecordEntity) adapter.getData().get(i);
            if (!TextUtils.isEmpty(saveRecordEvent.record.getAppFileID()) && saveRecordEvent.record.getAppFileID().equals(entity.getAppFileID())) {
                if ((TextUtils.isEmpty(entity.getId())) || (entity.getId().equals(saveRecordEvent.record.getId()))) {
                    entity.setVoiceStatus(saveRecordEvent.record.getVoiceStatus());
                    // An empty id in the event keeps the row's current id, so a row never loses an
                    // id it already has.
                    if (!TextUtils.isEmpty(saveRecordEvent.record.getId())) {
                        entity.setId(saveRecordEvent.record.getId());
                    }
                    entity.setHaveAudioRecordCache(false);
                    if (!TextUtils.isEmpty(saveRecordEvent.record.getTargeLan())) {
                        entity.setTargeLan(saveRecordEvent.record.getTargeLanInt());
                    }
                    // Adapter positions count header views, so the data index is shifted. With one
                    // header, data index 0 is adapter position 1.
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    return;
                }
            }
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * Matches rows the same way as saveRecordAudioEvent. Instead of clearing the cache flag, it
     * stamps updateTime with the current time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void updateRecordAudioEvent(UpdateRecordEvent updateRecordEvent) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity entity = (ConvertRecordEntity) adapter.getData().get(i);
            if (!TextUtils.isEmpty(updateRecordEvent.record.getAppFileID()) && updateRecordEvent.record.getAppFileID().equals(entity.getAppFileID())) {
                if ((TextUtils.isEmpty(entity.getId())) || (entity.getId().equals(updateRecordEvent.record.getId()))) {
                    entity.setVoiceStatus(updateRecordEvent.record.getVoiceStatus());
                    if (!TextUtils.isEmpty(updateRecordEvent.record.getId())) {
                        entity.setId(updateRecordEvent.record.getId());
                    }
                    if (!TextUtils.isEmpty(updateRecordEvent.record.getTargeLan())) {
                        entity.setTargeLan(updateRecordEvent.record.getTargeLanInt());
                    }
                    entity.setUpdateTime(DateUtils.formatDate(new Date()));
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    return;
                }
            }
        }
    }

    /**
     * Does nothing when there is no currentVoiceId. Otherwise it reads that id once and passes it
     * to DetailMapper, FetchObserver and EntityCallback, which run under ioToMain, so a later
     * change to the field does not affect this request.
     */
    public final void loadRecordAudio() {
        if (TextUtils.isEmpty(currentVoiceId)) return;
        hideProgress();
        RecordPresenter2 p = (RecordPresenter2) presenter;
        String voiceId = currentVoiceId;
        EntityCallback detailCallback = new EntityCallback(p, voiceId);
        FetchObserver fetchObserver = new FetchObserver(p, voiceId, detailCallback);
        Observable.just("")
                .map(new DetailMapper(p, voiceId))
                .compose(BackgroundScheduler.ioToMain())
                .subscribe(fetchObserver);
    }

    /**
     * Passes the filter value to the presenter; nothing happens when there is no presenter.
     */
    public final void refreshRecord(final String from) {
        if (presenter != null) {
            ((RecordPresenter2) presenter).filterRecords(from);
        }
    }


    /**
     * First removes the first adapter row that matches fileId with an empty or equal id, hiding
     * the list once it becomes empty. Then it removes the first presenter record with that fileId,
     * which keeps the records the poll reads in step with the list.
     */
    public final void removeRecord(String recordId, String fileId) {
        int index;
        if (adapter != null) {
            for (index = 0; index < adapter.getData().size(); index++) {
                ConvertRecordEntity item = (ConvertRecordEntity) adapter.getData().get(index);
                if (!TextUtils.isEmpty(fileId) && fileId.equals(item.getAppFileID())) {
                    if ((TextUtils.isEmpty(item.getId())) || (item.getId().equals(recordId))) {
                        // Stops right after removing, because the indices after the removed row
                        // shift down by one.
                        adapter.remove(index);
                        recyclerView.setVisibility(adapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
                        break;
                    }
                }
            }
        }
        // This loop ignores recordId and also runs when the adapter is null. An empty fileId
        // matches nothing.
        for (index = 0; index < ((RecordPresenter2) presenter).records.size(); index++) {
            ConvertRecordEntity item = ((RecordPresenter2) presenter).records.get(index);
            if (!TextUtils.isEmpty(fileId) && fileId.equals(item.getAppFileID())) {
                ((RecordPresenter2) presenter).records.remove(index);
                break;
            }
        }
    }


    /**
     * Always shows the message. It then sets voice status 5 on the first row whose id equals
     * recordId and refreshes that row; an empty recordId changes no row.
     */
    public final void onUploadFailed(String recordId, String msg) {
        ToastUtil2.show("上传录音文件失败:" + msg);
        if (adapter != null) {
            for (int index = 0; index < adapter.getData().size(); index++) {
                ConvertRecordEntity item = (ConvertRecordEntity) adapter.getData().get(index);
                if (!TextUtils.isEmpty(recordId)) {
                    if (recordId.equals(item.getId())) {
                        item.setVoiceStatus(5);
                        adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Has no threadMode, so it is delivered on the thread that posts the event rather than on the
     * main thread like the other handlers. It renames the row that matches by appFileID with an
     * empty or equal id.
     */
    @Subscribe
    public final void editVoiceNameEvent(VoiceNameChangedEvent voiceNameEvent) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity entity = (ConvertRecordEntity) adapter.getData().get(i);
            if (!TextUtils.isEmpty(voiceNameEvent.appFileID) && voiceNameEvent.appFileID.equals(entity.getAppFileID())) {
                if ((TextUtils.isEmpty(entity.getId())) || (entity.getId().equals(voiceNameEvent.id))) {
                    ((ConvertRecordEntity) adapter.getData().get(i)).setVoiceName(voiceNameEvent.voiceName);
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    return;
                }
            }
        }
    }

    /**
     * Uses the same match and rename as editVoiceNameEvent, but the presenter side calls it
     * directly with the ids and the new name.
     */
    public final void updateVoiceName(String recordId, String fileId, String newName) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity entity = (ConvertRecordEntity) adapter.getData().get(i);
            if (!TextUtils.isEmpty(fileId) && fileId.equals(entity.getAppFileID())) {
                if ((TextUtils.isEmpty(entity.getId())) || (entity.getId().equals(recordId))) {
                    entity.setVoiceName(newName);
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    return;
                }
            }
        }
    }

    // ==================== PermissionCallbacks ====================

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks the whole storage permission set again, because the callback may report only some
        // of them. The audio loads only when all are held.
        if (requestCode == 102 && PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS)) {
            loadRecordAudio();
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only denials for this screen's request code 102 are passed on to checkPermissionDenied.
        if (requestCode == 102) {
            checkPermissionDenied(this, perms);
        }
    }

    // ==================== Fragment 基类覆写 ====================

    @Override
    public final void cancelLoading() {
        // Also stops the pull-to-refresh spinner. refreshLayout stays null until setupViews has
        // run.
        super.cancelLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // pollTask reposts itself every time, so it must be removed here; otherwise it keeps
        // running every 15 seconds after the fragment is destroyed.
        handler.removeCallbacks(pollTask);
        // Dismissed only if it is showing, but released and cleared whenever it exists.
        Dialog dialog = exportDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                exportDialog.dismiss();
            }
            exportDialog.release();
            exportDialog = null;
        }
    }

    /**
     * Shows the toast only when the fragment is visible to the user and its activity is either not
     * a TitleActivity or one in the foreground.
     */
    public final void showToastIfVisible(String msg) {
        if (getUserVisibleHint()) {
            if (!(getActivity() instanceof TitleActivity)
                    || ((TitleActivity) getActivity()).isInForeground()) {
                ToastUtil2.show(msg);
            }
        }
    }

    public final void shareLocalFile(String path) {
        // Shares only a path that names an existing regular file. An empty path, a missing file or
        // a directory gives a toast instead.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            ArrayList<File> list = new ArrayList<File>();
            list.add(new File(path));
            AppUtils.shareFiles(context, list);
        } else {
            ToastUtil2.show("文件不存在");
        }
    }

    /**
     * Unlike shareLocalFile, it shares the path without checking that the file exists.
     */
    public final void sendFile(String filePath) {
        ArrayList<File> fileList = new ArrayList<File>();
        fileList.add(new File(filePath));
        AppUtils.shareFiles(context, fileList);
    }

    /**
     * Matches by appFileID alone, re-initialises the entity's voice-exists flag and refreshes only
     * that row.
     */
    public final void markVoiceExists(String fileId) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ConvertRecordEntity entity = (ConvertRecordEntity) adapter.getData().get(i);
            if (!TextUtils.isEmpty(fileId) && fileId.equals(entity.getAppFileID())) {
                entity.initVoiceExists();
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                return;
            }
        }
    }

    /**
     * From here to the end, the helpers give the listener classes and anonymous callbacks access
     * to fields. Most return the shared presenter or context; setExportDialog stores the dialog
     * and returns it, and loadRecordAudioFor forwards to loadRecordAudio.
     */
    public static BasePresenter pollPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static BasePresenter statusPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static ExportDialog setExportDialog(AstListFragment2 fragment, ExportDialog dialog) {
        fragment.exportDialog = dialog;
        return dialog;
    }

    /**
     * Used by DeleteMenuListener for the audio-only delete dialog.
     */
    public static Context deleteAudioContext(AstListFragment2 fragment) {
        return fragment.context;
    }

    public static BasePresenter deleteAudioPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    /**
     * Used by DeleteMenuListener for the full delete dialog.
     */
    public static Context deleteContext(AstListFragment2 fragment) {
        return fragment.context;
    }

    public static BasePresenter deletePresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static ExportDialog getExportDialog(AstListFragment2 fragment) {
        return fragment.exportDialog;
    }

    public static Context copyContext(AstListFragment2 fragment) {
        return fragment.context;
    }

    public static BasePresenter wordPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static BasePresenter exportWordPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static BasePresenter exportPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static BasePresenter txtPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static BasePresenter emailPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    /**
     * Used by LanguageMenuListener to start the upload.
     */
    public static BasePresenter convertPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    /**
     * Used by RenameListener to submit a new name.
     */
    public static BasePresenter sharePresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    /**
     * Used by the pull-to-refresh listener.
     */
    public static BasePresenter renamePresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static Context renameContext(AstListFragment2 fragment) {
        return fragment.context;
    }

    public static BasePresenter audioPresenter(AstListFragment2 fragment) {
        return fragment.presenter;
    }

    public static Context playContext(AstListFragment2 fragment) {
        return fragment.context;
    }

    public static void loadRecordAudioFor(AstListFragment2 fragment) {
        fragment.loadRecordAudio();
    }

    public static Context permissionContext(AstListFragment2 fragment) {
        return fragment.context;
    }

}
