/*
 * Shows one recorded audio item. It plays the local file with a MediaPlayer, moves a seek bar and
 * a scrolling waveform, and highlights the transcript at the playback position. It also drives the
 * upload and transcription button, the progress ring and the export menu. parseParams puts the
 * record id and entity from the intent into the presenter, and initData wires the listeners and
 * asks the presenter to sync and refresh. Results come back through the ActivityCallback
 * overrides. On the first load, onRecordLoaded prepares the player and the wave, and every load
 * runs updateExportButton, which maps the record's voiceStatus to UI and starts or stops the
 * polling loops. One ActivityHandler runs three loops on the same state: message 103 ticks
 * playback every 25 ms, 1000 refreshes the ring every 500 ms, and 104 reloads the record every 15
 * s. onDestroy cancels all three loops and detaches the presenter.
 */
package com.evledex.asrsdk.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import ixbevio.BaseActivity

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.HignLightHtml
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail
import com.evledex.asrsdk.widget.AudioProgressView

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_audio_translate_detail.*

import unnamed.ActionMenuDialog
import unnamed.ActivityCallback
import unnamed.AppUtils
import unnamed.ApiUrls
import unnamed.AudioCacheDao
import unnamed.BasePresenter
import unnamed.ColorRes2
import unnamed.ConvertPresenter
import unnamed.DensityUtils
import unnamed.DrawableIds2
import unnamed.EventBus3
import unnamed.ApiService
import unnamed.EventDispatcher
import unnamed.ExportDialog
import unnamed.FileUtils
import unnamed.PcmInfo
import unnamed.PermissionChecker2
import unnamed.PermissionDialog
import unnamed.PermissionHelper
import unnamed.RStrings
import unnamed.RecordAudioHelper
import unnamed.ResToast
import unnamed.ResourceIds
import unnamed.StyleIds
import unnamed.TimeParser
import unnamed.ToastUtil2
import unnamed.UploadManager2
import unnamed.ViewIds
import unnamed.VoiceStatusEvent

/**
 * Acts as its own listener for clicks, seek bar drags, presenter callbacks and permission results,
 * so each handler below is reached through one of these interfaces.
 */
