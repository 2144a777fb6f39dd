/*
 * Drives the conversion card for one recording, showing at most one of six panels: prepare,
 * uploading, upload-success, translating, error or retry. Tapping the prepare or retry button
 * opens a language dialog. The choice creates the server record through requestRecordAudio if it
 * has no id yet, then uploads through startUpload or continueUploadTask. A finished upload shows
 * the success panel for 2 s and then the translating panel, which polls EventBus3.queryRecords
 * every 5 s until convertCallback maps the result back into changeAudioStatus.
 * convertRecordEntity.voiceStatus is the shared state: every view switch writes it and reports it
 * to listener, and the network receiver reads it to resume uploads.
 */
package ixbevio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evledex.asrsdk.bean.UploadTaskBean
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import unnamed.AppContext
import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.AppUtils
import unnamed.Chunker
import unnamed.ConvertStatusListener
import unnamed.DateUtils
import unnamed.DrawableIds
import unnamed.EventBus3
import unnamed.DrawableIds2
import unnamed.IdRes
import com.bumptech.glide.Glide as ImageLoader
import com.bumptech.glide.request.RequestOptions
import unnamed.NetworkUtils
import unnamed.ActionMenuDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import unnamed.UploadListener
import unnamed.UploadManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date

/**
 * Binds to child views of mView, which must contain every IdRes id looked up below, and reports
 * each status change of convertRecordEntity to the optional listener.
 */
