/*
 * Runs a hold-to-talk speech-to-text note screen. It starts and pauses AstRecognizer, receives its
 * connection and result callbacks as the AstListener, and merges recognized text into cacheResult
 * at the point where the cursor was when recording began. Partial results are only drawn
 * highlighted, while final results are inserted into cacheResult. startRecording also keeps an
 * undo stack of HistoryOperation snapshots and throttles rapid presses with a cooldown timer.
 * Records requested through an Intent id come from EventBus3.getRecord, with AudioCacheDao as the
 * fallback on error, and reach the view through applyEntityToView.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.evledex.asrsdk.bean.Aiist
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity
import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.bean.VoiceQuickResultRequectEntity
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail
import com.evledex.asrsdk.ui.voicequickinput.VoiceQuickInputActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoiceQuickPresenter(b: VoiceQuickInputActivity?) : BasePresenter<VoiceQuickView>(b), AstListener {
    /**
     * The cursor position minus one, clamped to 0, captured at the start of each recording and
     * used to cut partialResult.
     */
    private var currentCursorIndex: Int = 0
    /**
     * Counts starts that come within 500 ms of the previous start; at 4 it resets to 0 and the
     * cooldown begins.
     */
    private var clickCount: Int = 0
    /**
     * Time of the last start that got past the throttle check; stopRecording compares against it
     * to detect presses shorter than 500 ms.
     */
    private var lastClickTime: Long = 0
    /**
     * Text of cacheResult after the cursor when recording began. onResult searches for it with
     * lastIndexOf to find where speech goes: with "abcdef" and cursor 3 it is "def", so new text
     * lands at index 3.
     */
    private var partialResult: String = ""
    /**
     * Either "cn" or "en"; it selects the recognizer language and the label from getLanguageLabel.
     */
    private var region: String = "cn"
    /**
     * Committed note text: final results are inserted here, partial results never are.
     */
    private val cacheResult = StringBuffer()
    /**
     * Undo stack; undo pops the last element.
     */
    val history = mutableListOf<HistoryOperation>()
    var isRecording = false
    /**
     * Must be set by initFromIntent, setVoiceQuickEntity or applyEntityToView before
     * getVoiceQuickEntity runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var voiceQuickEntity: VoiceQuickEntity

    var defaultVoiceName: String? = null
    var hintText = ""

    /**
     * Runs for 1100 ms and ticks every 250 ms, starting after four rapid presses; it writes to the
     * constructor argument's inputView directly rather than through view.
     */
    private val clickCooldownTimer: CountDownTimer
    /**
     * At 4 the first tick shows the warning, later ticks show 3, 2 and 1, and 0 restores the idle
     * label.
     */
    private var countdownTicks = 4 // 冷却倒计时计数，每次 onTick 减 1

    init {
        clickCooldownTimer = object : CountDownTimer(1100, 250) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "onTick: ---->" + countdownTicks + " onTick  ----->" + millisUntilFinished)
                // 每 250ms 调用一次，计数递减
                if (countdownTicks > 3) {
                    b?.inputView?.setText("您点击过于频繁")
                } else if (countdownTicks == 0) {
                    b?.inputView?.setText("按住说话")
                } else {
                    b?.inputView?.setText(countdownTicks.toString())
                }
                // Decrementing after the text is set is what makes the first tick show the warning
                // instead of a digit.
                countdownTicks--
            }

            override fun onFinish() {
                Log.i(TAG, "onTick: ---->" + countdownTicks + " onFinish")
                // Reset so that the next cooldown starts with the warning again; the next line
                // re-enables the inputLayout that startRecording disabled.
                countdownTicks = 4
                b?.inputView?.setText("按住说话")
                // 设置按钮可用
                b?.inputLayout?.isEnabled = true
            }
        }

    }

    fun setVoiceQuickEntity(bean: VoiceQuickEntity) {
        voiceQuickEntity = bean
    }

    /**
     * Connection ready: the work is posted to the main looper so that view calls run on the UI
     * thread.
     */
    override fun onReady() {
        Log.i(TAG, "onMessage:------>AstServiceListener onConnectAstServiceSuccessfully<------")
        Handler(Looper.getMainLooper()).post {
            view?.setCanShowNetworkError(true)
            // Both flags mirror isRecording. If resetView has already cleared it because the press
            // ended, the button returns to idle and no vibration fires.
            val shouldShowStop = isRecording
            val shouldActivate = isRecording
            view?.onRecordStateChanged(shouldActivate, "松开结束", "按住说话", shouldShowStop)
            if (isRecording) {
                view?.getVibrator()?.vibrate(100)
            }
            Log.i(TAG, "onMessage:------>fadeAnimation true onConnectAstServiceSuccessfully<------")
            view?.setWaveAnimating(true)
        }
    }

    override fun onFailure() {
        Log.i(TAG, "onMessage:------>AstServiceListener onConnectAstServiceFailed<------")
        Handler(Looper.getMainLooper()).post {
            Log.i(TAG, "onMessage:------>fadeAnimation false onConnectAstServiceFailed<------")
            view?.setCanShowNetworkError(false)
            view?.setWaveAnimating(false)
            resetView()
        }
    }

    /**
     * While connecting, the button shows the waiting label and never shows the stop state.
     */
    override fun onConnecting() {
        Log.i(TAG, "onMessage:------>AstServiceListener onConnectAstService<------")
        Handler(Looper.getMainLooper()).post {
            val shouldActivate = isRecording
            view?.onRecordStateChanged(shouldActivate, "请稍后", "按住说话", false)
        }
    }

    /**
     * End of recognition: the view's current text replaces cacheResult, so edits made on screen
     * during recording carry into the next cursor calculation.
     */
    override fun onEnd() {
        Log.i(TAG, "onMessage:------>AstServiceListener onReceiveAstResultEnd<------")
        Handler(Looper.getMainLooper()).post {
            Log.i(TAG, "onMessage:------>endVoiceToText<------> release 222")
            val highlightedText = view?.contentText ?: ""
            // The text is rebuilt from the view's string into a fresh builder, so highlight spans
            // from partial results are not carried over.
            val spanBuilder = SpannableStringBuilder()
            spanBuilder.append(highlightedText)
            view?.let { it.setContentWithCursor(spanBuilder, it.getCursorIndex()) }
            view?.applyContentColor()
            setCacheResult(highlightedText)

            Log.i(TAG, "onMessage:------>fadeAnimation false endVoiceToText<------> release 222")
            // The recognizer is released before the UI reset, so the next startRecording must
            // start it again with start3.
            AstRecognizer.release()
            view?.setWaveAnimating(false)
            resetView()
        }
    }

    /**
     * Configuration failure: stops the wave animation and returns the controls to idle.
     */
    override fun onConnectError() {
        Log.i(TAG, "onMessage:------>fadeAnimation false onInitAstServiceConfigFailed<------")
        view?.setWaveAnimating(false)
        resetView()
    }

    override fun onConnected() {

    }

    /**
     * Pushes a loaded entity into the view. lan 1 selects Chinese ("cn") and any other value
     * selects English ("en"); an empty name gets a generated default.
     */
    fun applyEntityToView(entity: VoiceQuickEntity, id: Long) {
        voiceQuickEntity = entity
        voiceQuickEntity.id = id
        setVoiceQuickEntity(voiceQuickEntity)
        region = when (voiceQuickEntity.lan) {
            1 -> {
                AstRecognizer.useChinese()
                "cn"
            }
            else -> {
                AstRecognizer.useEnglish()
                "en"
            }
        }
        if (TextUtils.isEmpty(voiceQuickEntity.voiceName)) {
            voiceQuickEntity.voiceName = createDefaultVoiceName()
        }
        hintText = voiceQuickEntity.voiceName!!
        if (!TextUtils.isEmpty(voiceQuickEntity.updateTime)) {
            view?.setLastUpdateTime(voiceQuickEntity.updateTime.toString())
        }
        val stringBuilder = StringBuffer()
        val contents = voiceQuickEntity.contents
        if (contents.isNotEmpty()) {
            val stringCount = contents.size
            // Joins the lines with "\n" between them and no trailing newline: ["a","b"] becomes
            // "a\nb".
            for (i in 0 until stringCount) {
                stringBuilder.append(voiceQuickEntity.contents[i])
                if (i != voiceQuickEntity.contents.size - 1) {
                    stringBuilder.append("\n")
                }
            }
        }
        // cacheResult is appended to, not cleared, so any text already in it stays in front of the
        // loaded content.
        cacheResult.append(stringBuilder)
        Log.i(TAG, "onMessage:------> mCacheResult<------$cacheResult contentStr<------$stringBuilder")
        view?.titleEdit?.setText(voiceQuickEntity.voiceName)
        view?.titleEdit?.setHint(hintText)
        view?.setLanguage(region, getLanguageLabel())
        if (cacheResult.isNotEmpty()) {
            view?.contentEdit?.setText(cacheResult)
            // Places the caret at the end of the loaded text.
            view?.contentEdit?.setSelection(view?.contentText?.length ?: 0)
        }
        view?.onVoiceLoaded(voiceQuickEntity)
    }

    /**
     * Does nothing when the language is unchanged. A value other than "cn" or "en" changes region
     * without switching the recognizer, and the label then falls to the else branch.
     */
    fun setLanguage(lang: String) {
        if (lang == region) return
        region = lang
        if (region == "cn") {
            AstRecognizer.useChinese()
        } else if (region == "en") {
            AstRecognizer.useEnglish()
        }
        view?.setLanguage(region, getLanguageLabel())
    }

    fun searchContacts(key: String, onSuccess: BasePresenter.SuccessCallback<List<ContactUserEntity>>, onFailed: BasePresenter.ErrorCallback2) {
        subscribe(ApiService.getInstance().searchUsersByCorp(key, null), onSuccess, onFailed)
    }

    fun shareByEmail(emails: ShareWithEmail, onSuccess: BasePresenter.SuccessCallback<List<ShareWithEmail.SharewithDto>>, onFailed: BasePresenter.ErrorCallback2) {
        subscribe(ApiService.getInstance().shareByEmail(emails), onSuccess, onFailed)
    }

    /**
     * When z is true, the view gets the file path; otherwise it opens the returned result. The
     * path is also passed as the subscription tag.
     */
    fun exportWord(entity: VoiceQuickEntity, wordFilePath: String, z: Boolean) {
        view?.hideProgress()
        subscribeWithTag(
            ApiService.getInstance().exportSpeedDocx(entity.id.toString(), "1"),
            wordFilePath,
            {
                if (z) {
                    view?.onWordExported(wordFilePath)
                } else {
                    view?.openFile("导出WORD文件", it)
                }
                view?.cancelPending()
            },
            { message ->
                view?.cancelPending()
                showToast(message)
            }
        )
    }

    /**
     * Replaces the whole buffer instead of appending to it.
     */
    fun setCacheResult(content: String) {
        cacheResult.delete(0, cacheResult.length)
        cacheResult.append(content)
    }

    /**
     * Begins a press: it checks the microphone, takes an undo snapshot of the current text before
     * any further check, throttles, captures the cursor, then starts the recognizer.
     */
    fun startRecording() {
        Log.i(TAG, "onMessage:------>startVoiceToText<------><------>")
        if (!AppUtils.isMicrophoneAvailable()) {
            showToast("其他APP正在使用麦克风录音！")
            return
        }
        val beforeStartLength = view?.contentText?.length ?: 0
        addHistory(beforeStartLength, "${view?.contentText}")
        // Presses less than 500 ms apart add to clickCount. With presses at 0, 300, 600, 900 and
        // 1200 ms, the fifth press reaches 4, disables the button and starts the cooldown.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            clickCount++
            Log.i(TAG, "onMessage:------>startVoiceToText<------> 点击过于频繁 --->$clickCount")
            if (clickCount >= 4) {
                clickCount = 0
                // 设置按钮不可用
                view?.inputLayout?.isEnabled = false
                Log.i(TAG, "onTick: ---->" + countdownTicks + " start  -----> start")
                clickCooldownTimer.start()
                Log.i(TAG, "onMessage:------>startVoiceToText<------> 点击过于频繁，请稍后再点")
                return
            }
        }
        lastClickTime = System.currentTimeMillis()
        // Ignores a press within 450 ms of the last recording's end. lastClickTime has already
        // been updated at this point.
        val waveReleased = System.currentTimeMillis() - (view?.getRecordEndTime() ?: 0L) < 450L
        if (waveReleased) return
        if (isRecording) return
        isRecording = true
        val cursorIndex = view?.getCursorIndex() ?: 0
        // Example: cursor 3 gives currentCursorIndex 2, and partialResult becomes substring(3). A
        // cursor at 0 takes the whole buffer. A cursor at the end of "abcdef" (6) gives
        // substring(6), which is an empty string, so text goes to the end.
        currentCursorIndex = cursorIndex - 1
        if (currentCursorIndex < 0) {
            currentCursorIndex = 0
        }
        // When the buffer is not longer than currentCursorIndex, partialResult keeps its previous
        // value.
        if (cacheResult.length > currentCursorIndex) {
            partialResult = cacheResult.substring(if (cursorIndex <= 0) 0 else currentCursorIndex + 1)
        }
        view?.onRecordStateChanged(true, "请稍后", "按住说话", false)
        view?.completeView?.setText("")
        view?.updateCompleteButton()
        view?.setWithdrawEnabled(false)
        AstRecognizer.start3()
        Log.i(TAG, "onMessage:------>startVoiceToText<------>111<------>")
    }

    /**
     * Ends a press by pausing the recognizer. A press shorter than 500 ms since lastClickTime is
     * handled as too short: the recognizer is released, the UI is reset and a toast is shown.
     * Otherwise cleanup is left to the listener callbacks such as onEnd.
     */
    fun stopRecording() {
        Log.i(TAG, "onMessage:------>endVoiceToText<------><------>")
        AstRecognizer.pause()
        view?.endTipView?.visibility = View.GONE
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Log.i(TAG, "onMessage:------>endVoiceToText<------> release 111")
            Log.i(TAG, "onMessage:------>fadeAnimation false endVoiceToText<------> release 111")
            AstRecognizer.release()
            view?.setWaveAnimating(false)
            resetView()
            view?.showShortSpeechToast()
            return
        }
        Log.i(TAG, "onMessage:------>endVoiceToText<------>")
    }

    fun clearHistory() {
        history.clear()
        view?.setWithdrawEnabled(history.isNotEmpty())
    }

    /**
     * Pops the newest snapshot and lets the view restore its text and cursor; the undo button is
     * disabled once the stack is empty.
     */
    fun undo() {
        if (history.size == 0) return
        val record = history.removeAt(history.lastIndex)
        view?.restoreOperation(record)
        view?.setWithdrawEnabled(history.isNotEmpty())
    }

    fun addHistory(cursor: Int, content: String) {
        history.add(HistoryOperation(cursor, content))
        view?.setWithdrawEnabled(history.isNotEmpty())
    }

    /**
     * Reads the clock twice and builds, for example, "3月5日语音速记1407" for March 5 at 14:07. It also
     * stores the result in defaultVoiceName.
     */
    fun createDefaultVoiceName(): String {
        val datePart = SimpleDateFormat("M月d日", Locale.CHINA).format(Date(System.currentTimeMillis()))
        val timePart = SimpleDateFormat("HHmm", Locale.CHINA).format(Date(System.currentTimeMillis()))
        defaultVoiceName = "${datePart}语音速记$timePart"
        return "${datePart}语音速记$timePart"
    }

    /**
     * Starts from a fresh entity. A KEY_DATA extra is parsed with toInt, and a non-numeric value
     * throws NumberFormatException; the record then loads asynchronously and reaches
     * applyEntityToView through LoadEntityCallback. The rest of this method works on the fresh
     * entity.
     */
    fun initFromIntent(intent: Intent) {
        voiceQuickEntity = VoiceQuickEntity()
        defaultVoiceName = ""

        val extra = intent.getStringExtra(KEY_DATA)
        if (extra != null) {
            val request = VoiceQuickResultRequectEntity()
            request.id = extra.toInt()
            EventBus3.getRecord(request.id.toString(), LoadEntityCallback(this, request))
        }
        if (TextUtils.isEmpty(voiceQuickEntity.voiceName)) {
            voiceQuickEntity.voiceName = createDefaultVoiceName()
        }
        hintText = voiceQuickEntity.voiceName!!
        view?.titleEdit?.setHint(hintText)
        if (!TextUtils.isEmpty(voiceQuickEntity.updateTime)) {
            view?.setLastUpdateTime(voiceQuickEntity.updateTime.toString())
        }
        val content = voiceQuickEntity.content
        // A null content appends nothing.
        cacheResult.append(content ?: "")
        view?.setLanguage(region, getLanguageLabel())

        // The listener is registered last, after the initial view state is set.
        AstRecognizer.setListener(this)
    }

    /**
     * The only place that clears isRecording. It also re-enables undo and restores the idle
     * labels.
     */
    fun resetView() {
        Log.i(TAG, "onMessage:------>resetview?<------>")
        view?.completeView?.setText("完成")
        view?.updateCompleteButton()
        view?.endTipView?.visibility = View.GONE
        view?.setWithdrawEnabled(true)
        view?.onRecordStateChanged(false, "请稍后", "按住说话", false)
        isRecording = false
    }

    /**
     * Failures are shown as a toast.
     */
    fun loadContacts(onSuccess: BasePresenter.SuccessCallback<List<ContactUserEntity>>, onFailed: BasePresenter.ErrorCallback2) {
        subscribe(
            ApiService.getInstance().getMailRecentContacts(),
            onSuccess,
            { msg -> ToastUtil2.show(msg) }
        )
    }

    fun getLanguageLabel(): String {
        return when (region) {
            "cn" -> return "中文"
            "en" -> return "英文"
            else -> "出错了"
        }
    }

    /**
     * Fallback load: reads AudioCacheDao on the IO scheduler and applies the result on the main
     * thread. The disposable is registered so that it is tracked with the presenter's others.
     */
    private fun loadRecord(id: Long) {
        Observable.just(1)
            .map { buildEntityFromRecord(id, it) }
            .doOnSubscribe { addDisposable(it) }
            .subscribeOn(IoScheduler.instance())
            .observeOn(MainThreadScheduler.instance())
            .subscribe { applyLoadedEntity(this, id, it) }
    }

    fun getVoiceQuickEntity(): VoiceQuickEntity {
        return voiceQuickEntity
    }

    private fun showToast(message: String) {
        ToastUtil2.show(message)
    }

    /**
     * On success it posts a VoiceUpdateEvent carrying the id and applies a non-null entity. On
     * error it shows the message and falls back to the local cache through loadRecord.
     */
    class LoadEntityCallback(private val presenter: VoiceQuickPresenter, private val request: VoiceQuickResultRequectEntity) : EmptyListener<Any>() {

        override fun onSuccess(data: Any?) {
            val entity = data as VoiceQuickEntity?
            EventBus.getDefault().post(VoiceUpdateEvent(null, request.id.toString()))
            getView(presenter)?.cancelPending()
            entity?.let { applyEntity(presenter, it, request.id.toLong()) }
        }

        override fun onError(msg: String) {
            getView(presenter)?.cancelPending()
            getView(presenter)?.onStatusMessage(msg)
            showToast(msg)

            presenter.loadRecord(request.id.toLong())
        }

        override fun onProgress(d: Disposable) {
            presenter.addDisposable(d)
            getView(presenter)?.hideProgress()
        }
    }

    /**
     * The condition reduces to "id is non-null and non-zero". Id 42 posts a VoiceRenameEvent,
     * while a null or 0 id posts a RecordInsertEvent built from the returned entity.
     */
    class SaveEntityCallback(private val presenter: VoiceQuickPresenter, private val entity: VoiceQuickEntity) : EmptyListener<Any>() {
        override fun onSuccess(data: Any?) {
            val result = data as VoiceQuickEntity?
            if ((entity.id == null || entity.id != 0L) && entity.id != null) {
                EventBus.getDefault().post(
                    VoiceRenameEvent().apply {
                        id = if (entity.id != null && entity.id != 0L) entity.id.toString() else ""
                        content = entity.content
                        voiceName = entity.voiceName
                    }
                )
            } else {
                val record = ConvertRecordEntity()
                record.id = result?.id.toString()
                record.content = entity.content
                // The count is the content's character length, or 0 when the content is null.
                record.numberOfWords = if (record.content != null) record.content.length else 0
                record.voiceName = entity.voiceName
                record.isNew = true
                record.recordType = 3
                record.createTime = result?.createTime
                EventBus.getDefault().post(
                    RecordInsertEvent().apply {
                        this.entity = record
                    }
                )
            }
            getView(presenter)?.cancelPending()
            // Copies the returned id and times into the entity and makes it current, so
            // getVoiceQuickEntity returns it with the stored id.
            result?.let {
                entity.id = it.id
                entity.createTime = it.createTime
                entity.lastUpdateTime = it.updateTime
                presenter.setVoiceQuickEntity(entity)
                getView(presenter)?.onVoiceSaved(it)
            }
        }

        override fun onError(msg: String) {
            getView(presenter)?.cancelPending()
            getView(presenter)?.onRecordError(msg)
            showToast(msg)
        }

        override fun onProgress(d: Disposable) {
            presenter.addDisposable(d)
            getView(presenter)?.hideProgress()
        }
    }

    private companion object {
        private const val TAG = "TAG"
        private const val KEY_DATA = "KEY_DATA"

        private fun getView(presenter: VoiceQuickPresenter): VoiceQuickView? = presenter.view
        private fun applyLoadedEntity(presenter: VoiceQuickPresenter, id: Long, entity: VoiceQuickEntity) {
            applyEntity(presenter, entity, id)
        }
        private fun applyEntity(presenter: VoiceQuickPresenter, entity: VoiceQuickEntity, id: Long) {
            presenter.applyEntityToView(entity, id)
        }
        /**
         * An id with no cached row yields a fresh entity with only its defaults. Otherwise the
         * cached content is also split into contents for applyEntityToView to join.
         */
        private fun buildEntityFromRecord(id: Long, it: Int): VoiceQuickEntity {
            val entity = VoiceQuickEntity()
            val record = AudioCacheDao.findById(id)
            record?.let { cache ->
                entity.id = id
                entity.content = cache.content
                entity.lan = cache.lan
                entity.voiceName = cache.voiceName
                entity.lastUpdateTime = cache.updateTime
                entity.contents = ContentSplitter.split(cache.content)
            }
            return entity
        }
        private fun showToast(message: String) {
            ToastUtil2.show(message)
        }
        private fun updateSpannableText(presenter: VoiceQuickPresenter, spanBuilder: SpannableStringBuilder, lastIndex: Int) {
            presenter.view?.setContentWithCursor(spanBuilder, lastIndex)
        }
    }

    /**
     * Merges one recognizer result. Example: cacheResult "abcdef", partialResult "def" and text
     * "XY" give lastIndex 3. A partial result draws "abc" + highlighted "XY" + "def", while a
     * final result makes cacheResult "abcXYdef".
     */
    override fun onResult(result: Aiist) {
        val first = cacheResult.isEmpty()
        val name = result.getContentStrWithoutSpace(first)
        val spannableText = SpannableStringBuilder()

        // If partialResult is not found, lastIndexOf returns -1, and the text goes to the start.
        var lastIndex = cacheResult.lastIndexOf(partialResult)
        if (lastIndex < 0) {
            lastIndex = 0
        }
        if (result.isFinalResult == true) {
            if (cacheResult.isEmpty()) {

            } else {

            }
            cacheResult.insert(lastIndex, name)
            spannableText.append(cacheResult.toString())
        } else {
            if (cacheResult.isEmpty()) {

            } else {

            }

            // 非最终结果只做高亮显示，不写入缓存
            val before = cacheResult.substring(0, lastIndex)
            val after = cacheResult.substring(lastIndex)

            spannableText.append(before)
            // Because partial text is drawn but never stored, each new partial result replaces the
            // previous one instead of adding to it.
            spannableText.append(AppUtils.highlight(name, name, -0x6f6f6f))
            spannableText.append(after)
        }

        // In the example, "def" is found at 5, so the caret sits just after the inserted text. An
        // empty or missing partialResult puts the caret at the end.
        var cursorActualIndex = spannableText.indexOf(partialResult)
        if (cursorActualIndex < 0 || spannableText.length < cursorActualIndex || TextUtils.isEmpty(partialResult)) {
            cursorActualIndex = spannableText.length
        }

        val task = Runnable { updateSpannableText(this, spannableText, cursorActualIndex) }
        // The redraw is dispatched only when view is a FragmentActivity, and it then runs on that
        // activity's UI thread.
        val attached = view
        if (attached is FragmentActivity) {
            attached.runOnUiThread(task)
        }
    }
}
