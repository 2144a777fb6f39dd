/*
 * Drives one audio-recording screen. The start button pauses, resumes or starts a new take, and
 * the save and close buttons end the session: save uploads a request, close deletes the file and
 * its cache row. Button taps and incoming RecordEvents go through checkPermissions, which reaches
 * toggleRecording only once microphone and storage permissions are both held. A handler tick
 * increments the shared companion counter every second and refreshes the time label, while
 * recorder callbacks feed raw audio to the presenter and a bounded wave buffer. Session state
 * lives in the companion object, so it outlives any single fragment instance.
 */
package ixbevio

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.evledex.asrsdk.bean.ast.AstRecordCache
import com.evledex.asrsdk.bean.ast.AudioRecordCache
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import com.evledex.asrsdk.ui.AstMainActivity
import com.evledex.asrsdk.ui.TranscriptionActivity
import com.evledex.asrsdk.widget.AudioView
import com.evledex.asrsdk.widget.WaveView
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.AsyncTaskPool
import unnamed.AudioCacheDao
import unnamed.AudioConfig
import unnamed.AudioDataListener
import unnamed.AudioRecordView
import unnamed.BackgroundScheduler
import unnamed.BaseDialog
import unnamed.ClearEvent
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.DrawableIds
import unnamed.DrawableIds2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.FileStorage
import unnamed.FileUtils
import unnamed.IdRes
import unnamed.IoScheduler
import unnamed.LocalCacheStore
import unnamed.MainThreadScheduler
import io.reactivex.Observable
import unnamed.PermissionChecker2
import unnamed.PermissionDialog
import unnamed.PermissionHelper
import unnamed.RStrings
import unnamed.RecordAudioPresenter
import unnamed.RecordEvent
import unnamed.RecordFloatWindow
import unnamed.RecordStateListener
import unnamed.RecordTimeEvent
import unnamed.ResToast
import unnamed.ResourceIds
import unnamed.TipDialog3
import unnamed.ToastUtil2
import unnamed.WaveDataListener