class VoiceConvertPanel(
    mView: View,
    mContext: Activity,
    convertRecordEntity: ConvertRecordEntity,
    listener: ConvertStatusListener?
) {

    companion object {
        /**
         * Message code for refreshing the estimated-time text; once handled, WeakActivityHandler
         * re-queues it every 10 s until changeAudioStatus removes it.
         */
        private const val MSG_UPGRADE_TRANSLATE_TIME_TIP = 100001
    }

    /**
     * Counts broadcasts that arrived while offline; once it is above zero, any later connected
     * broadcast may resume an upload.
     */
    private var networkRetryCount: Int = 0

    /**
     * Holds the panel only weakly, so a queued message does not keep it alive. It uses the
     * no-argument Handler constructor, so it runs on the looper of whichever thread first calls
     * getHandler.
     */
    class WeakActivityHandler(activity: VoiceConvertPanel) : Handler() {
        private val activityRef: WeakReference<VoiceConvertPanel> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPGRADE_TRANSLATE_TIME_TIP) {
                // get() is called twice; if the panel is collected between the two calls, the tip
                // is updated but nothing is re-queued.
                activityRef.get()?.updateTranslatingTimeTip()
                activityRef.get()?.getHandler()?.let {
                    // Removing before re-sending keeps at most one refresh message queued even if
                    // this message arrived twice.
                    it.removeMessages(MSG_UPGRADE_TRANSLATE_TIME_TIP)
                    it.sendEmptyMessageDelayed(MSG_UPGRADE_TRANSLATE_TIME_TIP, 10 * 1000L)
                }
            }
            super.handleMessage(msg)
        }

    }

    /**
     * Assigned in init; showLanguageDialog and showTranslating need it.
     */
    var activity: Activity
    private var rootView: View = mView
    var listener: ConvertStatusListener? = listener
    var convertRecordEntity: ConvertRecordEntity = convertRecordEntity

    /**
     * 是否需要开始同步
     */
    var syncRequested = false

    /**
     * Holds the subscription of the most recent poll, set through convertCallback.onSubscribe;
     * subscriptions from requestRecordAudio go into disposables instead.
     */
    var disposable: Disposable? = null

    /**
     * 准备新建转写
     */
    private var preparePanel: RelativeLayout = mView.findViewById(IdRes.rlUploadTaskPrepare)

    /**
     * 正在上传音频到云端
     */
    private var loadingPanel: RelativeLayout = mView.findViewById(IdRes.rlUploadTaskLoading)

    /**
     * 上传音频到云端成功
     */
    private var successPanel: RelativeLayout = mView.findViewById(IdRes.rlUploadTaskLoadingSuccess)

    /**
     * 转写中
     */
    private var translatingPanel: RelativeLayout = mView.findViewById(IdRes.rlTranslateing)

    /**
     * 错误提示
     */
    private var errorPanel: RelativeLayout = mView.findViewById(IdRes.rlErrorTip)

    /**
     * 圆环形进度条
     */
    private var uploadProgressBar: ProgressBar = mView.findViewById(IdRes.uploadCircleProgressBar)

    /**
     * 圆环进度百分比
     */
    private var uploadProgressText: TextView = mView.findViewById(IdRes.uploadProgressTv)

    /**
     * 上传进度提示文案
     */
    private var uploadTipText: TextView = mView.findViewById(IdRes.uploadTipTv)

    /**
     *  上传成功的提示动图
     */
    private var uploadSuccessIcon: ImageView = mView.findViewById(IdRes.ivUploadCloudSuccess)

    /**
     * 转写中的提示动图
     */
    private var translatingIcon: ImageView = mView.findViewById(IdRes.ivTranslateingTip)

    /**
     * 转写预计耗时的文案
     */
    private var translatingTimeText: TextView = mView.findViewById(IdRes.tvTranslateingTimeTip)

    /**
     * 上传至云端按钮
     */
    private var uploadPrepareText: TextView = mView.findViewById(IdRes.tvUploadCloudPrepare)

    /**
     * 错误提示图片
     */
    private var translatingErrorIcon: ImageView = mView.findViewById(IdRes.ivTranslateingErrorTip)

    /**
     * 错误提示文案
     */
    private var translatingErrorText: TextView = mView.findViewById(IdRes.tvTranslateingErrorTip)

    /**
     * 上传云端错误提示
     */
    private var uploadErrorText: TextView = mView.findViewById(IdRes.tvUploadCloudError)

    /**
     *  转写失败，重新转写入口
     */
    private var translateErrorPanel: RelativeLayout = mView.findViewById(IdRes.rlTranslateError)

    /**
     * 重新转写按钮
     */
    private var translateErrorButton: TextView = mView.findViewById(IdRes.tvTranslateErrorBtn)

    /**
     * Created on first getHandler call, which fixes the looper the handler runs on.
     */
    private var handler: Lazy<WeakActivityHandler> = lazy { (WeakActivityHandler(this)) }
    private var disposables: Lazy<CompositeDisposable> = lazy { CompositeDisposable() }

    /**
     * Handles each poll result, a list of ConvertRecordEntity. Priority is any 5, then any 3, then
     * any 1; otherwise another poll is scheduled. For example, statuses [2, 1] give 1 and [1, 5]
     * give 5. A null list schedules nothing, so polling stops.
     */
    private var convertCallback: ApiCallback = object : ApiCallback {
        override fun onStart() {
        }

        override fun onFinish() {
        }

        override fun onSuccess(o: Any?) {
            val records = o as List<*>?
            if (records != null) {
                val complete = ArrayList<ConvertRecordEntity>()
                val translateing = ArrayList<ConvertRecordEntity>()
                val error = ArrayList<ConvertRecordEntity>()
                val translateError = ArrayList<ConvertRecordEntity>()
                records.forEach { entity ->
                    entity as ConvertRecordEntity
                    // Statuses other than 1, 2, 3 and 5 fall into no bucket; if only such records
                    // arrive, the result is another poll.
                    when (entity.voiceStatus) {
                        //转写完成
                        1 -> complete.add(entity)

                        //转写中
                        2->{
                            translateing.add(entity)
                        }

                        //错误
                        5 -> {
                            error.add(entity)
                        }

                        //转写失败
                        3 -> {
                            translateError.add(entity)
                        }
                    }
                }
                if (!error.isNullOrEmpty()) {
                    convertRecordEntity.voiceStatus = 5
                    // Status 5 takes changeAudioStatus's file-check branch. With syncRequested
                    // false it resets voiceStatus to 0 and shows the prepare panel, so the
                    // listener hears 0 and then 5 from the next line, while the entity keeps 0.
                    changeAudioStatus(5)
                    listener?.onStatusChanged(5)
                } else if(!translateError.isNullOrEmpty()){
                    //转写失败
                    convertRecordEntity.voiceStatus = 3
                    // Shows only the retry panel.
                    changeAudioStatus(3)
                    listener?.onStatusChanged(3)
                }else if (!complete.isNullOrEmpty()) {
                    //转写完成
                    convertRecordEntity.voiceStatus = 1
                    // Status 1 reaches the else branch of changeAudioStatus, which hides every
                    // panel.
                    changeAudioStatus(1)
                    listener?.onStatusChanged(1)
                } else {
                    //进入轮询
                    postRetry()
                }
            }
        }

        // Any query error polls again after 5 s, so polling continues until a 1, 3 or 5 arrives.
        override fun onError(s: String?) {
            //进入轮询
            postRetry()
        }

        override fun onSubscribe(he: Disposable?) {
            disposable = he
        }
    }

    fun getHandler(): WeakActivityHandler {
        return handler.value
    }

    /**
     * 转写主页显示
     */
    fun changeAudioStatus(status: Int) {
        // Clearing both timers first stops a refresh or poll queued for the previous state from
        // firing into the new one.
        Log.d("TAG_Controller", "audioStatusChange: ---->$status")
        getHandler().removeMessages(MSG_UPGRADE_TRANSLATE_TIME_TIP)
        mainHandler.removeCallbacks(retryRunnable)
        when (status) {
            // Statuses handled as not uploaded or failed: show the prepare panel, or upload at
            // once when syncRequested is set.
            0, 5, 6, 11, 12, 109 -> {
                val f = File(convertRecordEntity.voiceFilePath)
                // A missing local file ends here with an error; voiceStatus is left unchanged.
                if (!f.exists()) {
                    showError("音频已失效")
                } else {
                    if (syncRequested) {
                        val recordId = this.convertRecordEntity.id
                        //不存在，说明没有同步到服务器，需要同步到服务器
                        if (recordId.isNullOrEmpty()) {
                            requestRecordAudio()
                        } else { //同步过到服务器
                            startUpload()
                        }
                    } else {
                        this.convertRecordEntity.voiceStatus = 0
                        listener?.onStatusChanged(0)
                        preparePanel.visibility = View.VISIBLE
                        loadingPanel.visibility = View.GONE
                        successPanel.visibility = View.GONE
                        translatingPanel.visibility = View.GONE
                        errorPanel.visibility = View.GONE
                        translateErrorPanel.visibility = View.GONE
                    }
                }
            }

            //上传中
            4 -> {
                // 4 means an upload was under way; continueUploadTask resumes it or starts one if
                // no task id can be parsed.
                continueUploadTask()
            }

            //显示重新转写入口
            3 -> {
                this.convertRecordEntity.voiceStatus = 3
                listener?.onStatusChanged(3)
                preparePanel.visibility = View.GONE
                loadingPanel.visibility = View.GONE
                successPanel.visibility = View.GONE
                translatingPanel.visibility = View.GONE
                errorPanel.visibility = View.GONE
                translateErrorPanel.visibility = View.VISIBLE

            }

            // 转写中
            2 -> {
                showTranslating()
            }

            //其他状态
            else -> {
                // 16 gets its own error text. Every other status, including 1, is stored, reported
                // and leaves all panels hidden.
                if (status == 16) {
                    showError("音频文件为静音音频")
                } else {
                    this.convertRecordEntity.voiceStatus = status
                    listener?.onStatusChanged(status)
                    preparePanel.visibility = View.GONE
                    loadingPanel.visibility = View.GONE
                    successPanel.visibility = View.GONE
                    translatingPanel.visibility = View.GONE
                    errorPanel.visibility = View.GONE
                    translateErrorPanel.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 更新进度文案
     */
    fun updateProgress(taskId: Long, curByte: Long, totalByte: Long) {
        // Calling showUploading on every callback also re-reports status 4 to the listener each
        // time.
        showUploading()
        // Float division then truncation: 512 of 2048 bytes gives 25.0 and then 25. A totalByte of
        // 0 gives NaN (converted to 0) or Infinity (converted to Int.MAX_VALUE).
        val curr = curByte * 100.0f / totalByte
        val progress = curr.toInt()
        Log.d("TAG_Controller", "updateProgress: ----->${progress}<-----2")
        uploadProgressBar.progress = progress
        uploadProgressText.text = progress.toString() + "%"
        // 预计剩余分钟数
        val priMinute = Chunker.getInstance().getRemainingSeconds(taskId) / 60 + 1
        uploadTipText.text = "音频上传中, 预计还需要${priMinute}分钟"
    }

    /**
     * 展示出错文案
     */
    fun showError(err: String?) {
        // Makes the error panel the only visible one; voiceStatus is not touched here.
        preparePanel.visibility = View.GONE
        loadingPanel.visibility = View.GONE
        successPanel.visibility = View.GONE
        translatingPanel.visibility = View.GONE
        errorPanel.visibility = View.VISIBLE
        translateErrorPanel.visibility = View.GONE
        var error = ""
        uploadErrorText.visibility = View.VISIBLE
        /**
         * 无网络时统一提示网络异常
         */
        if (!NetworkUtils.isConnected()) {
            translatingErrorIcon.setImageResource(DrawableIds2.icon_upload_network_error)
            error = "您的网络好像有点问题，请检查后再试"
        } else {
            error = err.orEmpty()
            translatingErrorIcon.setImageResource(DrawableIds2.icon_voice_error)
        }
        translatingErrorText.text = error
    }

    /**
     * 开始上传云端
     */
    fun startUpload() {
        // Requires a server id. If UploadManager can parse a task id from that id, the existing
        // task is resumed instead of submitting a new one.
        Log.d("TAG_Controller", "startUpload: ----->")
        val recordId = convertRecordEntity.id
        if (recordId.isNullOrEmpty()) {
            showError("同步失败")
            return
        }
        val taskId = UploadManager.parseRecordId(this.convertRecordEntity.id)
        if (taskId != null) {
            Log.e("TAG_Controller", "startUpload taskId != null")
            continueUploadTask()
            return
        }

        showUploading()
        Log.d("TAG_Controller", "updateProgress: ----->${0}<-----1")
        uploadProgressBar.progress = 0
        uploadProgressText.text = "0" + "%"
        uploadTipText.text = "音频上传中,请稍后"

        if (!NetworkUtils.isConnected()) {
            // Offline shows the error panel, but submission still proceeds; the next progress
            // callback switches back to the uploading panel.
            showError("")
        }
        // Stays 0 until onReady reports the real id, so progress arriving before onReady estimates
        // the remaining time for task 0.
        var tmpTaskId = 0L
        UploadManager.submitUpload(convertRecordEntity, object : UploadListener {

            override fun onProgress(curByte: Long, totalByte: Long) {
                Log.e("TAG_Controller", "上传中,$curByte/$totalByte")
                updateProgress(tmpTaskId, curByte, totalByte)
            }

            override fun onError(code: String, errorMsg: String) {
                Log.e("TAG_Controller", "上传发现错误，code:$code,msg:$errorMsg")
                onUploadError(errorMsg)
            }

            override fun onComplete(fileUrl: String) {
                Log.e("TAG_Controller", "上传完成")
                /**
                 * 上传成功，status修改为2
                 */
                onUploadSuccess()
            }

            // Keeps the task id for later onProgress callbacks in this listener.
            override fun onReady(taskId: Long) {
                tmpTaskId = taskId
                Log.e("TAG_Controller", "准备完毕，开始上传")
            }
        })
    }

    /**
     * 继续上传任务
     */
    fun continueUploadTask() {
        // The mirror of startUpload: a null parsed task id hands off to startUpload, while
        // startUpload hands a non-null one back here.
        Log.e("TAG_Controller继续", "continueUploadTask: ----->")
        val taskId = UploadManager.parseRecordId(convertRecordEntity.id)
        if (taskId == null) {
            Log.e("TAG_Controller继续", "continueUploadTask taskId == null")
            startUpload()
            return
        }
        Log.e("TAG_Controller继续", "taskId:$taskId")
        val task = UploadManager.findTask(taskId)
        // Shows the stored byte counts at once, before any resume callback arrives.
        if (task != null) {
            Log.e("TAG_Controller继续", "uploadByteCount:${task.uploadByteCount};totalByteCount:${task.totalByteCount}")
            updateProgress(taskId, task.uploadByteCount, task.totalByteCount)
        }
        // Same offline handling as startUpload: the error shows, but the resume is still
        // requested.
        if (!NetworkUtils.isConnected()) {
            showError("")
        }
        UploadManager.resumeUpload(taskId, convertRecordEntity, object : UploadListener {
            override fun onReady(readyTaskId: Long) {
                Log.e("TAG_Controller继续", "准备完毕，开始上传")
                val uploadTaskBean = UploadTaskBean(readyTaskId.toString())
                if (task != null) {
                    uploadTaskBean.setTotalByte(task.totalByteCount)
                    uploadTaskBean.setUploadByte(task.uploadByteCount)
                }
            }

            override fun onProgress(curByte: Long, totalByte: Long) {
                Log.e("TAG_Controller继续", "上传中,$curByte/$totalByte")
                // Uses the parsed taskId for the estimate, unlike startUpload, which must wait for
                // onReady.
                updateProgress(taskId, curByte, totalByte)
            }

            override fun onError(code: String, errorMsg: String) {
                Log.e("TAG_Controller继续", "上传发现错误，code:$code,msg:$errorMsg")
                onUploadError(errorMsg)
            }

            override fun onComplete(fileUrl: String) {
                Log.e("TAG_Controller继续", "上传完成")
                onUploadSuccess()
            }
        })
    }

    /**
     * Marks the record as translating (2) and reports the new update time before the status. It
     * shows the success GIF and, 2 s later, switches to the translating panel. changeAudioStatus
     * does not cancel that delayed runnable.
     */
    private fun onUploadSuccess() {
        /**
         * 上传成功，status修改为2
         */
        convertRecordEntity.voiceStatus = 2
        listener?.onUpdateTimeChanged(DateUtils.yMdHmsFormat(Date()))
        listener?.onStatusChanged(2)

        preparePanel.visibility = View.GONE
        loadingPanel.visibility = View.GONE
        successPanel.visibility = View.VISIBLE
        translatingPanel.visibility = View.GONE
        errorPanel.visibility = View.GONE
        translateErrorPanel.visibility = View.GONE
        // The stored time is formatted from a separate Date() call from the one sent to the
        // listener.
        convertRecordEntity.updateTime = DateUtils.yMdHmsFormat(Date())
        //设置gif
        ImageLoader.with(AppContext.get()).asGif().load(DrawableIds.icon_upload_sucess_gif)
            .into(uploadSuccessIcon)
        //2秒后隐藏上传成功页面
        getHandler().postDelayed({
            //刷新状态
            resetToTranslating()
        }, 2 * 1000L)
    }

    /**
     * Status 5 lets the network receiver resume the upload once the connection returns.
     */
    private fun onUploadError(errorMsg: String?) {
        convertRecordEntity.voiceStatus = 5
        listener?.onStatusChanged(5)
        preparePanel.visibility = View.GONE
        loadingPanel.visibility = View.GONE
        successPanel.visibility = View.GONE
        translatingPanel.visibility = View.GONE
        errorPanel.visibility = View.GONE
        translateErrorPanel.visibility = View.GONE
        showError(errorMsg)
    }

    /**
     * Stores the chosen language id, 1 or 2 from showLanguageDialog, then uses the same id test as
     * changeAudioStatus to create the server record or upload directly.
     */
    private fun onLanguageSelected(iconItem: IconItem): Boolean {
        convertRecordEntity.setTargeLan(iconItem.id)
        //判断是否已同步到服务器，同步过就直接上传
        val appRecordId = convertRecordEntity.id
        if (appRecordId.isNullOrEmpty()) {
            requestRecordAudio()
        } else {
            startUpload()
        }
        return true
    }

    /**
     * Bound to the looper of the thread that constructs the panel; only ever used for
     * retryRunnable.
     */
    val mainHandler = Handler()
    val retryRunnable = Runnable {
        queryTranslateResult()
    }

    // 先移除旧的重试任务，再查询转写结果
    private fun queryTranslateResult() {
        // Removing first keeps at most one poll pending, however the query was triggered.
        mainHandler.removeCallbacks(retryRunnable)
        val rid = convertRecordEntity.id
        EventBus3.queryRecords(rid, convertCallback)
    }

    // 5s后重新查询转写结果
    private fun postRetry() {
        mainHandler.postDelayed(retryRunnable, 5000L)
    }


    @SuppressLint("SetTextI18n")
    fun updateTranslatingTimeTip() {
        Log.d("TAG", "updateTranslateingTimeTip: ------>")
        var translateingMinutes = convertRecordEntity.takesTime / 1000 / 60
        if (translateingMinutes < 1) {
            translateingMinutes = 1
        }
        translatingTimeText.text = "此过程将大概耗费${translateingMinutes}分钟,你可以关闭此页面,不会影响转写进度"
    }

    /**
     * 转写选择语言
     */
    fun showLanguageDialog() {
        // Ids 1 and 2 become the target language through onLanguageSelected.
        val itemList: MutableList<IconItem> = ArrayList()
        val itemCH = IconItem(1, "中文")
        itemList.add(itemCH)

        val itemEN = IconItem(2, "英文")
        itemList.add(itemEN)

        val closeViewListener = ActionMenuDialog(activity, itemList)
        closeViewListener.onItemClick = { iconItem ->
            onLanguageSelected(iconItem)
        }
        closeViewListener.show()
    }

    /**
     * 准备上传(新建)
     */
    fun requestRecordAudio() {
        // Creates the server record with status 0. A non-empty id returned on success is stored,
        // reported and followed by startUpload; an empty one shows the sync-failed error.
        val request = RecordAudioRequest()
        val recordEntity = this.convertRecordEntity
        request.appFileID = recordEntity.appFileID
        request.fileType = recordEntity.fileType.toString()
        request.voiceName = recordEntity.voiceName
        request.voiceStatus = 0
        ApiService.recordAudio(request, null, object : ApiCallback {
            override fun onFinish() {
            }

            override fun onStart() {
            }

            override fun onSuccess(o: Any?) {
                val recordId = o as String?
                if (recordId.isNullOrEmpty()) {
                    showError("同步失败")
                } else {
                    convertRecordEntity.id = recordId
                    listener?.onRecordIdChanged(recordId)
                    startUpload()
                }
            }

            override fun onError(s: String?) {
                showError(s)
            }

            override fun onSubscribe(he: Disposable) {
                // Collected into disposables, unlike polls, which use disposable.
                disposables.value.add(he)
            }


        })
    }

    /**
     * 显示上传中
     */
    fun showUploading() {
        // Sets status 4, which the network receiver later reads to resume the upload.
        convertRecordEntity.voiceStatus = 4
        listener?.onStatusChanged(4)
        preparePanel.visibility = View.GONE
        loadingPanel.visibility = View.VISIBLE
        successPanel.visibility = View.GONE
        translatingPanel.visibility = View.GONE
        errorPanel.visibility = View.GONE
        translateErrorPanel.visibility = View.GONE
    }

    /**
     * 显示转写中
     */
    fun showTranslating() {
        convertRecordEntity.voiceStatus = 2
        listener?.onStatusChanged(2)
        preparePanel.visibility = View.GONE
        loadingPanel.visibility = View.GONE
        successPanel.visibility = View.GONE
        translatingPanel.visibility = View.VISIBLE
        errorPanel.visibility = View.GONE
        translateErrorPanel.visibility = View.GONE

        //设置gif
        if (!activity.isFinishing) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed) {
                ImageLoader.with(activity)
                    .load(DrawableIds.icon_translateing_gif)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(translatingIcon)

                updateTranslatingTimeTip()
            }
        }
        // 转写中，每5s轮询转写详情
        mainHandler.postDelayed(retryRunnable, 5 * 1000L)
    }

    /**
     * 网络监听
     */
    var networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!NetworkUtils.isConnected()) {
                // Only counts; nothing is resumed while offline.
                networkRetryCount++ // 无网络回调计数
                Log.d("TAG", "onMessage:------> 无网络连接---->" + (convertRecordEntity.voiceStatus))
            } else {
                if (networkRetryCount > 0) { //无网络重连
                    // Only uploading (4) or failed (5) records resume, so a translating or
                    // finished record is left alone when the connection returns.
                    if (convertRecordEntity.voiceStatus == 4 || convertRecordEntity.voiceStatus == 5) {
                        //网络恢复后继续上传
                        continueUploadTask()
                    }
                    Log.d("TAG", "onMessage:------> 有网络连接---->" + (convertRecordEntity.voiceStatus))
                }
            }
        }
    }

    /**
     * Runs after all property initializers above, so the views, handlers and receiver used here
     * already exist.
     */
    init {
        /**
         * 绑定初始化转写
         */
        uploadPrepareText.setOnClickListener {
            // Both the prepare button and the retry button lead to the same language choice.
            showLanguageDialog()
        }

        /**
         * 二次重试失败的,点击重试按钮
         */
        translateErrorButton.setOnClickListener {
            showLanguageDialog()
        }

        this.activity = mContext
        // The receiver is registered against the passed activity for the whole life of the panel.
        AppUtils.registerNetworkReceiver(mContext, networkReceiver)
    }

    /**
     * Hides the success panel and then enters translating, which reports status 2 again and starts
     * polling.
     */
    private fun resetToTranslating() {
        successPanel.visibility = View.GONE
        showTranslating()
    }
}
