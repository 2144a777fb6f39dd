/*
 * Shows a list of record entities through an adapter that a subclass supplies, and routes row
 * taps, long-press delete menus, row buttons (transcribe, rename, open, dispatch) and the export
 * menu to the presenter. Presenter results come back through the RecordView overrides. EventBus
 * subscribers keep rows in step with upload, rename, insert and state events. Every row change is
 * sent to the adapter at the data index plus the header count. curItem and curPosition hold the
 * record picked by the last tap and are read later by the permission callbacks and export actions,
 * while the dispatch and share dialogs sit in fields so that async presenter callbacks can update
 * them once open.
 */
package ixbevio

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.UploadFileEntity
import com.evledex.asrsdk.bean.ast.AstRenameEvent
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.DispatchDetailBean
import com.evledex.asrsdk.bean.ast.DispatchRequest
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.RecordItemInfo
import com.evledex.asrsdk.bean.ast.SectionBean
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail
import com.evledex.asrsdk.ui.AstMainActivity
import com.evledex.asrsdk.ui.AstResultActivity
import java.io.File
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionMenuDialog
import unnamed.ApiUrls
import unnamed.AppUtils
import unnamed.AstRecordItem
import unnamed.AudioRecordManager
import unnamed.Callbacks
import unnamed.ClickUtils
import unnamed.DefaultHolder
import unnamed.DensityUtils
import unnamed.DispatchItemAction
import org.greenrobot.eventbus.EventBus
import unnamed.EventBus3
import unnamed.ExportDialog
import unnamed.FileUtils
import unnamed.ItemStateEvent
import unnamed.LocalCacheStore
import unnamed.NetworkUtils
import unnamed.PermissionChecker2
import unnamed.PermissionDialog
import unnamed.PermissionHelper
import unnamed.RecordInsertEvent
import unnamed.RecordPresenter
import unnamed.RecordRemovedEvent
import unnamed.RecordView
import unnamed.RenameDialog
import unnamed.ResToast
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtil2
import unnamed.UploadStatusEvent
import unnamed.VoiceRenameEvent
import unnamed.VoiceUpdateEvent

/**
 * T is the presenter type that mPresenter exposes. The activity also serves as the RecordView the
 * presenter reports to, and as the permission callback that resumes an action once storage access
 * is granted.
 */