class RecordAudioFragment : BaseFragment(), View.OnClickListener, AudioRecordView,
    PermissionChecker2.PermissionCallback {
    /**
     * Created on first use. initData reads its state to decide whether a take is already running
     * when the view is built.
     */
    val recorder: AudioConfig by lazy { AudioConfig.obtain() }
    lateinit var mContext: Context
    /**
     * isRecording is true only while capturing. isPaused becomes true on the first pause and stays
     * true until stopRecording. Both false means there is no session, and the save, close and
     * back-press paths check exactly that.
     */
    var isRecording = false
    var isPaused = false
    /**
     * Set by the save click so that onSaveFinished or onSavedLocally shows its toast and navigates
     * only for a save started here, then clears it.
     */
    var isSaving: Boolean = false
    val presenter: RecordAudioPresenter by lazy { RecordAudioPresenter(this) }
    /**
     * Built lazily on first use, so its Handler binds to the thread that first touches it, which
     * here is the main thread.
     */
    val timerHandler: TimerHandler by lazy {
        TimerHandler(this)
    }
    /**
     * Confirm action of the microphone dialog. The grant or denial comes back through
     * onPermissionsGranted or onPermissionsDenied with request code 104.
     */
    private fun onRecordPermissionClick(view: View) {
        ResToast.show(RStrings.record_audio)
        PermissionHelper.requestPermissions2(
            this,
            PERMISSION_REQUEST_MICROPHONE,
            Manifest.permission.RECORD_AUDIO
        )
    }

    var tv_title: TextView? = null
    var bt_tip: View? = null
    /**
     * Holds the generated name while a take is open so onResume can restore the title. Save and
     * reset clear it.
     */
    var pendingVoiceName: String? = null
    var audioManager: AudioManager? = null

    override fun getLayoutId(): Int = ResourceIds.fragment_record_audio

    override fun onDestroyView() {
        // Pending ticks are dropped here because a tick looks up holder.view!!, and the view no
        // longer exists after this point.
        super.onDestroyView()
        //移除引用，防止内存泄漏
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Starts false, so the first layout pass with no keyboard shows the bottom bar and logo and
     * runs the fade.
     */
    var isBottomVisible = false

    private fun toggleBottomByKeyboard() {
        val rect = Rect()
        requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = requireActivity().window.decorView.rootView.height
        // Example: a root height of 2400 and a visible bottom of 1500 give 900, which is above 200
        // and is treated as the keyboard being open. A visible bottom of 2350 gives 50, so the bar
        // is shown.
        val keyboardHeight = screenHeight - rect.bottom

        //键盘弹出
        if (keyboardHeight > 200) {
            // The global layout listener fires on every layout pass, so the flag makes hiding and
            // showing happen once per keyboard change instead of on every pass.
            if (isBottomVisible) {
                view!!.findViewById<LinearLayout>(IdRes.bottomView).visibility = View.GONE
                isBottomVisible = false
                view!!.findViewById<ImageView>(IdRes.ivLogo).visibility = View.GONE
            }
        } else {

            if (!isBottomVisible) {
                view!!.findViewById<LinearLayout>(IdRes.bottomView).visibility = View.VISIBLE
                // The fade starts from alpha 0, so the bar and logo reappear gradually instead of
                // popping in at full opacity.
                fadeAnimator.start()
                isBottomVisible = true
                view!!.findViewById<ImageView>(IdRes.ivLogo).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fades alpha from 0 to 1 over 300 ms and writes the same fraction to the bottom bar and the
     * logo on every frame, looking both views up again each time.
     */
    val fadeAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                view!!.findViewById<LinearLayout>(IdRes.bottomView).alpha =
                    animator.animatedValue as Float
                view!!.findViewById<ImageView>(IdRes.ivLogo).alpha =
                    animator.animatedValue as Float
            }
            duration = 300
        }
    }

    /**
     * Restores the UI from the recorder. If it reports RECORDING, the flags, the pause icon, the
     * elapsed time from the shared counter and the tick are all brought back. Otherwise save,
     * close and tip are hidden. The keyboard listener is registered through tv_title, so it exists
     * only if that view has been set.
     */
    @SuppressLint("InvalidWakeLockTag")
    override fun initData() {
        // 监听父布局变化（键盘）
        tv_title?.viewTreeObserver?.addOnGlobalLayoutListener {
            toggleBottomByKeyboard()
        }
        mContext = requireActivity()
        audioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val state: RecordHelper.RecordState = recorder.getState()
        if (state == RecordHelper.RecordState.RECORDING) {
            isRecording = true
            view!!.findViewById<ImageView>(IdRes.ivRecordStart)
                .setImageResource(DrawableIds.bt_ast_record_pause)
            recordCache.voiceName = tv_title?.text.toString()
            view!!.findViewById<TextView>(IdRes.tvRecordTime).text =
                AppUtils.formatTime(secondCount)
            // Resumes the one-second tick from the stored secondCount instead of starting again
            // from zero.
            scheduleTimerTick()
            view!!.findViewById<ImageView>(IdRes.ivRecordSave).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(IdRes.ivRecordClose).visibility = View.VISIBLE
            bt_tip?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(IdRes.ivRecordSave).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(IdRes.ivRecordClose).visibility = View.INVISIBLE
            bt_tip?.visibility = View.GONE
        }
        // Click listeners are attached whatever the recorder state, because onClick itself checks
        // the session flags.
        view!!.findViewById<ImageView>(IdRes.ivRecordClose).setOnClickListener(this)
        view!!.findViewById<ImageView>(IdRes.ivRecordStart).setOnClickListener(this)
        view!!.findViewById<ImageView>(IdRes.ivRecordSave).setOnClickListener(this)
    }

    /**
     * 停止录音
     */
    fun resetRecordingSession() {
        // Discards the current take. It clears the float window and names and stops the recorder.
        // If a file name exists, it runs the presenter's delete task on a background thread with
        // its result back on the main thread, then removes the local file from the record
        // directory.
        RecordFloatWindow.getInstance().resetState()
        pendingVoiceName = null
        currentFileName = null
        (requireActivity() as TranscriptionActivity).clearKeepScreenOn()
        stopRecording()
        bt_tip?.visibility = View.GONE
        tv_title?.text = "录音转写"
        if (!TextUtils.isEmpty(recordFileName)) {
            Observable.just("")
                .flatMap(RecordAudioPresenter.DeleteTask(presenter, recordFileName))
                .compose(BackgroundScheduler.ioToMain())
                .subscribe(RecordAudioPresenter.DeleteSubscriber(presenter))
            val audioFile = File(FileStorage.recordDir() + recordFileName)
            if (audioFile.exists() && audioFile.isFile) {
                audioFile.delete()
            }
        }
        // The status is reported even when recordFileName is empty.
        presenter.reportStatus(recordFileName, "4")
    }

    override fun showToast(msg: String) {
        ToastUtil2.show(msg)
    }

    /**
     * Called after a save. The toast and, when goodToGo, the jump to the main screen plus
     * ClearEvent happen only if isSaving was set. The wave views, title and tip are reset on every
     * call. Unlike onSavedLocally, this also marks TranscriptionActivity as inactive.
     */
    override fun onSaveFinished(goodToGo: Boolean) {
        if (isSaving) {
            isSaving = false
            ToastUtil2.show("保存成功！")
            if (goodToGo) {
                TranscriptionActivity.isActive = false
                AstMainActivity.Launcher.startActivity(context)
                EventBus.getDefault().post(ClearEvent())
            }
        }
        view?.findViewById<AudioView>(IdRes.audioView)?.setWaveData(null)
        view?.findViewById<WaveView>(IdRes.wave_view)?.clear()
        tv_title?.text = "录音转写"
        bt_tip?.visibility = View.GONE
    }

    /**
     * Same flow as onSaveFinished, but TranscriptionActivity.isActive is left unchanged.
     */
    override fun onSavedLocally(goodToGo: Boolean) {
        if (isSaving) {
            isSaving = false
            ToastUtil2.show("已成功保存到本地！")
            if (goodToGo) {
                AstMainActivity.Launcher.startActivity(context)
                EventBus.getDefault().post(ClearEvent())
            }
        }
        view?.findViewById<AudioView>(IdRes.audioView)?.setWaveData(null)
        view?.findViewById<WaveView>(IdRes.wave_view)?.clear()
        tv_title?.text = "录音转写"
        bt_tip?.visibility = View.GONE
    }

    /**
     * Removing any queued tick first keeps exactly one message 101 pending. Two chains would each
     * increment secondCount, so the clock would advance two seconds per real second.
     */
    fun scheduleTimerTick() {
        timerHandler.removeMessages(101)
        timerHandler.sendEmptyMessageDelayed(101, 1000L)
    }

    /**
     * Runs only on a fresh start, not on resume. It sets MP3 output at 16000 Hz and the record
     * directory, then builds new listeners, because stopRecording nulls the previous ones.
     */
    fun setupRecorder() {
        recorder.setFormat(RecordConfig.RecordFormat.MP3)
        recorder.setConfig(
            recorder.getConfig().setSampleRate(16000)
        )
        recorder.setConfig(recorder.getConfig().setEncodingConfig(2))
        recorder.setRecordDir(FileStorage.recordDir())
        //设置最大录音时长
        recorder.setMaxDuration(0L)
        //音频数据回调
        audioDataListener = object : AudioDataListener {
            override fun onAudioData(bs: ByteArray) {
                this@RecordAudioFragment.onAudioData(bs)
            }
        }
        waveDataListener = object : WaveDataListener {
            override fun onWaveData(bs: ByteArray) {
                this@RecordAudioFragment.onWaveData(bs)
            }
        }

        stateListener = object : RecordStateListener {
            override fun onStateChanged(state: RecordHelper.RecordState?) {
                //录音完成后回调函数 onStateChanged 中进行UI状态切换
                if (state == RecordHelper.RecordState.IDLE || state == RecordHelper.RecordState.FINISH) {
                    view!!.findViewById<WaveView>(IdRes.wave_view).clear()
                }
            }
            // Errors are ignored, so a recorder failure changes neither the flags nor the UI.
            override fun onError(s: String?) {
            }

        }
        recorder.setWaveListener(waveDataListener)
        recorder.setAudioListener(audioDataListener)
        recorder.setStateListener(stateListener)
    }

    override fun showLoading() {
        helper.showLoading()
    }

    override fun dismissLoading() {
        helper.cancelLoading()
    }

    /**
     * Checks the microphone first and storage second. Each missing permission shows a dialog whose
     * confirm button requests it, and a grant calls this method again. Example with neither
     * permission held: microphone dialog, grant, re-entry, storage dialog, grant, re-entry, then
     * toggleRecording.
     */
    fun checkPermissions() {
        if (!PermissionChecker2.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            val dialog =
                PermissionDialog(mContext, PERMISSION_REQUEST_MICROPHONE)
                    .setTitleRes(RStrings.per_record_microphone_title)
                    .setMessageRes(RStrings.per_record_microphone_desc)
            dialog.confirmListener = View.OnClickListener { view: View -> this.onRecordPermissionClick(view) }
            dialog.show()
        } else {
            if (PermissionChecker2.hasPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                    toggleRecording()
            } else {
                val dialog =
                    PermissionDialog(mContext, PERMISSION_REQUEST_SDCARD)
                        .setTitleRes(RStrings.per_record_sdcard_title)
                        .setMessageRes(RStrings.per_record_sdcard_desc)
                dialog.confirmListener = View.OnClickListener { view: View -> this.onSdcardPermissionClick(view) }
                dialog.show()
            }
        }
    }

    /**
     * Has three branches. A running take is paused. A paused take is resumed. Otherwise a new take
     * is started with a new file, a cache row and an upload request.
     */
    fun toggleRecording() {
        if (isRecording) {
            // The pause posts a RecordTimeEvent carrying 1 and the current count, and cancels the
            // tick so the clock freezes at the paused value.
            isPaused = true
            RecordFloatWindow.getInstance().pauseState()
            val event = RecordTimeEvent.obtain().update(1, secondCount)
            EventBus.getDefault().post(event)
            view!!.findViewById<ImageView>(IdRes.ivRecordStart)
                .setImageResource(DrawableIds.bt_ast_record_play)
            timerHandler.removeMessages(101)
            recorder.pause()
            isRecording = false
            presenter.reportStatus(recordFileName, "2")
            (requireActivity() as TranscriptionActivity).clearKeepScreenOn()
        } else {
            // The availability check guards only resume and fresh start. It returns before any
            // flag or UI change, so the screen stays in its previous state.
            if(!AppUtils.isMicrophoneAvailable()){
                ToastUtil2.show("其他APP正在使用麦克风录音！")
                return
            }
            (requireActivity() as TranscriptionActivity).setKeepScreenOn()
            isRecording = true
            view!!.findViewById<ImageView>(IdRes.ivRecordStart)
                .setImageResource(DrawableIds.bt_ast_record_pause)
            scheduleTimerTick()
            // isPaused is not cleared on resume, so every later pause and resume after the first
            // pause also takes this branch until stopRecording runs.
            if (isPaused) {
                presenter.reportStatus(recordFileName, "3")
                recorder.resume()
                val event = RecordTimeEvent.obtain().update(0, secondCount)
                EventBus.getDefault().post(event)
                RecordFloatWindow.getInstance().resumeState()
            } else {
                setupRecorder()
                view!!.findViewById<TextView>(IdRes.tvRecordTime).text = "00:00:00"
                // The shared counter and start time are reset only here, so a resumed take keeps
                // counting from where it paused.
                secondCount = 0L
                startTimeMillis = System.currentTimeMillis()
                recordFileName = AppUtils.generateFileName(recorder.getConfig().format.extension)
                // The output path uses a file name generated from the configured format's
                // extension, so the name ends in the MP3 extension set by setupRecorder.
                val outputFile = File(FileStorage.recordDir() + File.separator + recordFileName)
                recorder.setOutputPath(outputFile.absolutePath)
                var recordName = AppUtils.generateVoiceName()
                val requestBody = RecordAudioRequest()
                requestBody.voiceName = recordName
                requestBody.appFileID = recordFileName
                requestBody.voiceStatus = 101
                presenter.uploadRequest(requestBody)
                tv_title?.text = recordName
                pendingVoiceName = recordName
                RecordFloatWindow.getInstance().startRecordingState()
                RecordFloatWindow.getInstance().showIfRecording()
                // A non-null currentFileName marks an open session for onEvent, onResume and
                // onHiddenChanged.
                currentFileName = recordFileName
                currentVoiceName = recordName
                // Each fresh start replaces the cache object and inserts a new row keyed by the
                // file name, with null id and voiceId. Close and cancel later delete this same
                // row.
                recordCache = AudioRecordCache(1)
                recordCache.id = null
                recordCache.voiceId = null
                recordCache.appFileId = recordFileName
                recordCache.voiceName = recordName
                recordCache.createTime = DateUtils.format(Date())
                AudioCacheDao.insert(recordCache)
                bt_tip?.visibility = View.VISIBLE
            }
        }
        // Save and close become visible after every branch except the early return for a busy
        // microphone.
        view!!.findViewById<ImageView>(IdRes.ivRecordSave).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(IdRes.ivRecordClose).visibility = View.VISIBLE
    }

    /**
     * 录音，控制录音状态
     */
    fun stopRecording() {
        // When the recorder is already IDLE, this returns without touching flags, listeners or the
        // UI.
        if (recorder.getState() == RecordHelper.RecordState.IDLE) {
            "状态异常当前状态：" + recorder.getState().name
            return
        }
        (requireActivity() as TranscriptionActivity).clearKeepScreenOn()
        // The listener fields are nulled after reset, and setupRecorder creates new ones on the
        // next fresh start.
        recorder.reset()
        waveDataListener = null
        audioDataListener = null
        stateListener = null
        isRecording = false
        isPaused = false
        timerHandler.removeMessages(101)
        view!!.findViewById<ImageView>(IdRes.ivRecordStart)
            .setImageResource(DrawableIds2.ic_record_start)
        view!!.findViewById<TextView>(IdRes.tvRecordTime).text = "00:00:00"
        view!!.findViewById<ImageView>(IdRes.ivRecordSave).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(IdRes.ivRecordClose).visibility = View.INVISIBLE
        view!!.findViewById<WaveView>(IdRes.wave_view).clear()
    }

    var audioDataListener: AudioDataListener? = null
    var waveDataListener: WaveDataListener? = null
    var stateListener: RecordStateListener? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.ivRecordClose -> {
                // Acts only while a session exists. The confirm callback resets the session, which
                // deletes the file, then removes the cache row both by appFileId and by the object
                // itself.
                if (isRecording || isPaused) {
                    AppUtils.showConfirmDialog(
                        mContext as Activity,
                        "是否确定关闭录音？确定后不保存",
                        tv_title,
                    ) { v1 ->
                        AppUtils.clearTempState()
                        resetRecordingSession()
                        deleteRecordCache()
                        AudioCacheDao.delete(recordCache)
                    }
                }
            }

            IdRes.ivRecordStart -> {
                // The activity may refuse the start, and otherwise the permission chain decides
                // whether toggleRecording runs.
                if (!(requireActivity() as TranscriptionActivity).canStartRecording(true)) return
                checkPermissions()
            }

            IdRes.ivRecordSave -> {
                pendingVoiceName = null
                if (!isRecording && !isPaused) {
                    ToastUtil2.show("还没开始录音,不能保存")
                    return
                }
                // isSaving is set before the recorder is stopped so that the presenter's later
                // view callbacks treat this as a user save.
                isSaving = true
                stopRecording()
                RecordFloatWindow.getInstance().resetState()
                pendingVoiceName = null
                currentFileName = null
                val requestBody = RecordAudioRequest()
                requestBody.voiceName = recordCache.voiceName
                // speed is wall-clock time since the fresh start, paused time included. Example: a
                // start at 10000 ms and a save at 70000 ms give 60000.
                val speed = System.currentTimeMillis() - startTimeMillis
                requestBody.voiceTime = FileUtils.getDuration(
                    FileStorage.recordDir() + recordFileName
                )
                // If the file's duration reads as 0, the elapsed wall-clock time is used instead.
                if (requestBody.voiceTime == 0L) {
                    requestBody.voiceTime = speed
                }
                val gson = Gson()
                // A JSON entry built from an empty string and the elapsed time is stored under the
                // take's appFileId.
                val dataCache = AstRecordCache("", speed)
                val ddd = gson.toJson(dataCache)
                "缓存内容:$ddd"
                LocalCacheStore.put(recordCache.appFileId, ddd)
                requestBody.voiceStatus = 0
                requestBody.appFileID = recordFileName
                requestBody.fileSize =
                    FileUtils.getSize(File(FileStorage.recordDir() + recordFileName)).toString()
                // The save runs as a background task, and its subscriber receives the same request
                // body that was built here.
                Observable.just("")
                    .flatMap(RecordAudioPresenter.SaveTask(presenter, requestBody))
                    .compose(BackgroundScheduler.ioToMain())
                    .subscribe(RecordAudioPresenter.SaveSubscriber(presenter, requestBody))
                presenter.reportStatus(recordFileName, "5")
                tv_title?.text = "录音转写"
            }

            // Opens the rename popup only when the host is a TranscriptionActivity.
            IdRes.bt_tip -> {
                if (activity is TranscriptionActivity) {
                    (activity as TranscriptionActivity).showRenamePopup(null)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Keeps only a weak reference to the fragment, so queued ticks do not keep it alive. Each tick
     * increments the shared companion counter, updates the label, queues the next tick and posts a
     * RecordTimeEvent only when something subscribes to it. The chain ends only when message 101
     * is removed.
     */
    class TimerHandler(activity: RecordAudioFragment) : Handler() {
        private val activityRef: WeakReference<RecordAudioFragment> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            activityRef.get() ?: return
            when (msg.what) {
                101 -> {
                    val holder = activityRef.get()
                    if (holder != null) {
                        secondCount++
                        "secondCount=$secondCount"
                        holder.view!!.findViewById<TextView>(IdRes.tvRecordTime).text =
                            AppUtils.formatTime(secondCount)
                        //继续每秒发送消息
                        holder.timerHandler.sendEmptyMessageDelayed(101, 1000L)
                        if(EventBus.getDefault().hasSubscriberForEvent(RecordTimeEvent::class.java)){
                            EventBus.getDefault()
                                .post(RecordTimeEvent.obtain().update(0, secondCount))
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Ignored unless eventEnabled, which defaults to false. It starts the permission chain only
     * when the activity allows a start and neither this screen nor TranscriptionFragment has a
     * current file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecordEvent) {
        if (!eventEnabled) return
        val activity = this.activity as TranscriptionActivity?
        if (activity != null && !activity.canStartRecording(false)) return
        if (currentFileName == null && TranscriptionFragment.currentFileId == null) {
            checkPermissions()
        }
    }

    /**
     * The tip is shown again when the fragment reappears during a session. It is not hidden here
     * otherwise.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && currentFileName != null) {
            bt_tip?.visibility = View.VISIBLE
        }
    }

    /**
     * The title and tip are refreshed only when the activity shows page 1.
     */
    override fun onResume() {
        super.onResume()
        val activity = this.activity as TranscriptionActivity?
        if (activity != null && activity.viewPager.currentItem == 1) {
            tv_title?.text = pendingVoiceName ?: "录音转写"
            // The tip visibility follows currentFileName, which stays set from a fresh start until
            // save or reset.
            if (currentFileName != null) {
                bt_tip?.visibility = View.VISIBLE
            } else {
                bt_tip?.visibility = View.GONE
            }
        }
    }

    var eventEnabled = false

    /**
     * The two request codes tell the dialogs apart, though both callbacks below treat them the
     * same way.
     */
    private val PERMISSION_REQUEST_MICROPHONE = 104
    private val PERMISSION_REQUEST_SDCARD = 102

    /**
     * Passes the denied list to checkPermissionDenied, but only for this screen's two request
     * codes.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == PERMISSION_REQUEST_SDCARD
            || requestCode == PERMISSION_REQUEST_MICROPHONE
        ) {
            checkPermissionDenied(this, perms)
        }
    }

    /**
     * Re-enters checkPermissions, so the next missing permission is requested or recording starts.
     */
    override fun onPermissionsGranted(requestCode: Int, perms2: MutableList<String>) {
        if (requestCode == PERMISSION_REQUEST_SDCARD
            || requestCode == PERMISSION_REQUEST_MICROPHONE
        ) {
            checkPermissions()
        }
    }

    private fun onSdcardPermissionClick(view: View) {
        ResToast.show(RStrings.sdcard)
        PermissionHelper.requestPermissions2(
            this,
            PERMISSION_REQUEST_SDCARD,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Replaced with a new instance on every fresh start, which is why close and cancel can delete
     * the current row through it.
     */
    var recordCache = AudioRecordCache(1)
    /**
     * Both entry points simply toggle, so they follow the same pause, resume and start rules as
     * the start button.
     */
    fun onResumeToggle() {
        toggleRecording()
    }

    fun onToggleRequested() {
        toggleRecording()
    }

    /**
     * Each chunk goes to the presenter's wave task on the pool executor, along with the file name,
     * and results are observed on the main thread. The converted samples then enter the wave
     * buffer, and postInvalidate asks for a redraw from any thread.
     */
    fun onAudioData(bs: ByteArray) {
        Observable.just("")
            .flatMap(RecordAudioPresenter.WaveTask(presenter, bs, recordFileName))
            .subscribeOn(IoScheduler.from(AsyncTaskPool.executor))
            .observeOn(MainThreadScheduler.get())
            .subscribe(RecordAudioPresenter.WaveSubscriber(presenter))
        val waveView = view!!.findViewById<WaveView>(IdRes.wave_view)
        val dataList = presenter.convertToWave(bs)
        for (s in dataList) {
            // When the bounded buffer is full, the oldest sample is dropped before retrying, so
            // the buffer always keeps the newest samples.
            if (!waveView.waveBuffer.offer(s)) {
                waveView.waveBuffer.poll()
                waveView.waveBuffer.offer(s)
            }
        }
        waveView.postInvalidate()
    }

    fun onWaveData(bs: ByteArray) {
        // The safe call ignores wave data that arrives after the view is gone.
        view?.findViewById<AudioView>(IdRes.audioView)?.setWaveData(bs)
    }

    fun deleteRecordCache() {
        // Deletes cache rows by the current take's appFileId. The close and cancel paths then also
        // delete the object itself.
        AudioCacheDao.deleteByAppFileId(recordCache.appFileId)
    }

    /**
     * With no session, back press only informs the activity and returns. During a session, a
     * dialog offers continuing in the background, which passes true to the activity, or
     * cancelling, which deletes the cache rows, resets the session and passes false.
     */
    fun handleBackPressed() {
        if (!isRecording && !isPaused) {
            val activity = this.activity as TranscriptionActivity?
            activity?.handleOverlayPermission(false)
            return
        }
        val dialog = TipDialog3(context)
            .setTitleAndMessage("提示", "是否在后台继续录音？")
            .setPositiveText("继续录音")
            .setNegativeText("取消录音")
        // Sets the dialog width to 150 dp converted to pixels.
        dialog.dialogWidth = DensityUtils.dpToPx(150f)
        dialog.callback = object : BaseDialog.DialogCallback() {
            override fun onConfirm(): Boolean {
                val activity = this@RecordAudioFragment.activity as TranscriptionActivity?
                activity?.handleOverlayPermission(true)
                return true
            }

            override fun onCancel(): Boolean {
                RecordFloatWindow.getInstance().resetState()
                deleteRecordCache()
                AudioCacheDao.delete(recordCache)
                resetRecordingSession()
                val activity = this@RecordAudioFragment.activity as TranscriptionActivity?
                activity?.handleOverlayPermission(false)
                return true
            }
        }
        val tipDialog  =dialog.build()
        tipDialog.show()
    }

    /**
     * Shared by all instances, so a recreated fragment sees the same take. currentFileName is
     * cleared on save and reset, while recordFileName keeps the last file until the next fresh
     * start overwrites it.
     */
    companion object {
        var currentFileName: String? = null
        var currentVoiceName: String? = null
        var recordFileName: String? = null
        var secondCount: Long = 0L
        var startTimeMillis: Long = 0L
    }
}
