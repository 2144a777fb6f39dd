/*
 * Runs the main speech-transcription screen. The screen has a header of entry buttons, a nested
 * list of ongoing tasks, and a main list of recent records with empty and footer rows.
 * MainPresenter loads the data and calls back into the AstMainView methods. EventBus events,
 * delivered on the main thread, update the live-recording header, statuses and names, or trigger a
 * reload. An audio file handed in by intent first passes a storage-permission check (request code
 * 102), then a confirm dialog, then AudioImporter, which reports back through onFinished and
 * onError. Clicking an ongoing task stores the item and waits for storage permission if needed,
 * then routes it by record type through launchRecord.
 */
package com.evledex.asrsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import ixbevio.AudioTitles
import ixbevio.BaseMvpActivity
import ixbevio.BaseActivity
import ixbevio.AppPopupType
import ixbevio.RecordTitles
import com.evledex.asrsdk.bean.PopupInfoRequest
import com.evledex.asrsdk.bean.ast.AstRenameEvent
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.audiopicker.ui.LocalAudioFilePickerImportGuideActivity
import com.evledex.asrsdk.ui.voicequickinput.VoiceQuickInputActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiService
import unnamed.AppUtils
import unnamed.AstIsRecordingHelper
import unnamed.AstMainView
import unnamed.AstRecordItem
import unnamed.AstRouter
import unnamed.AudioFile
import unnamed.AudioFileParser
import unnamed.ImportListener
import unnamed.AudioImporter
import unnamed.AudioTranslateRecordEvent
import unnamed.BasePresenter
import unnamed.ClickUtils
import unnamed.ColorRes2
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import org.greenrobot.eventbus.EventBus
import unnamed.GuideConfig
import unnamed.HotwordGuidePopup
import unnamed.LayoutIds
import unnamed.LocalAudioScanner
import unnamed.MainPresenter
import unnamed.MainScheduler
import unnamed.NewFlagChangedEvent
import unnamed.PermissionChecker2
import unnamed.PermissionDialog
import unnamed.PermissionHelper
import unnamed.PopupGuideDialog
import unnamed.LocalCacheStore
import unnamed.RStrings
import unnamed.RealtimeRecordEvent
import unnamed.RecentRecordUpdateEvent
import unnamed.AudioConfig
import unnamed.RecordFinishedEvent
import unnamed.RecordListChangedEvent
import unnamed.RemoveTaskEvent
import unnamed.ResToast
import unnamed.ResourceIds
import unnamed.ScanConfigStore
import unnamed.StartRefreshEvent
import unnamed.ToastUtil2
import unnamed.UpdateNameEvent
import unnamed.VoiceReminderPopup
import unnamed.VoiceStatusEvent
import unnamed.WorkerSchedulers
import java.io.File

class AstMainActivity : BaseMvpActivity(), AstMainView, ImportListener, PermissionChecker2.PermissionCallbacks {