class AudioTranslateDetailActivity:BaseActivity(),View.OnClickListener,SeekBar.OnSeekBarChangeListener,ActivityCallback,PermissionChecker2.PermissionCallback {
    /**
     * Assigned to this in initData and used for dialogs, inflaters and resources, so nothing may
     * read it before initData runs.
     */
    lateinit var mContext: Context
    /**
     * Comes from the "record_id" extra and defaults to empty, which initData treats as not yet
     * saved; onRecordIdReady replaces it once the backend returns an id.
     */
    private lateinit var recordId:String
    /**
     * Created on first use and holds the activity only through a WeakReference; it carries the
     * 103, 104 and 1000 message loops.
     */
    private val handler by lazy { ActivityHandler(this) }
    /**
     * Gets this activity as its callback target; onDestroy clears presenter.view and disposes its
     * subscriptions.
     */
    private val presenter by lazy { ConvertPresenter(this) }
    /**
     * Set on the first onRecordLoaded and on each play click. onWaveScrolled and
     * computeFirstUpdateTime read it, so they must not run before one of those assignments.
     */
    private lateinit var file:File
    /**
     * Created with the activity but given a data source and prepared only once, in the first
     * onRecordLoaded; released in onDestroy.
     */
    private var mediaPlayer:MediaPlayer = MediaPlayer()
    /**
     * Lets player setup, wave decoding and the wave listeners run once, on the first non-null
     * record; later reloads only refresh the button and text.
     */
    private var firstLoad = true
    /**
     * Holds the latest loaded record and starts as an empty entity, so clicks before the first
     * load read default field values.
     */
    private var convertRecordEntity:ConvertRecordEntity = ConvertRecordEntity()
    /**
     * Key for UploadManager2.getTaskByUrl in updateCircleProgress. It is filled from an existing
     * task in initData or from the URL chosen in showLanguageMenu.
     */
    private var audioUrl:String = ""
    /**
     * Set by the play click and cleared by pausePlayback and playback completion;
     * updateExportButton reads it to choose highlighted or plain text.
     */
    private var isPlaying = false
    /**
     * Stays true here, so refreshRecord gets true and syncRecord gets false.
     */
    private var autoTranslate = true
    /**
     * Epoch milliseconds when the current upload began; 0 means no timed upload, which makes
     * updateCircleProgress ignore the estimate below.
     */
    private var uploadStartTime: Long = 0
    /**
     * Time-based progress estimate from 0 to 99, used only when no upload task is found for
     * audioUrl.
     */
    private var uploadProgress = 0f
    private var exportDialog: ExportDialog? = null
    /**
     * Last accepted playback position in ms; message 103 compares against it to drop small
     * backward jumps.
     */
    private var lastPosition = 0
    /**
     * Wall-clock time of the previous 103 tick, used with lastPosition to judge a backward jump as
     * spurious.
     */
    private var lastTickTime = 0L
    override fun getLayoutId()= ResourceIds.activity_audio_translate_detail
    /**
     * A missing "activity_data" extra leaves presenter.currentEntity null because the cast is to a
     * nullable type.
     */
    override fun parseParams() {
        super.parseParams()
        recordId = intent.extras.getString("record_id","")
        presenter.currentEntity = intent.extras.getSerializable("activity_data") as ConvertRecordEntity?
    }
    /**
     * Order matters: listeners and player settings are in place before the presenter is asked to
     * sync and load, so callbacks that arrive later find them ready.
     */
    override fun initData() {
        mContext = this
        tvTitle.text = "录音播放"
        sbPlayProgress.setOnSeekBarChangeListener(this)
        tvRightConfirm.text = "改名"
        tvRightConfirm.visibility = View.VISIBLE
        tvRightConfirm.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        ivPlay.setOnClickListener(this)
        tvExportText.setOnClickListener(this)
        mediaPlayer.setVolume(0.7f, 0.7f)
        // With looping off, the completion listener fires at the end of the file and resets the UI
        // through onPlaybackComplete.
        mediaPlayer.isLooping = false
        //监听音频播放完成的事件
        mediaPlayer.setOnCompletionListener {
          onPlaybackComplete(it)
        }
        presenter.syncRecord(recordId, !autoTranslate)

        // Shows the loading state on this first request; the periodic 104 reloads pass false
        // instead.
        loadRecordDetail(true)//加载录音详情信息

        // An upload still running for this record id supplies its URL, so the progress ring can
        // follow it after the screen is reopened.
        val info = UploadManager2.getTaskById(recordId)
        if (info != null) {
            audioUrl = info.url
        }

        // An empty id means the record was never saved, so the save is started at once and the
        // button stays disabled until it succeeds or fails.
        if (TextUtils.isEmpty(recordId)) {//未保存成功转写，回显自动保存提示
            saveToBackend()
        } else {
            // A record that still has a local cache entry under its appFileID is saved again;
            // otherwise the save tip is hidden. A null currentEntity passes a null id to the
            // lookup.
            val filePath = presenter.currentEntity?.appFileID
            val isSave = AudioCacheDao.findByAppFileId(filePath)
            if (isSave != null) saveToBackend() else  hideSaveTip()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Toggles playback. A start needs a non-empty file at the record's voiceFilePath and
            // then begins the 103 tick loop that moves the seek bar, wave and highlight.
            ViewIds.ivPlay->{//播放
                if(isPlaying){//播放中，暂停
                    pausePlayback()
                }else{
                    file = File(convertRecordEntity.voiceFilePath)
                    // A missing path, a directory or a zero-length file shows a toast and leaves
                    // the player stopped.
                    if (!file.isFile || file.length() <= 0) {
                        ToastUtil2.showRes(RStrings.audio_invalid)
                        return
                    }
                    try {
                        if(!isPlaying){
                            ivPlay.setImageResource(DrawableIds2.icon_pause_black)
                            isPlaying = true
                            mediaPlayer.start()
                            postProgressTick()
                        }
                    }catch (e:Exception) {
                        e.printStackTrace()
                    }
                }
            }
            ViewIds.tvRightConfirm->{//改名
                showEditNameDialog()
            }
            ViewIds.ivBack->{//返回
                finish()
            }
            // The action is chosen by matching the button's current label against string
            // resources, so every label that updateExportButton and the callbacks set must be one
            // of these for the click to do anything.
            ViewIds.tvExportText->{//导出文本/转文本/重新保存/上传/重新上传
                (v as TextView).let{
                    when(it.text.toString()){
                        getString(RStrings.export_text)->{
                            // Export is offered only when the transcript string is non-empty; the
                            // status-1 button stays enabled with a grey look when it is empty, so
                            // this check is what blocks it.
                            if(!TextUtils.isEmpty(convertRecordEntity.translateResultStr)) {
                                exportText()
                            }
                        }
                        getString(RStrings.re_save)->{//重新保存
                            saveToBackend()
                        }
                        getString(RStrings.translate_word)->{//转文本
                            showLanguageMenu(convertRecordEntity)
                        }
                        // A failed transcription and a failed upload both reopen the language
                        // menu, but only when the entity's canTransform allows it.
                        getString(RStrings.translate_fail),getString(RStrings.re_upload)->{//重新上传
                            if(convertRecordEntity.canTransform()) showLanguageMenu(convertRecordEntity)
                        }

                    }
                }
            }
        }
    }