abstract class BaseAstListActivity<T : RecordPresenter<*>> : TitleActivity<T>(),
    RecordView,
    PermissionChecker2.PermissionCallback {

    /**
     * Assigned from createAdapter at the very start of onCreate, so reading it before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AstRecordItem


    /**
     * Created only when the email export option is chosen, then released and cleared in onDestroy.
     */
    var shareDialog: ExportDialog? =
        null
    /**
     * Record chosen by the last row tap or open button. The export actions and sendShareEmail read
     * it with !!, so they rely on a tap having set it first.
     */
    var curItem: ConvertRecordEntity? = null
    /**
     * These request codes travel through the permission dialog and come back in
     * onPermissionsGranted to pick the action: the export code opens the record by type, and the
     * import code launches the record screen.
     */
    private val permissionRequestSdcardExport = 9001
    private val permissionRequestSdcardImport = 9002
    private val permissionRequestSdcard = 9003
    /**
     * Popup of the current long-press; onStop dismisses it if it is still showing.
     */
    var menuPopup: PopupWindow? = null

    /**
     * Set by showDispatchDialog. updateTimeForItem and revokeDispatch dereference it with !!, so
     * they assume that dialog has been built.
     */
    var astDispatchDialog: Callbacks? =
        null
    /**
     * Stays -1 until a row is tapped; it is handed to launchRecord along with curItem.
     */
    var curPosition: Int = -1

    /**
     * Checked in onCreate and in onItemRemoved, so a subclass must set it before onCreate runs.
     * Value 1 installs the empty view and makes removals post RecordRemovedEvent.
     */
    var emptyViewMode: Int = 1

    /**
     * False from the moment the long-press popup opens until its dismiss listener runs.
     */
    var canDismissMenu: Boolean = true

    val mPresenter: T get() = presenter

    /** Lets a subclass freeze its list's scrolling. */
    var isScrollEnabled = true

    /**
     * Called once, before super.onCreate, and the result becomes mAdapter.
     */
    abstract fun createAdapter(): AstRecordItem

    /**
     * Hook that runs after a row is removed in onItemRemoved or appended by RecordInsertEvent; by
     * default it does nothing.
     */
    open fun onDataChanged() = Unit

    /**
     * The adapter and its optional empty view are set up before super.onCreate, so mAdapter is
     * already assigned when the superclass runs. Listeners are attached after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mAdapter = createAdapter()
        if (emptyViewMode == 1) {
            val emptyView = View.inflate(this, R.layout.layout_loadsir_empty, null)
            mAdapter.setEmptyView(emptyView)
        }
        super.onCreate(savedInstanceState)
        setupAdapter(mAdapter)
        // A row tap records the item and its position, then takes the import permission path,
        // which ends in launchRecord.
        ClickUtils.setOnItemSafeClickListener(mAdapter) { _, position ->
            curItem = mAdapter.data[position]
            curPosition = position
            checkImportPermissionAndRun(permissionRequestSdcardImport)
        }

        // A long-press tints the row and opens a small popup. Tapping the popup opens the delete
        // action menu, and the listener returns true to consume the long click.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_gray_divider_F5))
            val item = mAdapter.data[position]
            val menuView = View.inflate(this, R.layout.layout_ast_voice_list_menu, null)
            // The popup is 100 by 50 dp, converted to pixels for the current density.
            val menuWidth = DensityUtils.dp2px(100f).toInt()
            val menuHeight = DensityUtils.dp2px(50f).toInt()
            menuPopup = PopupWindow(
                menuView, menuWidth, menuHeight
            )
            menuPopup?.isOutsideTouchable = true
            menuPopup?.isFocusable = true
            menuView.setOnClickListener {
                menuPopup?.dismiss()
                val menuItems = ArrayList<IconItem>()
                // Deleting the recording together with its transcript is always offered. The
                // voice-only delete is added only when voiceExists reports the file present.
                menuItems.add(
                    IconItem(
                        262,
                        "删除录音和转写记录"
                    )
                )
                if (item.voiceExists()) {
                    menuItems.add(
                        IconItem(
                            263,
                            "删除录音"
                        )
                    )
                }
                // The menu ids 262 and 263 used above are matched here to pick the action.
                val actionMenu = ActionMenuDialog(context, menuItems)
                actionMenu.onItemClick = { iconItem ->
                    when (iconItem.id) {

                        262 -> {
                            // A null appFileID is sent as an empty string, because deleteRecord
                            // takes a non-null value.
                            presenter.deleteRecord(
                                item.id,
                                item.recordType,
                                item.appFileID ?: ""
                            )
                            EventBus3.track(item.id, "5")
                        }

                        263 -> {
                            // The voice-only delete is routed by recordType: 1 goes to
                            // deleteRecordFile, 2 to deleteTranslateFile, and any type outside 1
                            // to 3 only shows a toast.
                            when (item.recordType) {
                                1 -> {
                                    presenter.deleteRecordFile(item.appFileID)
                                }

                                2 -> {
                                    presenter.deleteTranslateFile(item.appFileID)
                                }

                                3 -> {

                                }

                                else -> {
                                    ToastUtil2.show("不支持的类型")
                                }
                            }
                            // Tracking runs after the type switch, so it also fires for types
                            // where nothing was deleted.
                            EventBus3.track(item.id, "13")
                        }
                    }
                    true
                }
                actionMenu.show()
            }
            val menuPosition = AppUtils.calcPopupLocation(view, menuPopup?.contentView)
            menuPosition[0] = menuPosition[0] - 100
            // The popup is placed horizontally at half the row's width and vertically at the y
            // value from calcPopupLocation.
            menuPopup?.showAtLocation(
                view, Gravity.NO_GRAVITY, view.width / 2, menuPosition[1]
            )

            // On dismissal the row's normal selector background comes back and canDismissMenu is
            // set true again.
            menuPopup?.setOnDismissListener {
                canDismissMenu = true
                view.setBackgroundResource(R.drawable.selector_ast_voice_item)
            }
            canDismissMenu = false
            true
        }
    }

    /**
     * Storage permission and curItem are checked again before acting. The export code opens the
     * record by type, and the import code launches the record screen with curPosition.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            permissionRequestSdcardExport -> {
                if (PermissionChecker2.hasPermissions(
                        context,
                        *BaseActivity.STORAGE_PERMISSIONS
                    ) && curItem != null
                ) {
                    presenter.openRecordByType(curItem!!)
                }
            }

            permissionRequestSdcardImport -> {
                if (PermissionChecker2.hasPermissions(
                        context,
                        *BaseActivity.STORAGE_PERMISSIONS
                    ) && curItem != null
                ) {
                    AstMainActivity.Launcher.launchRecord(
                        this@BaseAstListActivity,
                        curPosition,
                        curItem!!
                    )
                    return
                }
            }
        }
    }

    /**
     * Only the two storage request codes get denial handling; any other code is ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            permissionRequestSdcardImport, permissionRequestSdcardExport -> {
                checkPermissionDenied(this, perms)
            }
        }
    }

    /**
     * Builds the dispatch dialog bound to this item and position, with a dismiss listener that
     * releases it. It then starts an async contact load that fills the list, shows the dialog, and
     * shows the dispatch detail right away only when the caller passed one.
     */
    final override fun showDispatchDialog(
        item: ConvertRecordEntity,
        position: Int,
        dispatchInfo: DispatchDetailBean?,
        mutableList: List<SectionBean>
    ) {
        // Each callback is bound to this item and position. The fifth callback ends in
        // revokeDispatchTask through revokeDispatch.
        astDispatchDialog = Callbacks(
            this,
            item.id,
            mutableList,
            item.voiceFilePath,
            position,
            { requestDispatchDetail(item) },
            DefaultHolder.INSTANCE,
            { submitDispatchRequest(item, it) },
            { revokeDispatch(item) },
            { sendSmsForItem(item, it) },
            DispatchItemAction(this, item)
        ) {
            updateTimeForItem(item, it)
        }
        astDispatchDialog?.setOnDismissListener {
            astDispatchDialog?.release()
        }
        // The contact callback goes through ?. on the field, so it updates whichever dialog the
        // field holds when the result arrives.
        presenter.fetchAllContacts {
            astDispatchDialog?.updateList(it)
        }
        astDispatchDialog?.show()
        // With no detail passed in, the dialog opens without one; requestDispatchDetail can fill
        // it in later while the dialog is showing.
        dispatchInfo?.let {
            astDispatchDialog?.showDetail(dispatchInfo)
        }
    }


    /**
     * Upload completion needs no list update here, so it is a no-op.
     */
    final override fun onUploadFinished(uploadFile: UploadFileEntity) = Unit

    /**
     * Text that is empty or null stops with a toast before any menu is built. Options are added in
     * order: the package-specific Word export (268), email (267) when enabled, Word (266) only
     * when curItem has a non-empty id, then TXT (265) and copy (264), which are always present.
     */
    final override fun showExportMenu(item: ConvertRecordEntity, result: String) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil2.show("文本为空，不可导出")
            return
        }
        val menuItems = ArrayList<IconItem>()
        // The extra Word export appears only when the running app's package name equals the one
        // tested here.
        if (TextUtils.equals(packageName, "com.mobile.moanew")) {
            menuItems.add(
                IconItem(
                    268,
                    AppUtils.getExportTitle()
                )
            )
        }
        if (AppUtils.isEmailEnabled()) {
            menuItems.add(
                IconItem(
                    267,
                    "邮件导出"
                )
            )
        }
        if (!TextUtils.isEmpty(curItem?.id)) {
            menuItems.add(
                IconItem(
                    266,
                    "Word导出"
                )
            )
        }

        menuItems.add(
            IconItem(
                265,
                "TXT导出"
            )
        )
        menuItems.add(
            IconItem(
                264,
                "复制文本"
            )
        )
        val actionMenu = ActionMenuDialog(context, menuItems)
        // After any choice the item id is tracked, even when the choice only started an async
        // export, and the handler returns true.
        actionMenu.onItemClick = {
            when (it.id) {
                264 -> {
                    AppUtils.copyToClipboard(context, result)
                    ToastUtil2.show("内容已复制到剪切板")
                }

                265 -> {
                    // Writes the text to a file named from the sanitized voiceName, then shares it
                    // through exportFile, which checks that the file exists.
                    val filePath = FileUtils.saveTextFile(
                        AppUtils.sanitizeName(curItem!!.voiceName),
                        result
                    )
                    exportFile("以 TXT 形式导出", filePath)
                }

                // Options 266 and 268 both call exportWordFile and differ only in the boolean flag
                // they pass.
                266 -> {
                    showProgress("正在生成word文件")
                    presenter.exportWordFile(curItem!!, true)
                }

                267 -> {
                    // The first lambda runs a contact search: it shows the searching state, then
                    // fetchContacts fills in results or an error. The second lambda sends the
                    // chosen emails. The default contact list loads after the dialog is shown.
                    shareDialog = ExportDialog(this@BaseAstListActivity, { shareId ->
                        shareDialog?.showSearching()
                        presenter.fetchContacts(shareId!!, { list ->
                            shareDialog?.showSearchResult(list, shareId)
                        }, { error ->
                            shareDialog?.showSearchError(error)
                        })
                    }, { email ->
                        sendShareEmail(email)
                    })
                    shareDialog?.show() // 显示弹窗
                    presenter.fetchContactList {
                        shareDialog?.showContacts(it)
                    }
                }

                268 -> {
                    showProgress("正在生成word文件")
                    presenter.exportWordFile(curItem!!, false)
                }
            }
            EventBus3.track(curItem?.id, "6")
            true
        }
        actionMenu.show()
    }


    /**
     * Builds the email share request from curItem and the current user. Results go back to
     * shareDialog, which may be null by then, so its handlers use ?.
     */
    private fun sendShareEmail(email: List<ShareWithEmail.SharewithDto>) {
        val emailWithSend = ShareWithEmail()
        emailWithSend.shareName = AppUtils.getUserName()
        emailWithSend.sourceDataType = curItem!!.recordType
        // The cache key is filterKeyPrefix followed by the record id, so for id "42" it reads
        // filterKeyPrefix + "42". When nothing is stored the default true applies, which gives
        // type 1.
        val showAiContent =
            LocalCacheStore.get(
                String.format("%s%s", AstResultActivity.filterKeyPrefix, curItem!!.id),
                true
            ) as Boolean
        emailWithSend.type = if (showAiContent) 1 else 0
        emailWithSend.sourceDataId = curItem!!.id
        emailWithSend.userId = AppUtils.getUserId()
        emailWithSend.details = email
        presenter.requestShareWithEmail(emailWithSend, {
            shareDialog?.showShareSuccess(it)
        }, {
            shareDialog?.showShareError(it)
        })
    }

    // 发送短信
    private fun sendSmsForItem(item: ConvertRecordEntity, phones: String) {
        // Creates a dispatch task carrying the phone numbers. Both outcomes show a centered toast
        // and dismiss the loading state.
        presenter.createDispatchTask(item.id, "1", phones, {
            ToastUtil2.showAtGravity("短信发送成功", Gravity.CENTER)
            dismissLoading()
        }, {
            ToastUtil2.showAtGravity(it, Gravity.CENTER)
            dismissLoading()
        })
    }

    final override fun showMessage(text: String) {
        ToastUtil2.show(text)
    }

    /**
     * The title is not used. The file is shared only when the path is non-empty and names a
     * regular file; otherwise a "file not found" toast is shown.
     */
    final override fun exportFile(title: String, filePath: String) {
        if (!TextUtils.isEmpty(filePath) && File(filePath).isFile) {
            AppUtils.shareFiles(this@BaseAstListActivity, arrayListOf(File(filePath)))
        } else {
            ToastUtil2.show("文件不存在")
        }
    }

    /**
     * When storage permission is already held, it acts at once on curItem: the export code calls
     * openRecordByType and any other code calls launchRecord. Nothing happens if curItem is null.
     * Without permission it shows a dialog whose confirm button requests permission with the same
     * code, so onPermissionsGranted resumes the same action.
     */
    private fun checkImportPermissionAndRun(requestCode: Int) {
        if (PermissionChecker2.hasPermissions(
                context,
                *BaseActivity.STORAGE_PERMISSIONS
            )
        ) {
            if (curItem != null) {
                if (requestCode == permissionRequestSdcardExport) {
                    presenter.openRecordByType(curItem!!)
                } else {
                    AstMainActivity.Launcher.launchRecord(
                        this@BaseAstListActivity,
                        curPosition,
                        curItem!!
                    )
                }
            }
        } else {
            val permissionDialog =
                PermissionDialog(
                    context,
                    requestCode
                ).setTitleRes(R.string.permission_request_sdcard)
                    .setMessageRes(R.string.permission_read_sdcard)
            permissionDialog.setOnConfirmListener {
                ResToast.showRes(R.string.sdcard)
                PermissionHelper.requestPermissions2(
                    this@BaseAstListActivity,
                    requestCode,
                    *BaseActivity.STORAGE_PERMISSIONS
                )
            }
            permissionDialog.show()
        }
    }

    /**
     * On success the new time is shown in the dispatch dialog through !!, then loading is
     * dismissed; on failure only a toast is shown.
     */
    fun updateTimeForItem(item: ConvertRecordEntity, dateTime: String) {
        presenter.updateDispatchDoneTime(item.id, dateTime, {
            ToastUtil2.show("分派截止时间修改成功")
            astDispatchDialog!!.showTime(dateTime)
            dismissLoading()
        }, {
            dismissLoading()
            ToastUtil2.show("分派截止时间修改失败")
        })
    }

    fun requestDispatchDetail(item: ConvertRecordEntity) {
        // The detail is applied only if the dialog is still showing when the query returns; a
        // failure shows a toast with the error text.
        presenter.queryDispatchDetail(
            item.id,
            "1",
            false,
            {
                if (astDispatchDialog?.isShowing == true)
                    astDispatchDialog?.showDetail(it)
            },
            {
                ToastUtil2.show("获取分派任务列表失败：$it")
            })
    }

    /**
     * After a successful revoke the row's edit, status and edit-delete flags are all cleared and
     * the row is redrawn. The dialog is then reset and its contact list reloaded.
     */
    fun revokeDispatch(item: ConvertRecordEntity) {
        presenter.revokeDispatchTask(item.id, "1", {
            val index = mAdapter.data.indexOf(item)
            if (index != -1) {
                item.setEditDelFlag(false)
                item.setStatusFlag(false)
                item.setEditFlag(false)
                // Adapter positions count header views, so data index 3 with one header redraws
                // adapter position 4.
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
            astDispatchDialog!!.reset()
            dismissLoading()
            presenter.fetchAllContacts { astDispatchDialog?.updateList(it) }
        },
            {
                // The error goes through the static Callbacks.showMessage, and only while the
                // dispatch dialog field is non-null.
                if (astDispatchDialog != null)
                    Callbacks.showMessage(
                        it
                    )
                dismissLoading()
            })
    }

    /**
     * Submitting does nothing unless the dispatch dialog is showing. The voice file is uploaded to
     * the dialog's uploadUrl, and on success the dialog closes with a result and the row keeps its
     * edit flag true while the other two flags are cleared.
     */
    fun submitDispatchRequest(item: ConvertRecordEntity, request: DispatchRequest) {
        if (astDispatchDialog?.isShowing != true) return
        presenter.uploadAndDispatch(
            astDispatchDialog!!.uploadUrl,
            item.voiceFilePath,
            item.appFileID,
            request, {
                astDispatchDialog?.dismissWithResult()
                val index = mAdapter.data.indexOf(item)
                if (index != -1) {
                    item.setEditDelFlag(false)
                    item.setStatusFlag(false)
                    item.setEditFlag(true)
                    mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
                }
            }
        ) { astDispatchDialog?.showError(it) }
    }

    /**
     * dismissLoading calls helper.dismiss, while hideLoading below calls helper.hide.
     */
    override fun dismissLoading() {
        helper.dismiss()
    }

    final override fun onVoiceDeleted(appFileID: String?) {

    }

    /**
     * Resets voiceStatus to 0 on the first row whose appFileID matches; a missing row is ignored.
     */
    final override fun onVoiceStatusClear(appFileID: String) {
        val index = mAdapter.data.indexOfFirst { it.appFileID == appFileID }
        if (index != -1) {
            mAdapter.data[index].voiceStatus = 0
            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
        }
    }


    /**
     * Opening a voice file only clears caches; both arguments are unused.
     */
    final override fun onVoiceFileOpened(s: String, filePath: String) {
        AppUtils.clearCaches()
    }

    final override fun hideLoading() {
        helper.hide()
    }

    /**
     * No-op by default, and a subclass may override it to show progress.
     */
    override fun onItemProgress(appFileID: String, status: Int) {
    }


    /**
     * Dismissing the popup here keeps it from staying open while the activity is not visible.
     */
    override fun onStop() {
        super.onStop()
        if (menuPopup != null && menuPopup!!.isShowing) {
            menuPopup?.dismiss()
        }
    }

    /**
     * The share dialog is dismissed if showing, released, and nulled so no later callback reaches
     * it through the field.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (shareDialog != null) {
            if (shareDialog!!.isShowing) {
                shareDialog?.dismiss()
            }
            shareDialog?.release()
            shareDialog = null
        }
    }

    final override fun onVoiceRenamed(
        voiceName: String,
        id: String?,
        appFileID: String?
    ) {
        // Renames every cached recording whose appFileId matches. The AstRenameEvent then reaches
        // subscribers, including onEvent(AstRenameEvent) below, which updates the row.
        AudioRecordManager.caches.iterator().forEach {
            if (TextUtils.equals(it.appFileId, appFileID)) {
                it.voiceName = voiceName
            }
        }
        EventBus.getDefault().post(AstRenameEvent(id, appFileID, voiceName))
    }

    final override fun onItemRemoved(id: String?, appFileID: String) {
        // Uses id when it is non-empty, otherwise appFileID. The removed row is read before
        // removal so that its id and appFileID can go into the event.
        val position = if (id.isNullOrEmpty()) {
            mAdapter.data.indexOfFirst { it.appFileID == appFileID }
        } else {
            mAdapter.data.indexOfFirst { it.id == id }
        }
        if (position != -1) {
            val removedItem = mAdapter.data[position]
            mAdapter.remove(position)
            onDataChanged()
            if (emptyViewMode == 1) {
                EventBus.getDefault().post(RecordRemovedEvent().apply {
                    this.id = removedItem.id
                    this.appFileID = removedItem.appFileID
                })
            }
        }
    }

    /**
     * Each subscriber runs on the main thread. A missing id on the row is filled from the event
     * and the status is copied; updateTime is set only when the status is 2 and the row has none
     * yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadStatusEvent(event: UploadStatusEvent) {
        val node = findEntityById(mAdapter, event.convertRecordEntity.id, event.convertRecordEntity.appFileID)
        if (node != null) {
            if (node.id.isNullOrEmpty()) {
                node.id = event.convertRecordEntity.id
            }
            node.voiceStatus = event.convertRecordEntity.voiceStatus
            if (event.convertRecordEntity.voiceStatus == 2 && node.updateTime.isNullOrEmpty()) {
                node.updateTime = event.convertRecordEntity.updateTime
            }
            // The node came from mAdapter.data, so indexOf finds it and the index is never -1
            // here.
            val index = mAdapter.data.indexOf(node)
            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AstRenameEvent) {
        // findRecordItem matches by id when one is given, otherwise by appFileID; with no match
        // nothing changes.
        val pair = findRecordItem(mAdapter, event.id, event.appFileID)
        if (pair != null) {
            pair.item.voiceName = event.newName
            mAdapter.notifyItemChanged(pair.index + mAdapter.headerLayoutCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(insertEvent: RecordInsertEvent) {
        if (insertEvent.entity != null) {
            // The new entity is appended at the end of the list; a null entity is ignored.
            mAdapter.addData(insertEvent.entity)
            onDataChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VoiceRenameEvent) {
        // Lookup prefers id, falls back to appFileID, and gives -1 when both are empty, which
        // leaves the list unchanged.
        val index = if (!event.id.isNullOrEmpty()) {
            mAdapter.data.indexOfFirst { event.id.toString() == it.id }
        } else if (!event.appFileID.isNullOrEmpty()) {
            mAdapter.data.indexOfFirst { event.appFileID == it.appFileID }
        } else {
            -1
        }
        if (index != -1) {
            val entity = mAdapter.data[index]
            // For recordType 2, fileType 1 always takes the event content and status 1, while
            // other file types only fill content that is still empty. For other record types,
            // non-empty content replaces the old text and numberOfWords becomes its length, so
            // "hello" gives 5.
            if (entity.recordType == 2) {
                if (entity.fileType == 1) {
                    entity.voiceStatus = 1
                    entity.content = event.content
                } else {
                    if (entity.content.isNullOrEmpty() && !event.content.isNullOrEmpty()) {
                        entity.voiceStatus = 1
                        entity.content = event.content
                    }
                }
            } else {
                if (!event.content.isNullOrEmpty()) {
                    entity.content = event.content
                    entity.numberOfWords = entity.content.length
                }
            }
            // The name changes only when the event carries a non-empty one.
            if (!event.voiceName.isNullOrEmpty()) {
                entity.voiceName = event.voiceName
            }
            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun itemStateChanged(updateEvent: ItemStateEvent) {
        // Positions of -1 or past the end of the data are ignored. The three flags are copied as
        // they are.
        if (updateEvent.position != -1 && updateEvent.position < mAdapter.data.size) {
            val item = mAdapter.data[updateEvent.position]
            item.setEditDelFlag(updateEvent.editDelFlag)
            item.setEditFlag(updateEvent.editFlag)
            item.setStatusFlag(updateEvent.statusFlag)
            mAdapter.notifyItemChanged(updateEvent.position + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Does the same work as onVoiceStatusClear: it zeroes voiceStatus on the first row with this
     * appFileID.
     */
    final override fun onVoiceStatusReset(appFileID: String) {
        val index = mAdapter.data.indexOfFirst { it.appFileID == appFileID }
        if (index != -1) {
            mAdapter.data[index].voiceStatus = 0
            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Handles row button taps by view id. The adapter is passed in, and position indexes its data
     * without the header offset.
     */
    fun setupAdapter(adapter: AstRecordItem) {
        ClickUtils.setOnItemChildSafeClickListener(adapter) { v, position ->
            val item = adapter.data[position]
            when (v.id) {
                R.id.tv_translate -> {
                    // Voice existence is refreshed before it is checked, so a file deleted outside
                    // the app blocks transcription.
                    item.initVoiceExists()
                    if (!item.voiceExists()) {
                        showMessage("音频文件不存在，不可进行转写")
                        return@setOnItemChildSafeClickListener
                    }
                    if (NetworkUtils.isNetworkAvailable()) {
                        presenter.chooseLanguageAndConvert(item, position)
                    } else {
                        showMessage(getString(R.string.no_network_error))
                    }
                }

                R.id.tv_rename -> {
                    showRenameDialog(item)
                }

                R.id.tv_import -> {
                    // Sets curItem but not curPosition, and uses the export code, so the
                    // permission path ends in openRecordByType.
                    curItem = item
                    checkImportPermissionAndRun(permissionRequestSdcardExport)
                }

                R.id.tv_dispatch -> {
                    // Dispatch applies only to recordType 1. Items with flag set open a web page;
                    // the others need an existing voice file and non-empty content before
                    // startDispatchTask runs.
                    if (item.recordType == 1) {
                        if (item.flag) {
                            AppUtils.openUrl(
                                context,
                                buildVoiceH5Url(item.id)
                            )
                        } else {
                            item.initVoiceExists()
                            if (!item.voiceExists()) {
                                showMessage("音频文件不存在，不可进行任务分派")
                                return@setOnItemChildSafeClickListener
                            }
                            val isEmpty = item.content.isNullOrEmpty()
                            if (!isEmpty) {
                                presenter.startDispatchTask(item, "1")
                            } else {
                                showMessage("内容为空无法分派任务")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showRenameDialog(item: ConvertRecordEntity) {
        val renameDialog = RenameDialog(context, item.voiceName)
        renameDialog.callback = object : RenameDialog.RenameCallback() {
            override fun onRename(newName: String): Boolean {
                // An empty name or one over 24 characters returns false and shows a toast without
                // renaming, so a 25-character name is rejected. A valid name calls renameRecord
                // and returns true.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil2.showRes(R.string.please_input_a_new_file_name)
                    return false
                }
                if (newName.length > 24) {
                    ToastUtil2.showRes(R.string.please_input_a_file_name_not_more_than_24_char)
                    return false
                }
                presenter.renameRecord(
                    newName,
                    item.recordType,
                    item.appFileID,
                    item.id
                )
                EventBus3.track(item.id, "4")
                return true
            }

        }
        renameDialog.show()
    }


    companion object {

        /**
         * Clears the new-item mark on the matching entity, then redraws the whole list whether or
         * not a match was found. It returns the entity, or null when there is none.
         */
        @SuppressLint("NotifyDataSetChanged")
        @JvmStatic
        fun updateItemOnAdapter(
            adapter: AstRecordItem,
            event: VoiceUpdateEvent
        ): ConvertRecordEntity? {
            val entity = findEntityById(adapter, event.id, event.appFileID)
            if (entity != null) {
                entity.setIsNew(false)
            }
            adapter.notifyDataSetChanged()
            return entity
        }

        @JvmStatic
        fun findRecordItem(adapter: AstRecordItem, id: String?, appFileId: String?): RecordItemInfo? {
            val position: Int
            val list = adapter.data
            position = if (id.isNullOrEmpty()) {
                adapter.data.indexOfFirst { it.appFileID == appFileId }
            } else {
                adapter.data.indexOfFirst { it.id == id }
            }
            if (position != -1) {
                return RecordItemInfo(list[position], position)
            }
            return null
        }

        // 有 id 时优先按 id 匹配，否则按 appFileID 匹配
        private fun findEntityById(
            adapter: AstRecordItem,
            id: String?,
            appFileId: String?
        ): ConvertRecordEntity? {
            // With a non-empty id, a row that has an id is matched by id, and a row lacking one is
            // matched by appFileID. The first row in list order that matches wins.
            var entity: ConvertRecordEntity? = null
            for (item in adapter.data) {
                if (!TextUtils.isEmpty(id)) {
                    if (!item.id.isNullOrEmpty()) {
                        if (id == item.id) {
                            entity = item
                            break
                        }
                    } else {
                        if (appFileId == item.appFileID) {
                            entity = item
                            break
                        }
                    }
                } else {
                    if (appFileId == item.appFileID) {
                        entity = item
                        break
                    }
                }
            }
            return entity
        }

        private fun buildVoiceH5Url(id: String): String {
            // Joins ApiUrls.baseUrl, a fixed page path, the current user id and the record id as
            // query parameters.
            return ApiUrls.baseUrl + "xhdjzq_voice_h5/#/index?id2=" + AppUtils.getUserId() + "&id=" + id
        }
    }
}