    companion object Launcher {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AstMainActivity::class.java))
        }

        /**
         * Routes a record by its type. Type 1 opens the result page. Type 2 opens the import
         * detail when fileType is 1, otherwise the audio-translate detail. Type 3 opens quick
         * input with the record id. Any other type shows a toast and opens nothing. For example,
         * type 2 with fileType 0 goes to openAudioTranslateDetail.
         */
        @JvmStatic
        fun launchRecord(context: Context, position: Int, item: ConvertRecordEntity) {
            val recordType = item.getRecordType()
            if (recordType != 1) {
                if (recordType != 2) {
                    if (recordType != 3) {
                        ToastUtil2.show("不支持的类型")
                        return
                    }
                    VoiceQuickInputActivity.start(context, item.getId())
                } else if (item.fileType == 1) {
                    AstRouter.openImportAudioDetail(context, item, position, false)
                } else {
                    AstRouter.openAudioTranslateDetail(context, item.id, item)
                }
            } else {
                AstRouter.openAstResult(context, item, position)
            }
        }
    }

    /**
     * Footer row of the recent list. onRecordsLoaded and onDataChanged show it exactly when
     * footerView is hidden.
     */
    private val emptyView by lazy {
        View.inflate(
            this,
            LayoutIds.layout_recent_empty,
            null
        )
    }
    /**
     * Title and info text views live inside headView, so reading them inflates headView on first
     * use.
     */
    private val recordTitleView by lazy { headView.findViewById<TextView>(ResourceIds.tv_record_title) }
    /**
     * The info text starts red, the same color as redColor, which the recording events use while
     * recording is in progress.
     */
    private val recordInfoView by lazy {
        headView.findViewById<TextView>(ResourceIds.tv_record_info).apply {
            setTextColor(
                ContextCompat.getColor(this@AstMainActivity, ColorRes2.color_red_CF4B5B)
            )
        }
    }
    /**
     * Reuses the record-row layout as the live-recording header of goingAdapter. The content,
     * button row and type views are hidden, so only the title and info lines remain.
     */
    private val headView by lazy {
        (View.inflate(this, LayoutIds.item_ast_record, null)).apply {
            findViewById<View>(ResourceIds.tv_content).visibility = View.GONE
            findViewById<View>(ResourceIds.ll_btn).visibility = View.GONE
            findViewById<View>(ResourceIds.llType).visibility = View.GONE
        }
    }
    /**
     * Footer text with one colored phrase. The span starts where symbol is found and ends
     * symbol.length later. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
     */
    private val footerView by lazy {
        (View.inflate(this, LayoutIds.layout_ast_list_footer, null)).apply {
            val content = findViewById<TextView>(ResourceIds.tv_allRecord)
            val symbol = "点击查看"
            val string = "仅展示近一个月数据，${symbol}全部历史数据"
            val tvAllRecord = SpannableString(string)
            val indexOf = string.indexOf(symbol)
            tvAllRecord.setSpan(ForegroundColorSpan(Color.parseColor("#ff477bff")),
                indexOf, indexOf + symbol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.text = tvAllRecord

        }
    }
    /**
     * Holds the entry buttons, the ongoing-task section and the section titles. It is added as
     * mAdapter's header, so it scrolls with the recent list.
     */
    private val mainHeadView by lazy {
        View.inflate(
            this,
            LayoutIds.layout_ast_main_head,
            null
        )
    }
    private val realtimeView by lazy { mainHeadView.findViewById<View>(ResourceIds.realtime_view) }
    private val audioTranslateView by lazy { mainHeadView.findViewById<View>(ResourceIds.audio_translate_view) }
    private val audioImportView by lazy { mainHeadView.findViewById<View>(ResourceIds.audio_import_view) }
    private val voiceShorthandView by lazy { mainHeadView.findViewById<View>(ResourceIds.voice_shorthand_view) }
    private val lineView1 by lazy { mainHeadView.findViewById<View>(ResourceIds.line_view1) }
    private val lineView2 by lazy { mainHeadView.findViewById<View>(ResourceIds.line_view2) }
    private val tvAllRecord by lazy { mainHeadView.findViewById<TextView>(ResourceIds.tvAllRecord) }
    /**
     * Vertical scrolling is turned off, so the nested ongoing list does not take scroll gestures
     * from the main list that contains it.
     */
    private val rvOngoingTask by lazy {
        mainHeadView.findViewById<RecyclerView>(ResourceIds.rvOngoingTask).apply {
            layoutManager = object : LinearLayoutManager(this@AstMainActivity) {
                override fun canScrollVertically() = false
            }
        }
    }
    private val tvGoingTask by lazy { mainHeadView.findViewById<TextView>(ResourceIds.tvGoingTask) }
    private val tvRecentTask by lazy { mainHeadView.findViewById<TextView>(ResourceIds.tvRecentTask) }


    /**
     * Info-text colors: red while recording, gray after a pause.
     */
    private val redColor by lazy { ContextCompat.getColor(this, ColorRes2.color_red_CF4B5B) }
    private val grayColor by lazy { ContextCompat.getColor(this, ColorRes2.color_gray_909ab2) }

    /**
     * mSelectedRecord and mPosition keep the clicked ongoing item while storage permission is
     * requested, so onPermissionsGranted can launch it afterwards.
     */
    private var mSelectedRecord: ConvertRecordEntity? = null
    private var mPosition: Int? = null
    /**
     * requestPopupInfo skips its query while this dialog is showing.
     */
    private var guideNeedDialog: PopupGuideDialog? = null
    /**
     * Adapter for the ongoing-task list. It is built with 0, while mAdapter comes from
     * createAdapter with 1.
     */
    private val goingAdapter = AstRecordItem(0)
    /**
     * Set to 1 by onGuideNeeded and showRecognizedText. Once it is above 0, onStart queries popup
     * info again each time the activity becomes visible.
     */
    private var scope: Int = 0
    /**
     * Last transcription type opened from the header buttons: 0 for the realtime button, 1 for
     * audio translate. onStart reuses it to reopen the transcription page.
     */
    private var mAudioType: Int = 0

    /**
     * Created on the first recognized text, then reused.
     */
    private var popWindow: VoiceReminderPopup? = null

    /**
     * Dismisses any earlier confirm dialog before creating a new one, so only the latest dialog is
     * kept in confirmDialog. A null title is shown decoded from an empty string. Any exception is
     * printed and swallowed, so onConfirm simply never runs.
     */
    private fun showImportConfirm(titleNameStr: String?, onConfirm: () -> Unit) {
        try {
            val confirmDialog = confirmDialog
            if (confirmDialog != null) {
                confirmDialog.dismiss()
            }

            val dialog = ConfirmDialog(this).setTitle("提示")
                .setMessage("您确定要导入“${AudioFile.decodeFileName(titleNameStr ?: "")}”这个音频吗？")
                .setOnConfirm { onConfirm() }

            this.confirmDialog = dialog
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var confirmDialog: ConfirmDialog? = null

    /**
     * Path or content URI parsed from the launching intent. Null or empty means there is nothing
     * to import.
     */
    private var fileName: String? = ""

    /**
     * 移除任务
     *
     * @param convertId   转写id
     * @param uploadLogId 上传id
     */
    private fun removeItem(adapter: AstRecordItem, convertId: String?, uploadLogId: String?) {
        // Removes only when a match exists. The position is an index into adapter.data, which
        // excludes header rows.
        val position = findItemPosition(adapter, convertId, uploadLogId)
        if (position != -1) {
            adapter.remove(position)
        }
    }

    /**
     * convertId takes precedence. When it is non-empty, only item.id is compared and appFileID is
     * ignored, even if nothing matches. Only when convertId is empty is uploadLogId compared with
     * appFileID. Both empty returns -1. Example: convertId "" with uploadLogId "u1" returns the
     * first index whose appFileID is "u1".
     */
    private fun findItemPosition(adapter: AstRecordItem, convertId: String?, uploadLogId: String?): Int {
        if (!TextUtils.isEmpty(convertId)) {
            var position = -1
            var index = 0
            val list = adapter.data
            for (item in list) {
                if (convertId == item.id) {
                    position = index
                    break
                }
                ++index
            }
            return position
        } else if (!TextUtils.isEmpty(uploadLogId)) {
            var position = -1
            var index = 0
            val list = adapter.data
            for (item in list) {
                if (uploadLogId == item.appFileID) {
                    position = index
                    break
                }
                ++index
            }
            return position
        }
        return -1
    }

    override fun getLayoutId(): Int {
        return LayoutIds.activity_ast_main_merge
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // creation runs.
        layoutStyle = 0
        super.onCreate(savedInstanceState)
        // Closes the screen when AppUtils reports it is not initialized.
        if (!AppUtils.isInitialized()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (presenter as MainPresenter).detach()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * While TranscriptionActivity reports itself active, returning to this screen reopens it with
     * the last chosen mAudioType.
     */
    override fun onStart() {
        super.onStart()
        if (scope > 0) {
            requestPopupInfo()
        }
        if (TranscriptionActivity.isActive) {
            AstRouter.openTranscription(mAudioType)
        }
    }

    /**
     * Handles a new file intent delivered to an already-running instance, the same way parseParams
     * does. Without permission, checkStoragePermission shows its dialog and the import resumes in
     * onPermissionsGranted with code 102.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        fileName = AudioFileParser.getInstance(this).parseIntent(intent)
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        if (checkStoragePermission()) {
            openRecordFile()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super<BaseMvpActivity>.onPermissionsDenied(requestCode, perms)
        // Both the item-click storage request and the import request (102) share the same denial
        // handling.
        if (requestCode == storageRequestCode || requestCode == 102) {
            checkPermissionDenied(this, perms)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super<BaseMvpActivity>.onPermissionsGranted(requestCode, perms)
        // Resumes the stored ongoing-item click. Request code 102 instead resumes importing
        // fileName.
        if (requestCode == storageRequestCode) {
            val position = mPosition!!
            val recordEntity = mSelectedRecord!!
            launchRecord(this, position, recordEntity)
        } else if (requestCode == 102) {
            openRecordFile()
        }
    }

    /**
     * Presenter callback: marks that popup info is needed and queries it right away.
     */
    override fun onGuideNeeded() {
        scope = 1
        requestPopupInfo()
    }

    /**
     * Works only in full mode. The popup is built with the first text only; the text from later
     * calls is not passed to an existing popup. It is shown again whenever it is not showing.
     */
    override fun showRecognizedText(text: String, isFinal: Boolean) {
        if (!AppUtils.isFullMode()) {
            return
        }
        scope = 1
        if (popWindow == null) {
            popWindow = VoiceReminderPopup(this@AstMainActivity, text)
        }

        if (!popWindow!!.isShowing)
            popWindow!!.showAsDropDown(window.decorView)
        popWindow!!.listener = object : VoiceReminderPopup.Listener() {
        }
    }

    /**
     * Asks the presenter for popup info for the APP_POPUP_ZYYZL_INDEX event.
     */
    fun requestPopupInfo() {
        if (guideNeedDialog?.isShowing == true) {
            return
        }
        val popupInfoRequest = PopupInfoRequest()
        popupInfoRequest.setEvent(AppPopupType.APP_POPUP_ZYYZL_INDEX.text)
        (presenter as MainPresenter).queryPopupInfo(popupInfoRequest)
    }

    private fun openSuggestPage() {
        AstSuggestActivity.start(this)
    }

    /**
     * Receives import failures from AudioImporter and the format check in openRecordFile.
     */
    override fun onError(throwable: Throwable) {
        ToastUtil2.showAt(throwable.message, Gravity.CENTER)
    }

    /**
     * The posted RecentRecordUpdateEvent is also received by this activity's
     * onRecentAudioRecordListUpdate, which starts the refresh spinner and reloads.
     */
    override fun onFinished() {
        ToastUtil2.showAt("导入成功,请查看最新记录", Gravity.CENTER)
        EventBus.getDefault().post(RecentRecordUpdateEvent())
    }

    @SuppressLint("SetTextI18n")
    override fun onGoingListUpdated(list: MutableList<ConvertRecordEntity>) {
        if (AstIsRecordingHelper.getInstance().isRecording()) {
            tvGoingTask.text = "进行中的任务（${list.size + 1}）"
            setFooterVisible(true)
        } else {
            tvGoingTask.text = "进行中的任务（${list.size}）"
            setFooterVisible(list.isNotEmpty())
        }
        goingAdapter.setNewData(list)
    }

    /**
     * Shows or hides the whole ongoing-task section of the main header: both divider lines, the
     * list and its title.
     */
    fun setFooterVisible(visible: Boolean) {
        lineView1.visibility = if (visible) View.VISIBLE else View.GONE
        rvOngoingTask.visibility = if (visible) View.VISIBLE else View.GONE
        tvGoingTask.visibility = if (visible) View.VISIBLE else View.GONE
        lineView2.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Initial-intent counterpart of onNewIntent: parses a file to import and starts the import
     * once storage permission is present.
     */
    override fun parseParams() {
        fileName = AudioFileParser.getInstance(this).parseIntent(intent)
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        if (checkStoragePermission()) {
            openRecordFile()
        }
    }

    override fun createAdapter(): AstRecordItem {
        // Adapter of the main recent-records list, used as mAdapter.
        return AstRecordItem(1)
    }

    override fun finishRefresh() {
        // Stops the pull-to-refresh spinner.
        findViewById<SwipeRefreshLayout>(ResourceIds.refreshLayout).isRefreshing = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        // The scan config is fetched on the io scheduler and handed to ScanConfigStore's callback
        // on the main thread. The local audio scan starts at once, without waiting for that
        // result.
        AppUtils.refreshConfig()
        ApiService.get().getSysValue("AST", "LocalAudioScanConfig")
            .subscribeOn(WorkerSchedulers.io())
            .observeOn(MainScheduler.main())
            .subscribe(ScanConfigStore.Companion.SaveCallback())
        LocalAudioScanner.scan()

        rootLayout.removeView(loadingView)

        if (!AppUtils.isFullMode()) {
            AppUtils.isLiteMode()
        }
        findViewById<ImageView>(ResourceIds.ivMore).visibility = View.VISIBLE
        ClickUtils.clicks(findViewById<ImageView>(ResourceIds.ivMore)) {
            showMoreMenu()
        }
        ClickUtils.clicks(findViewById<ImageView>(ResourceIds.iv_back)) {
            finish()
        }

        // Header first, then the empty view, then footerView. The footer stays hidden until
        // records are known. All of this is attached before the adapter is set on rvMain.
        mAdapter.addHeaderView(mainHeadView)
        mAdapter.addFooterView(emptyView)
        mAdapter.addFooterView(footerView)
        footerView.visibility = View.GONE
        findViewById<RecyclerView>(ResourceIds.rvMain).adapter = mAdapter
        findViewById<RecyclerView>(ResourceIds.rvMain).layoutManager =
            object : LinearLayoutManager(this) {
                // Vertical scrolling of the main list follows the base class isScrollEnabled flag at
                // each scroll request.
                override fun canScrollVertically() = this@AstMainActivity.isScrollEnabled
            }

        tvRecentTitle.text = "你说我记"
        // mAudioType is stored before opening, so onStart can reopen the same type while
        // TranscriptionActivity is active.
        ClickUtils.clicks(realtimeView) {
            mAudioType = 0
            AstRouter.openTranscription(mAudioType)
        }

        ClickUtils.clicks(audioTranslateView) {
            mAudioType = 1
            AstRouter.openTranscription(mAudioType)
        }

        ClickUtils.clicks(audioImportView) {
            context.startActivity(Intent(context, LocalAudioFilePickerImportGuideActivity::class.java))
        }
        ClickUtils.clicks(voiceShorthandView) {
            VoiceQuickInputActivity.start(context, null)
        }

        ClickUtils.clicks(tvAllRecord) {
            VoiceListActivity.start(this)
        }

        ClickUtils.clicks(footerView) {
            VoiceListActivity.start(this)
        }

        setupAdapter(goingAdapter)

        // Stores the clicked position and entity so a later permission grant can reuse them, then
        // checks permission and launches.
        ClickUtils.itemClicks(goingAdapter) { _, position ->
            mPosition = position
            mSelectedRecord = goingAdapter.data[position]
            val selectedPosition = mPosition!!
            val recordEntity = mSelectedRecord!!
            handleRecordItemClick(this@AstMainActivity, selectedPosition, recordEntity)
        }


        // Live-recording header for goingAdapter, hidden until a recording event calls showHeader.
        goingAdapter.addHeaderView(headView)
        headView.visibility = View.GONE

        // Binds the ongoing adapter to its nested list before the first load.
        goingAdapter.bindToRecyclerView(rvOngoingTask)
        (presenter as MainPresenter).loadData()

        findViewById<SwipeRefreshLayout>(ResourceIds.refreshLayout).setOnRefreshListener {
            onRefreshRequested()
        }
        // The ongoing section stays hidden until the presenter or a recording event reports a
        // task.
        setFooterVisible(false)
        ClickUtils.clicks(findViewById<ImageView>(ResourceIds.ivToTop)) {
            findViewById<RecyclerView>(ResourceIds.rvMain).smoothScrollToPosition(0)
        }
        findViewById<ImageView>(ResourceIds.ivToTop).visibility = View.GONE
        // Estimates the scroll offset as the first visible position times that row's height, minus
        // its top. Position 0 with top -30 gives 30, which shows the to-top button. Position 0
        // with top 0 gives 0, which hides it. When no view is found, height and top fall back to
        // 0, so the offset is 0 and the button is hidden.
        findViewById<RecyclerView>(ResourceIds.rvMain).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val rvMain = findViewById<RecyclerView>(ResourceIds.rvMain)
                if (rvMain.layoutManager != null) {
                    //获取第一个可见view的位置
                    val firstItemPosition =
                        (findViewById<RecyclerView>(ResourceIds.rvMain).layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    //获取第一个可见view
                    val firstVisibleItemView =
                        (findViewById<RecyclerView>(ResourceIds.rvMain).layoutManager as LinearLayoutManager)
                            .findViewByPosition(firstItemPosition)

                    val height = firstVisibleItemView?.height ?: 0
                    val top = firstVisibleItemView?.top ?: 0

                    val i = firstItemPosition * height - top
                    if (i <= 0) {
                        findViewById<ImageView>(ResourceIds.ivToTop).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(ResourceIds.ivToTop).visibility = View.VISIBLE
                    }
                }
            }
        })
        // The presenter is told the hotword guide is done either way: immediately here, or when
        // the guide is dismissed. The guide is posted 100 ms later on the to-top view.
        if (GuideConfig.shouldShowHotwordGuide()) {
            findViewById<ImageView>(ResourceIds.ivToTop).postDelayed({ showHotwordGuide() }, 100L)
        } else {
            (presenter as MainPresenter).onHotwordGuideDone()
        }
    }

    /**
     * 展示热词引导
     */
    private fun showHotwordGuide() {
        AppUtils.isLiteMode()
        // Tapping through the guide opens the suggestion page.
        val guideDialog = HotwordGuidePopup(this) { openSuggestPage() }
        // On dismiss, restores the activity window alpha to 1, stores should_show_hotword_guide as
        // false, then notifies the presenter.
        guideDialog.setOnDismissListener {
            val attributes = guideDialog.activity.window.attributes
            attributes.alpha = 1f
            guideDialog.activity.window.attributes = attributes
            LocalCacheStore.put("should_show_hotword_guide", false)
            (presenter as MainPresenter).onHotwordGuideDone()
        }
        guideDialog.showAsDropDown(window.decorView)
    }

    /**
     * 主动刷新
     */
    private fun onRefreshRequested() {
        (presenter as MainPresenter).loadData()
    }

    /**
     * Updates the first item whose appFileID matches. Adapter positions include header rows, so
     * headerLayoutCount is added: with 1 header and data index 2, row 3 is refreshed.
     */
    private fun setRecordVoiceStatus(adapter: AstRecordItem, appFileId: String, status: Int) {
        val index = adapter.data.firstOrNull { it.appFileID == appFileId }
        if (index != null) {
            index.setVoiceStatus(status)
            adapter.notifyItemChanged(adapter.headerLayoutCount + adapter.data.indexOf(index))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onDataChanged() {
        if (mAdapter.data.isEmpty()) {
            footerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            tvRecentTask.text = "近期记录"
        } else {
            tvRecentTask.text = "近期记录（${mAdapter.data.size}）"
            footerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCompleteList(list: List<ConvertRecordEntity>) {
        for (entity in list) {
            val item = goingAdapter.data.firstOrNull { entity.id == it.id }
            item?.setVoiceStatus(entity.getVoiceStatus())
            val item2 = mAdapter.data.firstOrNull { entity.id == it.id }
            item2?.setVoiceStatus(entity.getVoiceStatus())
        }
        goingAdapter.notifyDataSetChanged()
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onFailedList(list: List<ConvertRecordEntity>) {
        for (entity in list) {
            val item = goingAdapter.data.firstOrNull { entity.id == it.id }
            item?.setVoiceStatus(entity.getVoiceStatus())
            val item2 = mAdapter.data.firstOrNull { entity.id == it.id }
            item2?.setVoiceStatus(entity.getVoiceStatus())
        }
        goingAdapter.notifyDataSetChanged()
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onRecordsLoaded(list: List<ConvertRecordEntity>) {
        if (list.isNotEmpty()) {
            mAdapter.setNewData(list)
            tvRecentTask.text = "近期记录（${list.size}）"
            footerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else {
            footerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            tvRecentTask.text = "近期记录"
        }
    }

    /**
     * Launches right away when the storage permissions are already granted. Otherwise a dialog
     * asks first; its confirm requests the permissions with storageRequestCode, and the result
     * comes back through onPermissionsGranted or onPermissionsDenied.
     */
    private fun handleRecordItemClick(
        activity: AstMainActivity,
        position: Int,
        recordEntity: ConvertRecordEntity
    ) {
        if (PermissionChecker2.hasPermissions(
                activity.context,
                *BaseActivity.STORAGE_PERMISSIONS
            )
        ) {
            launchRecord(activity, position, recordEntity)
            return
        }

        val dialog = PermissionDialog(activity.context, activity.storageRequestCode)
            .setTitleRes(RStrings.permission_request_sdcard)
            .setMessageRes(RStrings.permission_read_sdcard)

        dialog.confirmListener = View.OnClickListener { _ ->
            ResToast.show(RStrings.sdcard)
            PermissionHelper.requestPermissions2(activity, activity.storageRequestCode, *BaseActivity.STORAGE_PERMISSIONS)
        }

        dialog.show()
    }

    /**
     * 导入外部音频文件
     */
    private fun openRecordFile() {
        val file = fileName ?: return
        val title = file
            .split("/")
            .lastOrNull() ?: return
        if (file.startsWith("content://")) {
            showImportConfirm(title) {
                val uri = Uri.parse(fileName)
                AudioImporter.importFromUri(this@AstMainActivity, uri, this@AstMainActivity)
            }
            return
        }

        val audioFile = AudioFileParser.getInstance(context).parse(File(file))
        if (audioFile == null) {
            onError(Throwable("请选择符合规格的音频文件，详情请查看外部音频导入规则"))
            return
        }

        showImportConfirm(title) {
            AudioImporter.importAudioFile(this@AstMainActivity, audioFile, this@AstMainActivity)
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it shows a
     * dialog and returns false, so callers stop and wait for the permission callback with code
     * 102. Cancelling the dialog closes the activity.
     */
    private fun checkStoragePermission(): Boolean {
        if (PermissionChecker2.hasPermissions(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        ) {
            return true
        } else {
            val dialog = PermissionDialog(this, 102)
            dialog.setTitleRes(RStrings.permission_request_sdcard)
                .setMessageRes(RStrings.permission_ast_record)
            dialog.cancelListener = View.OnClickListener { _ ->
                dialog.dismiss()
                ToastUtil2.showAt("该功能必须要获取SDCard权限才能使用", Gravity.CENTER)
                finish()
            }
            dialog.confirmListener = View.OnClickListener { _ ->
                ResToast.show(RStrings.sdcard)
                PermissionHelper.requestPermissions2(this@AstMainActivity, 102, "android.permission.WRITE_EXTERNAL_STORAGE")
            }
            dialog.show()
            return false
        }
    }

    /**
     * 展示进行中的录音条目
     * @param recordType 0 实时录音 1 音频转写
     */
    @SuppressLint("SetTextI18n")
    fun showHeader(recordType: Int) {
        headView.visibility = View.VISIBLE
        ClickUtils.clicks(headView) {
            AstRouter.openTranscription(recordType)
        }
        setFooterVisible(true)
        tvGoingTask.text = "进行中的任务（${goingAdapter.data.size + 1}）"
        when (recordType) {
            0 -> {
                recordTitleView.text = RecordTitles.REALTIME
            }
            else -> {
                recordTitleView.text = AudioTitles.currentTitle()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecordListChangedEvent) {
        (presenter as MainPresenter).loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemoveTaskEvent) {
        removeItem(goingAdapter, event.convertId, event.uploadLogId)
        removeItem(mAdapter, event.convertId, event.uploadLogId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onEvent(event: RealtimeRecordEvent) {
        if (AstIsRecordingHelper.getInstance().isRecording()) {
            showHeader(0)
            if (event.status == 0) {
                recordInfoView.setTextColor(redColor)
                recordInfoView.text = "正在录音 " +
                        AppUtils.formatDuration(event.dataLength / AudioConfig.getInstance().getBytesPerMillisecond() / 1000L)
                return
            }
            recordInfoView.setTextColor(grayColor)
            // Keeps the duration from the previous text by taking the part after its first space.
            // "正在录音 00:12" becomes "已暂停 00:12". A repeated pause keeps the same value, since "已暂停
            // 00:12" also splits at index 1. If the text holds no space yet, the duration is left
            // empty.
            recordInfoView.text = "已暂停 " + recordInfoView.text.toString().split(" ").getOrElse(1) { "" }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartRefreshEvent) {
        findViewById<SwipeRefreshLayout>(ResourceIds.refreshLayout).isRefreshing = true
        (presenter as MainPresenter).loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onEvent(event: AudioTranslateRecordEvent) {
        if (AstIsRecordingHelper.getInstance().isRecording()) {
            showHeader(1)
            if (event.status == 0) {
                recordInfoView.setTextColor(redColor)
                recordInfoView.text = "正在录音 " + AppUtils.formatDuration(event.duration)
                return
            }
            recordInfoView.setTextColor(grayColor)
            recordInfoView.text = "已暂停 " + recordInfoView.text.toString().split(" ").getOrElse(1) { "" }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun onEvent(event: RecordFinishedEvent) {
        headView.visibility = View.GONE
        setFooterVisible(goingAdapter.data.isNotEmpty())
        tvGoingTask.text = "进行中的任务（${goingAdapter.data.size}）"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewFlagChangedEvent(event: NewFlagChangedEvent) {
        val goingItem = BaseMvpActivity.findNewFlagItem(goingAdapter, event)
        val recentItem = BaseMvpActivity.findNewFlagItem(mAdapter, event)
        val entity = goingItem ?: recentItem ?: return
        (presenter as MainPresenter).updateNewFlag(entity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecentAudioRecordListUpdate(event: RecentRecordUpdateEvent) {
        findViewById<SwipeRefreshLayout>(ResourceIds.refreshLayout).isRefreshing = true
        (presenter as MainPresenter).loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateConvertRecordVoiceStatus(event: VoiceStatusEvent) {
        onItemProgress(event.appFileID, event.status)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNameEvent(event: UpdateNameEvent) {
        val index = if (!event.id.isNullOrEmpty()) {
            goingAdapter.data.indexOfFirst { it.id == event.id }
        } else {
            goingAdapter.data.indexOfFirst { it.appFileID == event.appFileId }
        }
        if (index != -1) {
            val entity = goingAdapter.data[index]
            entity.setVoiceName(event.name)
            if (!event.content.isNullOrEmpty()) {
                entity.setContent(event.content)
            }
            goingAdapter.notifyItemChanged(goingAdapter.headerLayoutCount + index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun renameEvent(event: AstRenameEvent) {
        val item = BaseMvpActivity.findRecordItem(goingAdapter, event.id, event.appFileID)
        if (item != null) {
            item.item.setVoiceName(event.newName)
            goingAdapter.notifyItemChanged(item.index + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Runs the base handling first, then updates the matching item in both lists.
     */
    override fun onItemProgress(appFileId: String, progress: Int) {
        super.onItemProgress(appFileId, progress)
        setRecordVoiceStatus(goingAdapter, appFileId, progress)
        setRecordVoiceStatus(mAdapter, appFileId, progress)
    }

    /**
     * In full mode the menu is 100 dp tall with export visible; otherwise export is hidden and the
     * height is 50 dp. It opens left of the more icon at icon x minus half the popup width minus
     * 10 px. For example, a 280 px wide popup with the icon at x 900 opens at x 750.
     */
    private fun showMoreMenu() {
        val inflate = LayoutInflater.from(this).inflate(LayoutIds.popup_ast_main, null)
        val tvExport = inflate.findViewById<TextView>(ResourceIds.tv_export)
        val tvTaskStatus = inflate.findViewById<TextView>(ResourceIds.tv_task_dispatch)
        AppUtils.isLiteMode()
        val h1: Int
        if (AppUtils.isFullMode()) {
            h1 = 100
        } else {
            AppUtils.isLiteMode()
            tvExport.visibility = View.GONE
            h1 = 50
        }
        // 创建一个 PopupWindow
        val popupWindow = PopupWindow(inflate, DensityUtils.dp2px(this, 140f), DensityUtils.dp2px(this, h1.toFloat()))
        popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
        // Focusable and outside-touchable with a background drawable set, so a tap outside closes
        // the menu.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // 计算位置
        val location = IntArray(2)
        findViewById<ImageView>(ResourceIds.ivMore).getLocationOnScreen(location)
        popupWindow.showAtLocation(
            findViewById<ImageView>(ResourceIds.ivMore), Gravity.NO_GRAVITY,
            location[0] - popupWindow.width / 2 - 10,
            location[1] + (popupWindow.height / 4)
        )

        // Closes the menu, then asks the presenter to export records.
        ClickUtils.clicks(tvExport) {
            popupWindow.dismiss()
            (presenter as MainPresenter).exportRecords()
        }
        // The task item opens the suggestion page and closes the menu.
        ClickUtils.clicks(tvTaskStatus) {
            AstSuggestActivity.start(this)
            popupWindow.dismiss()
        }

    }

}