    /**
     * 显示重命名录音的弹窗
     */
    private fun showEditNameDialog() {
        // Builds the rename dialog from a layout, prefilled with the current name.
        val dialog = Dialog(mContext, StyleIds.AsrMyDialog)
        val dialogView = LayoutInflater.from(mContext).inflate(ResourceIds.layout_dialog_rename_record, null)
        val editText = dialogView.findViewById<EditText>(ViewIds.etName)
        editText.setText(convertRecordEntity.voiceName)
        //请输入新的文件名
        dialogView.findViewById<TextView>(ViewIds.tvConfirm).setOnClickListener { v ->
            val s = editText.text.toString().trim()
            // The trimmed name must be non-empty and at most 24 characters; a rejected name shows
            // a toast and leaves the dialog open for editing.
            if (TextUtils.isEmpty(s)) {
                ToastUtil2.showRes(RStrings.please_input_a_new_file_name)
                return@setOnClickListener
            }
            if (s.length > 24) {
                ToastUtil2.showRes(RStrings.please_input_a_file_name_not_more_than_24_char)
                return@setOnClickListener
            }
            AppUtils.hideKeyboard(mContext,editText)
            dialog.dismiss()
            // Records event "8" for this record id before the rename request is built.
            EventBus3.track(convertRecordEntity.id, "8")
            // The request repeats the record's id, appFileID and current status with the new name,
            // so only the name differs from the stored record.
            val request = RecordAudioRequest();
            request.id = convertRecordEntity.id
            request.setAppFileID(convertRecordEntity.getAppFileID())
            request.setVoiceName(s)
            request.setVoiceStatus(convertRecordEntity.getVoiceStatus());
            presenter.rename(request)
        }
        dialogView.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener { v ->
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.show()

    }

    /**
     * 保存录音任务到后台
     */
    private fun saveToBackend() {
        // Greys out and disables the action button while presenter.uploadCache runs;
        // showSaveFailed or onRecordIdReady enables it again.
        showSaveTip("正在保存至后台，请稍后...")
        tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
        tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
        tvExportText.isEnabled = false
        presenter.uploadCache()
    }
    override fun showSaveTip(msg: String?) {
        showTip(msg,resources.getColor(ColorRes2.color_gray_66))
    }

    /**
     * Shared by the grey save tip and the red upload-failure tip; only the color differs.
     */
    private fun showTip(msg: String?, color:Int) {
        tvSaveTip.text = msg
        tvSaveTip.visibility = View.VISIBLE
        tvSaveTip.setTextColor(color)
    }

    override fun hideSaveTip() {
        tvSaveTip.visibility = View.GONE
    }

    /**
     * showLoading is true for user-driven loads and false for the 104 polling reloads, which
     * refresh silently.
     */
    private fun loadRecordDetail(showLoading:Boolean){
        presenter.refreshRecord(showLoading,recordId,autoTranslate)
    }

    /**
     * Removing pending 104 messages first keeps at most one reload scheduled, and each 104
     * reschedules itself every 15 s. The loop runs until updateExportButton sees a status other
     * than 2 or 4 and removes it.
     */
    private fun scheduleUploadCheck(delay: Long) {
        handler.removeMessages(104)
        handler.sendEmptyMessageDelayed(104, delay)
    }

    /**
     * Same single-pending pattern for message 1000, which repeats every 500 ms and redraws the
     * ring.
     */
    private fun scheduleUiRefresh() {
        handler.removeMessages(1000)
        handler.sendEmptyMessageDelayed(1000, 500)
    }

    private fun updateCircleProgress() {
        Log.d("TAG", "actionUpdateCircleProgress: ---->")
        var finishStatus = true
        // This local shadows the field: the field's estimate is used only for a timed upload in
        // status 4, and any other case starts from 100.
        var uploadProgress = if (uploadStartTime > 0 && convertRecordEntity.voiceStatus == 4) this.uploadProgress.toInt() else 100
        // A live task for audioUrl overrides the estimate with its real progress and finished
        // flag.
        val info = UploadManager2.getTaskByUrl(audioUrl)
        if (info != null) {
            finishStatus = info.isFinished
            uploadProgress = info.progress
        }

        // An unfinished upload is capped at 99 percent, so 100 is reached only once the task
        // reports finished; e.g. progress 50 unfinished gives 49, finished gives 50. With no task
        // for audioUrl the estimated progress is shown while an upload (status 4) has a start
        // time; otherwise it counts as finished at 100, which shows the wait tip.
        val finalProgress = ((if (finishStatus) 100 else 99) * uploadProgress / 100.0f).toInt()
        if (finalProgress == 100) {//显示提示语
            tvTip.visibility = View.VISIBLE
            // overTime is in ms and becomes whole minutes plus one: 90000 gives 1 + 1 = 2 minutes,
            // 0 gives 1. A negative value such as -120000 gives -1 and is raised to 1.
            val tmpOverTime = presenter.currentEntity.overTime / 1000L / 60L + 1L//将转写时间换算成分钟
            val translateMinute =
                if (tmpOverTime < 1) 1 else tmpOverTime;
            tvTip.text = "预计" + translateMinute + "分钟,请稍后再来~"
            circleProgressBar.visibility = View.GONE
        } else {
            tvTip.visibility = View.GONE
            circleProgressBar.visibility = View.VISIBLE
        }
        circleProgressBar.setProgress(finalProgress.toFloat());
    }

    /**
     * 上传失败
     */
    override fun onUploadFailed(){
        hideLoadingDialog()
        uploadStartTime = 0
        handler.removeMessages(1000)
        handler.removeMessages(104)
        tvExportText.text = getString(RStrings.re_upload)
        tvExportText.setTextColor(resources.getColor(ColorRes2.white))
        tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme))
        showTip("上传失败，请检查网络", Color.RED)
    }

    /**
     * Redraws the ring at once and runs the next record reload after 500 ms instead of the usual
     * 15 s.
     */
    override fun onUploadRetry() {
        updateCircleProgress()
        scheduleUploadCheck(500)
    }



    /**
     * loading_dialog is a view in the layout, so showing or hiding it only toggles visibility,
     * with no window of its own.
     */
    private fun showLoadingDialog(){
        loading_dialog.visibility = View.VISIBLE
    }
    private fun hideLoadingDialog(){
        loading_dialog.visibility = View.GONE
    }
    override fun onTranslateProgress() {
        updateCircleProgress()
    }

    /**
     * Sets the local status to 2 so the following reloads and ring refreshes treat the record as
     * transcribing. Without a live task the ring then reads 100, because the estimate is only used
     * for status 4.
     */
    override fun onTranslateStarted() {
        tvExportText.text = getString(RStrings.translate_ing)
        tvExportText.setTextColor(resources.getColor(ColorRes2.white))
        tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme_gray))
        convertRecordEntity.voiceStatus = 2
        updateCircleProgress()
    }
    /**
     * Restores the re_save label and enables the button, so the next click routes back to
     * saveToBackend.
     */
    override fun showSaveFailed() {
        showSaveTip("保存至后台失败，请稍后重试")
        tvExportText.text = getString(RStrings.re_save)
        tvExportText.setTextColor(resources.getColor(ColorRes2.white))
        tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_yellow_fac4))
        tvExportText.isEnabled = true
    }

    /**
     * A null record only hides the save tip; a non-null one replaces convertRecordEntity before
     * any UI reads it.
     */
    override fun onRecordLoaded(q: ConvertRecordEntity?) {
        hideSaveTip()
        q?.let {
            convertRecordEntity = q
            if(firstLoad){
                firstLoad = false
                tvExportText.visibility = View.VISIBLE
                layPlayAudio.visibility = View.VISIBLE
                file = File(q.voiceFilePath)
                tvTitle.text = q.voiceName
                // voiceTime in ms is rounded to the nearest second: 1499 gives 1999 / 1000 = 1 and
                // 1500 gives 2. After a successful prepare, the player's duration replaces it,
                // truncated to seconds.
                tvTotalTime.text = AppUtils.formatTime((q.voiceTime+500)/1000)

                if(file.isFile){
                        //设置数据来源
                        try {
                            // A failure marks the audio as invalid; a later start on the unprepared
                            // player throws and is caught in onClick.
                            mediaPlayer.setDataSource(file.absolutePath)
                            mediaPlayer.prepare() //缓冲

                            tvTotalTime.text = AppUtils.formatTime(mediaPlayer.duration / 1000L)
                            sbPlayProgress.isEnabled = true
                            // On success tvAudioInvalid is reused to show the file size instead of
                            // the invalid-audio notice.
                            tvAudioInvalid.visibility = View.VISIBLE
                            tvAudioInvalid.text = FileUtils.getFileSizeText(File(
                                q.voiceFilePath
                            ))
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                            sbPlayProgress.isEnabled = false
                            tvAudioInvalid.visibility = View.VISIBLE
                            tvAudioInvalid.text = getString(RStrings.audio_invalid)
                        }
                }else {
                    sbPlayProgress.isEnabled = false
                    tvAudioInvalid.visibility = View.VISIBLE
                    tvAudioInvalid.text = getString(RStrings.audio_invalid)
                }

                updateExportButton()

                // Decodes the waveform for this file, with voiceTime passed along; the presenter
                // hands the result back through onPcmDataReceived.
                presenter.decodeWave(file, q.voiceTime)
// Any touch-down or drag on the wave pauses playback. Returning false leaves the event to the
// view, so it still scrolls.
layout_pcm_wave.setOnTouchListener { v, event ->

    when (event.getAction()) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_MOVE-> {
            pausePlayback()
        }
    }
    false
}
// Wave scrolls seek the player through ScrollCallback, and LayoutListener sizes the wave once the
// container has a width.
layout_pcm_wave.setScrollChangeListener(ScrollCallback(this))
layout_pcm_wave.getViewTreeObserver().addOnGlobalLayoutListener(
                LayoutListener(this)
            )
            }else{
                // Later reloads skip the player and wave setup and only refresh the button, tips
                // and text.
                updateExportButton()
            }
            }
        }

    private fun showExportMenu(entity: ConvertRecordEntity) {
        // The export text is rebuilt from translateResultList, not from translateResultStr, and an
        // empty result stops the menu with a toast.
        val text = ResToast.getResultText(entity.translateResultList);
        if(TextUtils.isEmpty(text)){
            ToastUtil2.showText("文本为空，不可导出")
            return
        }
        // Options appear in this order: cloud save for one package name, mail when enabled, Word
        // when the record has an id, then TXT and copy, which are always present. Their ids are in
        // the companion object.
        val optionList = ArrayList<IconItem>()
        if (TextUtils.equals(packageName,"com.mobile.moanew")) {
            val cloudEntryName = AppUtils.getCloudEntryName()
            optionList.add(IconItem(ID_CLOUD_SAVE, cloudEntryName))
        }
        if (AppUtils.isMailExportEnabled()) {
            optionList.add(IconItem(ID_EXPORT_MAIL, "邮件导出"))
        }
        if (!TextUtils.isEmpty(entity.id)) {
            optionList.add(IconItem(ID_EXPORT_WORD, "Word导出"))
        }
        optionList.add(IconItem(ID_GEN_FILE, "TXT导出"))
        optionList.add(IconItem(ID_COPY, "复制文本"))
        val alertDialog = ActionMenuDialog(mContext, optionList)
        // The handler returns true and records event "6" for every selection, including ids with
        // no branch.
        alertDialog.onItemClick ={ id ->
            when(id.id){
                ID_EXPORT_MAIL->{
                    // The export dialog gets two callbacks: typed search text goes to
                    // fetchShareLink, and the chosen recipients go to sendEmail. The contact list
                    // loads asynchronously into the same dialog.
                    exportDialog = ExportDialog(this@AudioTranslateDetailActivity,
                        {fetchShareLink(it)},
                        {sendEmail(entity, it)})
                    exportDialog?.show()
                    presenter.loadContacts {list-> notifyListLoaded(list)  } }
                ID_COPY->{ AppUtils.copyText(mContext,text)
                    ToastUtil2.showText("内容已复制到剪切板")
                }
                ID_GEN_FILE-> {
                    // The file name comes from getSafeFileName applied to the record name. The
                    // text is written to a file, shared, and tracked as event "10".
                    val fileName = AppUtils.getSafeFileName(entity.voiceName)
                    val path = FileUtils.writeTextFile(fileName, text)
                    val files = ArrayList<File>()
                    files.add(File(path))
                    AppUtils.shareFiles(this, files)
                    EventBus3.track(entity.id, "10")
                }
                // Word export and cloud save call the same exportWord and differ only in its
                // boolean flag.
                ID_EXPORT_WORD-> { showLoadingMessage("正在生成word文件"); presenter.exportWord(entity,false) }
                ID_CLOUD_SAVE-> { showLoadingMessage("正在生成word文件"); presenter.exportWord(entity,true) }
                else -> {
                }
            }
            EventBus3.track(entity.id, "6")
            true
        }
        alertDialog.show();
    }

    private fun showLoadingMessage(msg:String){
        helper?.show(msg)
    }

    override fun showLoading() {
        helper.showLoading()
    }

    override fun hideLoading() {
        helper.hide()
    }

    override fun dismissLoading() {
        helper.dismiss()
    }


    /**
     * 发送邮箱分享
     */
    private fun sendEmail(entity: ConvertRecordEntity, list: List<ShareWithEmail.SharewithDto>) {
        val share = ShareWithEmail()
        share.shareName = AppUtils.getShareName()
        share.sourceDataType = 2
        share.type = 0
        share.sourceDataId = entity.id
        share.userId = AppUtils.getUserId()
        share.details = list;
        presenter.request(ApiService.getInstance().shareByEmail(share),
            BasePresenter.SuccessCallback{result-> onResultListLoaded(result) } ,
            BasePresenter.ErrorCallback2 { showShareError(it) })
    }

    /**
     * Each of these result handlers does nothing when exportDialog is still null.
     */
    private fun onResultListLoaded(list: List<ShareWithEmail.SharewithDto>) {
        exportDialog?.showShareSuccess(list)
    }
    private fun notifyListLoaded(list: List<ContactUserEntity>) {
        exportDialog?.showContacts(list)
    }
    private fun showShareError(msg: String?) {
        exportDialog?.showShareError(msg)
    }
    /**
     * Puts the dialog into its searching state and searches users by the typed text. Results are
     * shown with the query, and error messages go to the dialog's search-error state.
     */
    private fun fetchShareLink(text: String) {
        exportDialog?.showSearching()
        presenter.request(ApiService.getInstance().searchUsersByCorp(text,null),
            BasePresenter.SuccessCallback { result -> onTextTranslated(text,result) },
            BasePresenter.ErrorCallback2{url-> onUrlReceived(url) }
        );
    }
    private fun onTextTranslated(text:String,url: List<ContactUserEntity>) {
        exportDialog?.showSearchResult(url,text)
    }
    private fun onUrlReceived(url: String?) {
        exportDialog?.showSearchError(url)
    }

    /**
     * Maps voiceStatus to label, colors, enabled state and loading overlay, then the error tip and
     * the transcript. It also starts or stops the polling loops, and it runs after every record
     * load.
     */
    private fun updateExportButton(){
        val entity = convertRecordEntity

        // The transcript area is hidden first and shown again only for status 1.
        layout_content.visibility = View.INVISIBLE
        when(entity.voiceStatus){
            0->{//未转写
                // When onTranslateStarted has already set translate_ing, a reload still reporting
                // 0 keeps the in-progress look instead of reverting to translate_word.
                if(getString(RStrings.translate_ing) == tvExportText.text.toString()){
                    showLoadingDialog()
                    tvExportText.text = getString(RStrings.translate_ing)
                    tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme_gray))
                }else{//未转写上传
                    tvExportText.text = getString(RStrings.translate_word)
                    tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme))
                    // Without the local audio file the translate action is greyed out and
                    // disabled.
                    if(!entity.voiceExists()) {
                        tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                        tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                        tvExportText.isEnabled = false;
                    }
                }

            }

            1->{//转写完成
                hideLoadingDialog()
                tvExportText.text = getString(RStrings.export_text)
                tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.ri_blue_light_78))
                // A finished record with empty text is only greyed, not disabled; onClick's
                // emptiness check is what blocks export.
                if(TextUtils.isEmpty(entity.translateResultStr)){
                    tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                }
                layout_content.visibility = View.VISIBLE
            }

            2->{//正在转写
                showLoadingDialog()
                tvExportText.text = getString(RStrings.translate_ing)
                tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme_gray))
            }

            4->{//上传中
                showLoadingDialog()
                tvExportText.text = getString(RStrings.upload_ing)
                tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme_gray))
            }

            5-> {//上传失败，可重新上传
                hideLoadingDialog()
                tvExportText.text = getString(RStrings.re_upload)
                tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme))
                if(!entity.voiceExists()) {
                    tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                    tvExportText.isEnabled = false;
                }
            }

            // Statuses 3, 11, 12 and 109 get the yellow failure button; any status not listed
            // falls to the grey branch below, where status 16 is always disabled.
            3, 11, 12, 109->{//转写失败
                hideLoadingDialog()
                tvExportText.text = getString(RStrings.translate_fail)
                tvExportText.setTextColor(resources.getColor(ColorRes2.white))
                tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_yellow_fac4))
                if(!entity.voiceExists()) {
                    tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                    tvExportText.isEnabled = false;
                }
            }
            else->{//其他失败状态
                hideLoadingDialog()
                tvExportText.text = getString(RStrings.translate_fail)
                tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                if(!entity.voiceExists()) {
                    tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                    tvExportText.isEnabled = false;
                }
                if(entity.voiceStatus == 16){
                    tvExportText.setTextColor(resources.getColor(ColorRes2.color_gray_99))
                    tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_gray_EEEFF3))
                    tvExportText.isEnabled = false;
                }
            }
        }

        //错误提示信息
        when(entity.voiceStatus){
            // Statuses 13 to 16 show a tip whose text comes from AppUtils for that status; every
            // other status hides it.
            13, 14, 15, 16->{
                tvAudioCannotTranslate.visibility = View.VISIBLE
                tvAudioCannotTranslate.text = AppUtils.getVoiceStatusTip(entity.voiceStatus)
            }
            else->{
                tvAudioCannotTranslate.visibility = View.GONE
            }
        }

        // During playback the text is highlighted at the player's position; otherwise it is shown
        // plain from the top. resultContent is filled once, when empty, for use at playback
        // completion.
        if (entity.translateResultList != null) {//更新文本
            if (isPlaying) {//播放中更新文本
                var curr = mediaPlayer.currentPosition;
                val replacement = ResToast.getHighlightHtml(curr, entity.translateResultList)

                showHighlight(replacement)
                if (TextUtils.isEmpty(convertRecordEntity.resultContent)) {
                    convertRecordEntity.resultContent = entity.translateResultStr
                }
            } else {
                val str = entity.translateResultStr
                showTextAt(str, 0)
                if (TextUtils.isEmpty(convertRecordEntity.resultContent)) {
                    convertRecordEntity.resultContent = str
                }
            }
        }

        // While uploading or transcribing, elapsed time since the server start time drives a
        // linear estimate up to 99. With firstUpdateTime 20000 and 5000 ms elapsed it is 99 * 5000
        // / 20000 = 24.75, and a start time in the future gives 99.
        if (entity.voiceStatus == 2 || entity.voiceStatus == 4) {
            if (!TextUtils.isEmpty(entity.uploadStartTime)) {
                uploadStartTime = TimeParser.parse(entity.uploadStartTime, "yyyy-MM-dd HH:mm:ss")
                val currentTime = System.currentTimeMillis()
                if(currentTime>=uploadStartTime) {
                    val tickTime = currentTime - uploadStartTime
                    val firstUpdateTime = computeFirstUpdateTime()

                    "mUploadStartTime=${uploadStartTime}"
                    "currentTime=${currentTime}"
                    "firstUpdateTime=${firstUpdateTime}"
                    "tickTime=${tickTime}"

                    uploadProgress = if (tickTime < firstUpdateTime) 99f * tickTime / firstUpdateTime else 99f
                }else{
                    uploadProgress = 99f
                }
                // Either branch schedules the next reload 15 s out; only the one with a start time
                // also redraws the ring now.
                scheduleUploadCheck(UPLOAD_CHECK_INTERVAL.toLong())
                updateCircleProgress()
            } else {
                scheduleUploadCheck(15000)
            }
            scheduleUiRefresh()
        } else {
            // Any other status cancels both the reload loop and the ring loop.
            handler.removeMessages(104)
            handler.removeMessages(1000)
        }
    }

    /**
     * Offers Chinese (id 1) and English (id 2); any id other than 2 maps to "cn". A missing file
     * shows a toast and the menu closes without uploading.
     */
    private fun showLanguageMenu(entity: ConvertRecordEntity) {
        val optionList = ArrayList<IconItem>()
        optionList.add(IconItem(1, "中文"))
        optionList.add(IconItem(2, "英文"))
        val alertDialog = ActionMenuDialog(mContext, optionList)
        alertDialog.onItemClick = onItemClick@{
            EventBus3.track(entity.id, "6")
            val lang = if (it.id == 2) "en" else "cn";
            val file = File(entity.voiceFilePath)
            if(!file.exists()) {
                ToastUtil2.showRes(RStrings.audio_file_not_exist)
                return@onItemClick true
            }
            tvExportText.text = getString(RStrings.upload_ing)
            tvExportText.setTextColor(resources.getColor(ColorRes2.white))
            tvExportText.setBackgroundColor(mContext.resources.getColor(ColorRes2.color_blue_theme_gray))
            // The upload endpoint depends on fileType, 1 selecting uploadVoiceFile, and the
            // current millis are added as the time parameter.
            var recordUrl = ApiUrls.BASE_URL + "xhdjzq-mdc/file/upload?time=" + System.currentTimeMillis();
            if (entity.fileType == 1) {
                recordUrl = ApiUrls.BASE_URL + "xhdjzq-mdc/file/uploadVoiceFile?time=" + System.currentTimeMillis();
            }
            showLoadingDialog()
            circleProgressBar.setProgress(0f)
            // Starts the ring and reload loops before the upload begins. audioUrl is set to the
            // same URL given to UploadManager2.upload, so updateCircleProgress finds the task by
            // it.
            uploadStartTime = System.currentTimeMillis()
            scheduleUiRefresh()
            scheduleUploadCheck(UPLOAD_CHECK_INTERVAL.toLong())
            audioUrl = recordUrl
            hideSaveTip()

            //上传录音文件
            val uploadId = convertRecordEntity.id
            // Language maps to targeLan 2 for "en" and 1 otherwise. The request carries the file's
            // size, name and duration for the ConvertUploadCallback, which also receives the
            // presenter and record id.
            val uploadRequest = RecordAudioRequest()
            uploadRequest.setId(uploadId)
            uploadRequest.setaIVersion("1")
            uploadRequest.setFileSize("" + file.length())
            uploadRequest.setAppFileID(file.name)
            uploadRequest.setTargeLan(if ("en" == lang) 2 else 1)
            uploadRequest.setVoiceTime(FileUtils.getAudioDuration(file.absolutePath))
            UploadManager2.upload(uploadId, recordUrl, file, unnamed.ConvertUploadCallback(presenter, uploadId, uploadRequest))

            updateCircleProgress()

            // A second request marks the record as status 4 with the same language mapping; it is
            // posted as a VoiceStatusEvent under the appFileID and passed to
            // RecordAudioHelper.startRecording.
            val request = RecordAudioRequest()
            request.setId(convertRecordEntity.getId())
            request.setVoiceStatus(4)
            request.setTargeLan(if ("en" != lang) 1 else 2)
            EventDispatcher.post( VoiceStatusEvent(convertRecordEntity.getAppFileID(), (request.voiceStatus as Number).toInt()))
            RecordAudioHelper.startRecording(request)
            true
        }
        alertDialog.show()
    }

    /**
     * 计算第一次更新UI的间隔
     */
    private fun computeFirstUpdateTime(): Long  {
        val s = FileUtils.getFileOrFilesSize(File(convertRecordEntity.voiceFilePath))
        val tx = Math.nextUp(s.replace("KB", "").toFloat()).toLong()

        var vt = convertRecordEntity.voiceTime
        if(vt == 0L){
            vt = FileUtils.getAudioDuration(file.absolutePath)
        }

        if (vt < 1) {
            return 15000L
        }
        return (vt+9)/10 + tx *2 + 5000L
    }

    private fun exportText() {
        // Without storage permission, a dialog asks for it under request code 102; a grant reaches
        // onPermissionsGranted, which calls this method again.
        if (PermissionChecker2.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showExportMenu(convertRecordEntity)
        } else {
            val permissionDialog = PermissionDialog(this, 102)
                .setTitleRes(RStrings.permission_request_sdcard)
                .setMessageRes(RStrings.permission_person_sdcard)
            permissionDialog.confirmListener = View.OnClickListener {
                ResToast.showTip(RStrings.sdcard)
                PermissionHelper.requestPermissions2(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            permissionDialog.show()
        }
    }

    /**
     * Acts only when the player is really playing. It stops the 103 tick loop and swaps the icon
     * back to play.
     */
    private fun pausePlayback() {
        if(mediaPlayer.isPlaying){
            ivPlay.setImageResource(DrawableIds2.icon_play_black)
            isPlaying = false
            handler.removeMessages(103)
            mediaPlayer.pause()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    /**
     * Stopping the tick during a drag keeps the loop from overwriting the thumb. Releasing it
     * seeks proportionally and restarts the loop at once: duration 120000, progress 25 and max 100
     * seek to 30000 ms.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        handler.removeMessages(103)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
            mediaPlayer?.let{
                mediaPlayer.seekTo(mediaPlayer.duration * seekBar.progress / seekBar.max);
            }
            handler.sendEmptyMessage(103);
        }
    }

    /**
     * Leaving the screen pauses playback, so audio does not keep playing in the background.
     */
    override fun onStop() {
        super.onStop()
        pausePlayback()
    }
    private fun showHighlight(replacement: HignLightHtml){
        showTextAt(replacement.html,replacement.index)
    }

    /**
     * index is an offset into the raw HTML string. Newlines become <br /> before Html.fromHtml
     * renders the text, and the rendered offset finds the line's top for scrolling.
     */
    private fun showTextAt(str: String?, index: Int) {
        if (str == null) return

        val insertHtml = str?.substring(0,index)
        val h1 = Html.fromHtml(insertHtml?.replace("\r","")?.replace("\n","<br />"))
        // Html.fromHtml drops tags and entities, so the raw prefix is longer than the text it
        // renders to; diff turns the raw index into an offset in the shown text. E.g. prefix "a<br
        // />b" is 8 chars but renders to 3, so diff is 5. str is non-null here, since a null str
        // returns early.
        var diff = insertHtml!!.length - h1.length
        tv_content.text = Html.fromHtml(str?.replace("\r","")?.replace("\n","<br />"))

        val top2 = AppUtils.getOffsetTop(tv_content,index-diff)

        // 将当前位置滚动到控件中间
        if(!layout_content.scrolledByUser && (index != 0 || mediaPlayer.currentPosition<=5*1000) ){
            layout_content.scrollTo(0,top2-layout_content.height/2)
        }
    }

    /**
     * Empty or null titles are ignored, so the current title stays.
     */
    override fun setTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }
    }

    /**
     * 播放完成，重置播放进度
     */
    private fun onPlaybackComplete(mp: MediaPlayer) {
        handler.removeMessages(103)
        isPlaying = false
        tvPlayTime.text = "00:00:00"
        sbPlayProgress.progress = 0
        scrollWaveTo(0f)
        ivPlay.setImageResource(DrawableIds2.icon_play_black)
        showTextAt(convertRecordEntity.resultContent, 0)
    }

    /**
     * percent runs from 0 to 1 of the wave width. With side margins of half the container width,
     * scrolling by that amount brings the matching point to the container's center. No scroll
     * happens while the user is touching the wave.
     */
    private fun scrollWaveTo(percent: Float) {
        val waveViewWidth = pcm_wave_view.width
        val total = waveViewWidth * percent
        if(!layout_pcm_wave.isTouching)
        layout_pcm_wave.scrollTo(total.toInt(), 0)
    }

    /**
     * 拖动波形后，同步播放位置、时间和高亮文本
     */
    private fun onWaveScrolled() {
        val scrollX = layout_pcm_wave.scrollX.toFloat()
        mediaPlayer.seekTo((scrollX / pcm_wave_view.width * mediaPlayer.duration).toInt())
        val position = if (file.exists()) {
            mediaPlayer.currentPosition.toLong()
        } else {
            (scrollX / pcm_wave_view.width * convertRecordEntity.voiceTime).toLong()
        }
        tvPlayTime.text = AppUtils.formatTime(position / 1000L)
        val replacement = ResToast.getHighlightHtml(position.toInt(), convertRecordEntity.translateResultList)
        showHighlight(replacement)
    }


    /**
     * Shares the given path only when it names an existing regular file; otherwise a toast reports
     * that the file is missing.
     */
    override fun shareAudioFile(id: String, title: String, filePath: String) {
        if(!TextUtils.isEmpty(filePath) && File(filePath).isFile){
            val files = ArrayList<File>()
            files.add(File(filePath))
            AppUtils.shareFiles(this, files)
        }else{
            ToastUtil2.showText("文件不存在")
        }
    }

    override fun setWaveLevel(level: Int) {
        pcm_wave_view.updateLevel(level)
    }

    /**
     * Called when the backend save yields an id: re-enables the button, stores the id and reloads
     * with the loading state.
     */
    override fun onRecordIdReady(id: String) {
        tvExportText.isEnabled = true
        this.recordId = id
        loadRecordDetail(true)
    }

    /**
     * Only request code 102, from exportText, is retried; denials do nothing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 102) exportText()
    }
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun openDirectory(filePath: String) {
        AppUtils.openFileManager()
    }
    override fun onPcmDataReceived(info: PcmInfo) {
        pcm_wave_view.setData(info)
    }

    /**
     * Cancels all three handler loops so no tick runs against the released player, then disposes
     * the presenter's subscriptions and clears its view.
     */
    override fun onDestroy() {
        mediaPlayer?.release()
        handler.removeMessages(104)
        handler.removeMessages(103)
        handler.removeMessages(1000)
        if (!presenter.compositeDisposable.isDisposed) {//解除绑定Presenter
            presenter.compositeDisposable.dispose()
        }
        presenter.view = null
        super.onDestroy()
    }
    override fun hideLoadingTip() {
        helper?.dismiss()
    }

    /**
     * Holds the activity directly, not through a WeakReference. A scroll while paused seeks live,
     * and the end of any scroll seeks once more.
     */
    class ScrollCallback(var activity:AudioTranslateDetailActivity) : AudioProgressView.OnScrollListener {

        override fun onScroll() {
            // A drag that starts during playback does not seek here; the seek comes from the
            // onScrollEnd call that follows.
            if(!activity.mediaPlayer.isPlaying){
                activity.onWaveScrolled()
            }
        }

        override fun onScrollEnd() {
           activity.onWaveScrolled()
        }
    }

    /**
     * 波形容器完成布局后，设置波形控件的左右边距和高度
     */
    class LayoutListener(var activity:AudioTranslateDetailActivity) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Waits until the container has a width, then removes itself so the sizing runs once.
         * Margins of half that width let the wave's start and end scroll to the center.
         */
        override fun onGlobalLayout() {
            if (activity.layout_pcm_wave.width != 0) {
                activity.layout_pcm_wave.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val params = activity.pcm_wave_view.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = activity.layout_pcm_wave.width / 2
                params.rightMargin = params.leftMargin
                params.height = DensityUtils.dp2px(50f)
                activity.pcm_wave_view.layoutParams = params
            }
        }
    }

    /**
     * Schedules the next playback tick 1000 / 40 = 25 ms later, with any pending tick removed
     * first.
     */
    private fun postProgressTick() {
        handler.removeMessages(103)
        handler.sendEmptyMessageDelayed(103, 1000/40L)//25毫秒后再次刷新
    }

    /**
     * Looks the activity up anew in each branch, so a collected activity makes the messages do
     * nothing instead of being kept alive.
     */
    class ActivityHandler(activity:AudioTranslateDetailActivity):Handler(){
        private var activityRef = WeakReference(activity)
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                // Redraws the ring and schedules the next redraw in 500 ms, until
                // updateExportButton or onUploadFailed removes message 1000.
                1000 -> {
                    activityRef.get()?.let{it-> it.updateCircleProgress()}
                    activityRef.get()?.let{it-> it.scheduleUiRefresh()}
                }
                // A backward step under 500 ms within 100 ms of the last tick is treated as jitter
                // and skipped: lastPosition 10000 and position 9700 are ignored. A real tick at
                // 30000 of 120000 gives 25 percent.
                103->{
                    val activity = activityRef.get()
                    if (activity != null) {
                        var currentPosition = activity.mediaPlayer.currentPosition//当前播放至的位置
                        //比上次位置回退不足500ms且距上次刷新不足100ms，视为假的进度回退，不刷新数据
                        var fakProgress = currentPosition<activity.lastPosition && (activity.lastPosition - currentPosition) < 500 && (System.currentTimeMillis()-activity.lastTickTime < 100) //间隔100ms内
                        activity.lastTickTime = System.currentTimeMillis()
                        if (!fakProgress) {//正常的进度更新
                            activity.lastPosition = currentPosition
                            var playPrecent: Float = (currentPosition * 100).toFloat() / activity.mediaPlayer.duration//当前播放进度百分比

                            activity.sbPlayProgress.progress = playPrecent.toInt()

                            activity.scrollWaveTo(playPrecent / 100f)

                            val time = currentPosition / 1000L
                            activity.tvPlayTime.text = AppUtils.formatTime(time)

                            var replacement = ResToast.getHighlightHtml(currentPosition,activity.convertRecordEntity.translateResultList)
                            activity.showHighlight(replacement)
                        }
                        // The next tick is scheduled whether or not this one was skipped; only
                        // pausePlayback, completion, a seek-bar drag or onDestroy stop the loop.
                        activityRef.get()?.let{it-> it.postProgressTick()}

                    }
                }
                // Reloads the record without the loading state and checks again in 15 s. A reload
                // reporting a status other than 2 or 4 cancels this through updateExportButton.
                104 -> {
                    activityRef.get()?.let{it->it.loadRecordDetail(false)}
                    activityRef.get()?.let{it->it.scheduleUploadCheck(15000)}
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Menu item ids for the export options, matched in showExportMenu's click handler;
     * UPLOAD_CHECK_INTERVAL is the 15 s reload period.
     */
    companion object {
        private const val ID_CLOUD_SAVE = 268
        private const val ID_EXPORT_WORD = 266
        private const val ID_EXPORT_MAIL = 267
        private const val ID_GEN_FILE = 265
        private const val ID_COPY = 264
        private const val UPLOAD_CHECK_INTERVAL = 15 * 1000 //上传检查间隔
    }

}
