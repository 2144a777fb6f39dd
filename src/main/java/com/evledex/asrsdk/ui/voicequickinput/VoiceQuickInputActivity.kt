/*
 * A voice quick-note screen: while the user holds the input bar, speech is recorded through the
 * presenter, and the recognized text goes into a content editor below a title field. The note is
 * saved before any export or exit. The activity acts as the view for VoiceQuickPresenter. It
 * forwards touch gestures, manual edits (as undo history and cached text) and save requests to the
 * presenter, and the presenter calls back through the overridden view methods to update the
 * editor, the recording state and the animations. A global layout listener works out keyboard
 * visibility from the window's visible frame. The shared flags keyboardShown, exitRequested and
 * exportRequested decide how focus changes are handled and what happens once a save completes.
 * initHelper wires everything up, and onDestroy releases the recognizer, the network receiver and
 * the export dialog.
 */
package com.evledex.asrsdk.ui.voicequickinput

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Vibrator
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import ixbevio.BaseActivity
import ixbevio.TitleActivity

import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.bean.ast.IconItem
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail
import com.evledex.asrsdk.ui.AstResultActivity
import com.evledex.asrsdk.ui.WaveTextView
import com.evledex.asrsdk.ui.voicequickinput.widgets.ActionEditText2
import com.evledex.asrsdk.ui.voicequickinput.widgets.InterceptContainer

import java.io.File

import unnamed.ActionMenuDialog
import unnamed.AppUtils
import unnamed.AstRecognizer
import unnamed.BasePresenter
import unnamed.ColorRes2
import unnamed.DensityUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.DrawableIds
import unnamed.EventBus3
import unnamed.ExportDialog
import unnamed.FileStorage
import unnamed.FileUtils
import unnamed.HistoryOperation
import unnamed.IdRes
import com.bumptech.glide.Glide
import unnamed.LanguageDialog
import unnamed.LocalCacheStore
import unnamed.NavigationBarUtils
import unnamed.NetworkUtils
import unnamed.PermissionChecker2
import unnamed.PermissionDialog
import unnamed.PermissionHelper
import com.bumptech.glide.request.RequestOptions
import unnamed.RStrings
import unnamed.ResToast
import unnamed.ResourceIds
import unnamed.ToastUtil2
import unnamed.VoiceQuickPresenter
import unnamed.VoiceQuickView

/**
 * Serves as the presenter's view, as the content editor's text watcher and as the focus listener
 * for both edit fields, so all of those callbacks land in this one class.
 */
class VoiceQuickInputActivity : TitleActivity<VoiceQuickPresenter>(), TextWatcher, View.OnFocusChangeListener,
        VoiceQuickView, PermissionChecker2.PermissionCallback {

    // keyboard visibility threshold in pixels
    private val keyboardThreshold = 200
    /**
     * Only the layout listener in initHelper sets this. It decides whether focusing the content
     * clears the undo history, whether edits are cached, whether startRecording keeps the user's
     * cursor and where the short-speech toast sits.
     */
    var keyboardShown = false
    /**
     * The full visible height, captured on the first layout pass. Zero means it has not been
     * measured yet.
     */
    var initialWindowHeight = 0
    companion object {
        /**
         * Item ids for the export menu built in onVoiceSaved; the menu's click handler switches on
         * them.
         */
        private const val ACTION_COPY = 264
        private const val ACTION_TXT_EXPORT = 265
        private const val ACTION_WORD_EXPORT = 266
        private const val ACTION_EMAIL_EXPORT = 267
        private const val ACTION_WPS_EXPORT = 268

        /**
         * Sets up the recognizer and switches it to Chinese before launching, so it is configured
         * before initHelper runs. The data extra is put on the intent only when it is non-null.
         */
        fun start(context: Context, data: String?) {
            AstRecognizer.init(null)
            AstRecognizer.useChinese()
            val intent = Intent(context, VoiceQuickInputActivity::class.java)
            if (data != null) {
                intent.putExtra("KEY_DATA", data)
            }
            context.startActivity(intent)
        }
    }
    /**
     * Set to this in initHelper; used as the toast context and as the Glide lifecycle owner.
     */
    var activity: Activity? = null
    /**
     * The initial window height minus the current visible frame height, recomputed on every layout
     * pass. Toast offsets use it to stay above the keyboard.
     */
    var keyboardHeight :Int = 0
    private lateinit var vibrator: Vibrator
    var dialog: ExportDialog? = null
    /**
     * Set in setWaveAnimating to the moment both fade phases end, which is 900 ms after the call;
     * the presenter reads it through getRecordEndTime.
     */
    private var recordEndTime = 0L
    var networkReceiver: BroadcastReceiver? = null
    var touchX = 0F
    var touchY = 0F

    /**
     * Set by back navigation. saveAndExport then finishes without saving empty notes, and
     * onVoiceSaved and onRecordError finish the activity once their work is done.
     */
    var exitRequested = false
    /**
     * Set by exportWithPermission. It is cleared when blank text blocks the export, when the saved
     * note opens the export menu, or when onRecordError arrives.
     */
    var exportRequested = false
    /**
     * One-shot flag set by restoreOperation, so that replacing the text during undo does not push
     * a new history entry; beforeTextChanged clears it on the next change.
     */
    var suppressTextChange = false
    var language = ""
    var pendingText = ""
    /**
     * Kept up to date by the network receiver. A gesture-started recording shows the network toast
     * instead of recording while this is false.
     */
    var networkAvailable = true
    /**
     * The presenter can mute the network toast. The receiver turns it back on when connectivity
     * returns, so the next disconnect shows the toast again.
     */
    private var canShowNetworkError = true

    var titleFilter: InputFilter = TitleFilter()
    var contentFilter: InputFilter = ContentFilter()

    /**
     * The language dialog is built the first time the language row is tapped, and its callback
     * forwards the chosen code and label to setLanguage.
     */
    private val langDialogLazy by lazy { LanguageDialog(context).apply { callback = LanguageCallback(this@VoiceQuickInputActivity) } }

    val titleLayoutId: Int
        get() = 0
    val inputView: TextView
        get() = findViewById(IdRes.tvInput)

    /**
     * The toast's bottom offset is keyboardHeight + navigation bar + 105 dp, which lifts it above
     * the keyboard and the input bar. For example, an 800 px keyboard, a 120 px bar and a density
     * of 3 give 800 + 120 + 315 = 1235 px.
     */
    fun showNetworkError() {
        Log.i("TAG","onMessage:------>networkConnectedError<------")
        val toast = Toast.makeText(activity, "当前网络异常,请检查后重试", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM, 0, keyboardHeight + NavigationBarUtils.getHeight(context) + DensityUtils.dpToPx(105f))
        toast.show()
    }

    override val inputLayout: LinearLayout
        get() = findViewById(IdRes.llInput)

    /**
     * Undo applies only to the content, so its history is dropped here. The title cursor moves to
     * the end of the text, and the complete button is hidden.
     */
    fun focusTitleEdit() {
        findViewById<EditText>(IdRes.etRecordTitle).isCursorVisible = true
        findViewById<ActionEditText2>(IdRes.etContent).isCursorVisible = false
        findViewById<EditText>(IdRes.etRecordTitle).setSelection(findViewById<EditText>(IdRes.etRecordTitle).length())
        (presenter as VoiceQuickPresenter).clearHistory()
        findViewById<TextView>(IdRes.tvComplete).visibility = View.INVISIBLE
    }

    /**
     * The history is cleared only while the keyboard is hidden, which means a fresh entry into
     * editing. Switching back to the content while typing keeps the undo steps. Withdraw is
     * enabled exactly when history remains.
     */
    fun focusContentEdit() {
        findViewById<EditText>(IdRes.etRecordTitle).isCursorVisible = false
        if (!keyboardShown) {
            (presenter as VoiceQuickPresenter).clearHistory()
        }
        findViewById<ActionEditText2>(IdRes.etContent).isCursorVisible = true
        setWithdrawEnabled(!(presenter as VoiceQuickPresenter).history.isEmpty())
        findViewById<TextView>(IdRes.tvComplete).visibility = View.VISIBLE
    }

    /**
     * Runs when either field loses focus or the keyboard closes. It disables undo, drops the
     * history and parks the cursor at the end of the content.
     */
    fun clearContentFocus() {
        findViewById<ActionEditText2>(IdRes.etContent).isCursorVisible = false
        setWithdrawEnabled(false)
        pendingText = ""
        findViewById<ActionEditText2>(IdRes.etContent).setSelection(contentText.length)
        (presenter as VoiceQuickPresenter).clearHistory()
        findViewById<TextView>(IdRes.tvComplete).visibility = View.INVISIBLE
    }

    override fun createPresenter(): VoiceQuickPresenter {
        return VoiceQuickPresenter(this)
    }

    override val titleEdit: TextView
        get() = findViewById(IdRes.etRecordTitle)
    override val contentEdit: ActionEditText2
        get() = findViewById(IdRes.etContent)
    override val completeView: TextView
        get() = findViewById(IdRes.tvComplete)
    override val endTipView: TextView
        get() = findViewById(IdRes.tv_loose_the_end)

    /**
     * Copies the fields into the presenter's entity and saves it. The language code maps cn to 1,
     * en to 2 and anything else (including the initial empty value) to 3, and the content is split
     * per line. Exits with nothing worth keeping finish without saving, and an export of blank
     * text stops with a toast. Otherwise EventBus3 saves the entity, and onVoiceSaved or
     * onRecordError handles the flags afterwards.
     */
    fun saveAndExport() {
        val entity = (presenter as VoiceQuickPresenter).getVoiceQuickEntity()
        val lang: Int
        if (language == "cn") {
            lang = 1
        } else if (language == "en") {
            lang = 2
        } else {
            lang = 3
        }
        entity.lan = lang
        entity.voiceName = findViewById<EditText>(IdRes.etRecordTitle).getText().toString()
        entity.contents = contentText.split("\n")
        entity.content = contentText
        // For example, pressing back with whitespace-only content and the title still equal to the
        // presenter's default name closes the screen and stores nothing.
        if (exitRequested && TextUtils.isEmpty(contentText.trim()) && (presenter as VoiceQuickPresenter).defaultVoiceName == findViewById<EditText>(IdRes.etRecordTitle).getText().toString()) {
            finish()
            return
        }
        if (exitRequested && TextUtils.isEmpty(contentText.trim()) && TextUtils.isEmpty(findViewById<EditText>(IdRes.etRecordTitle).getText().toString())) {
            finish()
            return
        }
        if (exportRequested && TextUtils.isEmpty(contentText.trim())) {
            ToastUtil2.show("文本为空，不可导出")
            exportRequested = false
            return
        }
        // This is also reached when exiting with content but an empty title, so the saved note
        // always gets a name: the hint text.
        if (entity.voiceName.isEmpty()) {
            entity.voiceName = (presenter as VoiceQuickPresenter).hintText
        }
        EventBus3.saveEntity(entity, VoiceQuickPresenter.SaveEntityCallback(presenter as VoiceQuickPresenter, entity))
    }

    /**
     * Enabled only when the button's label equals the literal compared here and the trimmed
     * content is non-empty; the colour follows the same choice.
     */
    override fun updateCompleteButton() {
        val text = findViewById<ActionEditText2>(IdRes.etContent).content
        val text1 = text.toString().trim()
        val enable2 = (findViewById<TextView>(IdRes.tvComplete).text.toString() == "完成" && text1.isNotEmpty())
        val colorTextId: Int
        if (enable2) {
            findViewById<TextView>(IdRes.tvComplete).isEnabled = true
            colorTextId = ColorRes2.color_voice_edit_content_control_btn
        } else {
            findViewById<TextView>(IdRes.tvComplete).isEnabled = false
            colorTextId = ColorRes2.color_voice_edit_content_control_btn_disable
        }
        findViewById<TextView>(IdRes.tvComplete).setTextColor(ContextCompat.getColor(context, colorTextId))
    }

    /**
     * The stored code is read later by saveAndExport, and the label is shown with a trailing ">".
     */
    override fun setLanguage(languageCode: String, languageLabel: String) {
        this.language = languageCode
        val text: TextView = findViewById(IdRes.tvLang)
        text.text = "$languageLabel>"
    }

    override fun setWithdrawEnabled(enabled: Boolean) {
        val textView: TextView = findViewById(IdRes.tvWithdraw)
        textView.isEnabled = enabled
        textView.setTextColor(ContextCompat.getColor(this, if (enabled) ColorRes2.color_voice_edit_content_control_btn else ColorRes2.color_voice_edit_content_control_btn_disable))
    }

    override fun applyContentColor() {
        findViewById<ActionEditText2>(IdRes.etContent).setTextColor(ContextCompat.getColor(context, ColorRes2.color_voice_input_content))
    }

    /**
     * An index of -1 leaves the editor untouched. The text is set before the selection because
     * setText resets the cursor. The waiting image is then placed at that same index.
     */
    override fun setContentWithCursor(content: SpannableStringBuilder, cursorIndex: Int) {
        if (cursorIndex == -1) {
            return
        }
        findViewById<ActionEditText2>(IdRes.etContent).setText(content)
        findViewById<ActionEditText2>(IdRes.etContent).setSelection(cursorIndex)
        findViewById<ActionEditText2>(IdRes.etContent).showWaitingImage(cursorIndex)
    }

    override fun setLastUpdateTime(text: String) {
        findViewById<LinearLayout>(IdRes.llLastUpdateTime).visibility = View.VISIBLE
        findViewById<TextView>(IdRes.tvLastUpdateTime).text = text
    }

    override fun setCanShowNetworkError(canShow: Boolean) {
        canShowNetworkError = canShow
    }

    /**
     * Uses the same lift as showNetworkError when the keyboard is up, and only the 105 dp
     * input-bar offset when it is down.
     */
    override fun showShortSpeechToast() {
        var toast: Toast?
        if (keyboardShown) {
            toast = Toast.makeText(activity, "说话时间太短!", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, keyboardHeight + NavigationBarUtils.getHeight(context) + DensityUtils.dpToPx(105f))
            toast?.show()
        } else {
            toast = Toast.makeText(activity, "说话时间太短!", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dpToPx(105f))
            toast?.show()
        }
    }

    /**
     * Does not call super. The screen closes only through finish in saveAndExport or in the save
     * and error callbacks, so the note is saved first.
     */
    override fun onBackPressed() {
        exitRequested = true
        AppUtils.hideKeyboard(this, findViewById<ActionEditText2>(IdRes.etContent))

        saveAndExport()

    }

    /**
     * The listener is cleared before release, so recognizer callbacks stop reaching this activity.
     * The export dialog is dismissed and released only if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        AstRecognizer.setListener(null)
        AstRecognizer.release()
        networkReceiver?.let { context.unregisterReceiver(it) }
        dialog?.let {
            if (it.isShowing) it.dismiss()
            it.release()
        }
    }

    /**
     * Gaining focus picks the handler by view id. Losing focus on either field always runs
     * clearContentFocus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            when (v.id) {
                IdRes.etRecordTitle -> {
                    focusTitleEdit()
                }

                IdRes.etContent -> {
                    focusContentEdit()
                }
            }
        } else {
            clearContentFocus()
        }
    }

    /**
     * Pushes the pre-change text and cursor onto the undo history, but only for edits made while
     * not recording, so recognized text never becomes an undo step. A pending suppression is
     * consumed instead of recording.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (suppressTextChange) {
            suppressTextChange = false
            return
        }
        if (!(presenter as VoiceQuickPresenter).isRecording) {
            Log.i("TAG","onMessage:------>beforeTextChanged <------>" + s.toString() + "<------")
            Log.e("VoiceInput","beforeTextChanged:" + s.toString() + ";start:" + start + ";count:" + count + ";after:" + after)
            (presenter as VoiceQuickPresenter).addHistory(findViewById<ActionEditText2>(IdRes.etContent).selectionStart, findViewById<ActionEditText2>(IdRes.etContent).getText().toString())
            suppressTextChange = false
        }
    }

    override fun getRecordEndTime(): Long {
        return recordEndTime
    }

    /**
     * Caches only manual typing, meaning the keyboard is up and no recording is running, as the
     * presenter's result text.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (keyboardShown && !(presenter as VoiceQuickPresenter).isRecording) {
            Log.i("TAG","onMessage:------>onTextChanged <------>" + s.toString() + "<------")
            Log.e("VoiceInput","onTextChanged:" + "s" + s.toString() + ";start:" + start + ";before:" + before + ",count:" + count)
            (presenter as VoiceQuickPresenter).setCacheResult(s.toString())
        }
    }

    /**
     * Re-evaluates the complete button after every content change, including undo and recognized
     * text.
     */
    override fun afterTextChanged(left: Editable?) {
        updateCompleteButton()
    }

    /**
     * Adding llInput's left and top converts the touch point from bar-local coordinates into the
     * parent's, which setWaveAnimating uses as the wave centre. Down starts a gesture recording
     * and up stops it. Returning true consumes the stream, so the bar keeps receiving it until the
     * up event.
     */
    @SuppressLint("ClickableViewAccessibility")
    val inputTouchListener: View.OnTouchListener = View.OnTouchListener { v: View, event: MotionEvent ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this@VoiceQuickInputActivity.touchX = event.x + findViewById<LinearLayout>(IdRes.llInput).left
                this@VoiceQuickInputActivity.touchY = event.y + findViewById<LinearLayout>(IdRes.llInput).top
                startRecording(true)
            }

            MotionEvent.ACTION_UP -> {
                (presenter as VoiceQuickPresenter).stopRecording()
            }
        }
        true
    }

    override fun getVibrator(): Vibrator {
        return vibrator
    }

    /**
     * Timeline: the wave starts at once (entering while animating, exiting otherwise). After 450
     * ms the bottom bar and the recording panel swap, one fading in and the other out over 450 ms,
     * and the hidden one becomes GONE at the end. This gives recordEndTime = now + 450 + 450.
     */
    override fun setWaveAnimating(animating: Boolean) {
        Log.i("TAG","onMessage:------>endVoiceToText<------> ACTION_ waveAnimation <------")
        val resultColor = ContextCompat.getColor(context, ColorRes2.color_F7F7F7)
        val originColor = ContextCompat.getColor(context, ColorRes2.color_gray_divider_de)
        findViewById<WaveTextView>(IdRes.tv_wave).waveDrawable.setCenter(touchX, touchY)
        val tvInput: TextView = findViewById(IdRes.tvInput)
        if (animating) {
            tvInput.visibility = View.INVISIBLE
            findViewById<WaveTextView>(IdRes.tv_wave).waveDrawable.setColors(resultColor, originColor)
            findViewById<WaveTextView>(IdRes.tv_wave).waveDrawable.startEnterAnimation()
        } else {
            tvInput.visibility = View.VISIBLE
            findViewById<WaveTextView>(IdRes.tv_wave).waveDrawable.setColors(originColor, resultColor)
            findViewById<WaveTextView>(IdRes.tv_wave).waveDrawable.startExitAnimation()
        }
        val inputdelay: Long = 450
        val outputdelay: Long = 450
        recordEndTime = System.currentTimeMillis() + inputdelay + outputdelay
        Handler().postDelayed({
            if (animating) {
                Log.i("TAG","onMessage:------>fadeAnimation<------> true")
                findViewById<TextView>(IdRes.tv_loose_the_end).visibility = android.view.View.VISIBLE
            } else {
                Log.i("TAG","onMessage:------>fadeAnimation<------> false")
                findViewById<TextView>(IdRes.tv_loose_the_end).visibility = android.view.View.GONE
            }
            // While animating, the recording panel is shown and the bottom bar hidden; otherwise
            // the reverse.
            val shown = if (animating) findViewById<ConstraintLayout>(IdRes.rl_recording) else findViewById<ConstraintLayout>(IdRes.llBottom)
            val hidden = if (animating) findViewById<ConstraintLayout>(IdRes.llBottom) else findViewById<ConstraintLayout>(IdRes.rl_recording)
            shown.alpha = 0f
            shown.visibility = View.VISIBLE
            shown.animate().alpha(1f).setDuration(outputdelay).setListener(null)
            hidden.animate().alpha(0f).setDuration(inputdelay).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // When leaving recording, the bottom bar is forced back to full opacity and
                    // visibility once the recording panel's fade-out ends.
                    if (!animating) {
                        findViewById<ConstraintLayout>(IdRes.llBottom).alpha = 1f
                        findViewById<ConstraintLayout>(IdRes.llBottom).visibility = View.VISIBLE
                    }
                    hidden.visibility = View.GONE
                }
            })
        }, inputdelay)
    }

    override fun cancelPending() {
        super.cancelPending()
    }

    /**
     * 102 matches the storage request made from the export button. Permissions are checked again
     * because the result may be a denial.
     */
    override fun onSdcardPermissionResult(requestCode: Int, permissions: List<String>) {
        if (requestCode == 102) {
            if (PermissionChecker2.hasPermissions(context, *BaseActivity.STORAGE_PERMISSIONS)) {
                exportWithPermission()
            }
        }
    }

    /**
     * 104 matches the microphone request in startRecording; the result goes to
     * checkPermissionDenied.
     */
    override fun onMicPermissionResult(requestCode: Int, permissions: List<String>) {
        if (requestCode == 104) {
            checkPermissionDenied(this, permissions)
        }
    }

    /**
     * The flag must be set before saving so that onVoiceSaved opens the export menu.
     */
    fun exportWithPermission() {
        exportRequested = true
        saveAndExport()
    }

    override fun onStatusMessage(message: String) {
    }

    /**
     * Without the microphone permission this shows a rationale dialog and returns. The content
     * editor then receives focus with its cursor hidden. With fromGesture false (the initHelper
     * call) that is all it does. A gesture puts the cursor at the end when the keyboard is hidden,
     * so recognized text is appended, and keeps the user's cursor while typing.
     */
    fun startRecording(fromGesture: Boolean) {
        if (!PermissionChecker2.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            val dialog = PermissionDialog(context, 104)
                    .setTitleRes(RStrings.per_quick_voice_microphone_title)
                    .setMessageRes(RStrings.per_quick_voice_microphone_desc)
            dialog.confirmListener = View.OnClickListener {
                ResToast.showToast(RStrings.record_audio)
                PermissionHelper.requestPermissions2(this, 104, Manifest.permission.RECORD_AUDIO)
            }
            dialog.show()
            return
        }
        if (!findViewById<ActionEditText2>(IdRes.etContent).hasFocus() || !keyboardShown) {
            findViewById<ActionEditText2>(IdRes.etContent).requestFocus()
            findViewById<ActionEditText2>(IdRes.etContent).isCursorVisible = false
        }
        if (fromGesture) {
            if (!keyboardShown) {
                findViewById<ActionEditText2>(IdRes.etContent).isCursorVisible = false
                findViewById<ActionEditText2>(IdRes.etContent).setSelection(contentText.length)
            } else {
                findViewById<ActionEditText2>(IdRes.etContent).requestFocus()
            }
            if (networkAvailable) {
                (presenter as VoiceQuickPresenter).startRecording()
            } else {
                showNetworkError()
            }
        }
    }

    /**
     * While recording, the content container is disabled and a mask is shown, so the text cannot
     * be edited. The waiting image follows selectionEnd when requested.
     */
    override fun onRecordStateChanged(isRecordingStatus: Boolean, recordingText: String, stopText: String, showGifImage: Boolean) {
        Log.i("TAG","onMessage:------>AstServiceListener onRecordStateChanged <------" )
        if (isRecordingStatus) {
            findViewById<InterceptContainer>(IdRes.llContent).setEnable(false)
            findViewById<TextView>(IdRes.tvInput).text = recordingText
            findViewById<View>(IdRes.mask_view).visibility = View.VISIBLE
            Log.i("TAG","onMessage:------>AstServiceListener onRecordStateChanged isRecordingStatus true<------")
        } else {
            findViewById<InterceptContainer>(IdRes.llContent).setEnable(true)
            findViewById<TextView>(IdRes.tvInput).text = stopText
            findViewById<View>(IdRes.mask_view).visibility = View.GONE
            Log.i("TAG","onMessage:------>AstServiceListener onRecordStateChanged isRecordingStatus false<------")
        }
        if (showGifImage) {
            Log.i("TAG","onMessage:------>AstServiceListener onRecordStateChanged showGifImage<------")
            findViewById<ActionEditText2>(IdRes.etContent).showWaitingImage(findViewById<ActionEditText2>(IdRes.etContent).selectionEnd)
        } else {
            Log.i("TAG","onMessage:------>AstServiceListener onRecordStateChanged hideGifImage<------")
            findViewById<ActionEditText2>(IdRes.etContent).hideWaitingImage()
        }
    }

    /**
     * The editor's content property. saveAndExport, the export menu and the cursor moves all read
     * the text through this.
     */
    override val contentText: String
        get() = findViewById<ActionEditText2>(IdRes.etContent).content

    /**
     * Clears a pending export. If the user was leaving, it finishes, so back navigation is never
     * blocked by a failed save.
     */
    override fun onRecordError(message: String) {
        if (exportRequested) {
            exportRequested = false
        }
        if (exitRequested) {
            finish()
        }
    }

    override fun onWordExported(outputPath: String) {
        AppUtils.notifyWordExported()
    }

    /**
     * Shows the export menu only when an export was requested, the entity has an id and the
     * trimmed content is non-empty. Items are added in this order: the package-specific export,
     * email if enabled, Word, TXT and copy. When exiting, it finishes whether or not the menu
     * opened.
     */
    override fun onVoiceSaved(entity: VoiceQuickEntity) {
        if (exportRequested) {
            exportRequested = false
            if ((presenter as VoiceQuickPresenter).getVoiceQuickEntity().id != null) {
                val voiceQuickEntity: VoiceQuickEntity = (presenter as VoiceQuickPresenter).getVoiceQuickEntity()
                val content = contentText.trim()
                if (TextUtils.isEmpty(content)) {
                    ToastUtil2.show("文本为空，不可导出")
                } else {
                    val actions: MutableList<IconItem> = ArrayList<IconItem>()
                    // The extra export entry exists only when the app's package name matches this
                    // literal.
                    if (TextUtils.equals(packageName, "com.mobile.moanew")) {
                        actions.add(IconItem(ACTION_WPS_EXPORT, AppUtils.getExportLabel()))
                    }
                    if (AppUtils.isEmailEnabled()) {
                        actions.add(IconItem(ACTION_EMAIL_EXPORT, "邮件导出"))
                    }
                    actions.add(IconItem(ACTION_WORD_EXPORT, "Word导出"))
                    actions.add(IconItem(ACTION_TXT_EXPORT, "TXT导出"))
                    actions.add(IconItem(ACTION_COPY, "复制文本"))

                    val menu = ActionMenuDialog(this, actions)
                    menu.onItemClick = { item ->
                        when (item.id) {
                            ACTION_WPS_EXPORT -> {
                                // The file is named after the saved voiceName in the Word
                                // directory. The true flag is the only difference from the plain
                                // Word export below.
                                val wordPath = FileStorage.getWordDir() + voiceQuickEntity.voiceName + ".docx"
                                showProgress("正在生成word文件")
                                (presenter as VoiceQuickPresenter).exportWord(voiceQuickEntity, wordPath, true)
                            }
                            ACTION_EMAIL_EXPORT -> {
                                // Kept in a field so the search and send callbacks, and onDestroy,
                                // can reach it. Contact search and email sharing both go through
                                // the presenter, and its results are pushed back into the dialog.
                                dialog = ExportDialog(
                                        this@VoiceQuickInputActivity,
                                        onSearchEmail = { keyword ->
                                            dialog?.showSearching()
                                            (presenter as VoiceQuickPresenter).searchContacts(keyword,
                                                    { emails -> dialog?.showSearchResult(emails, keyword) },
                                                    { error -> dialog?.showSearchError(error) })
                                        },
                                        onSendEmail = { emails ->
                                            val request = ShareWithEmail()
                                            request.setShareName(AppUtils.getUserName())
                                            request.setSourceDataType(3)
                                            val latest = LocalCacheStore.get("${AstResultActivity.filterKeyPrefix}${voiceQuickEntity.id}", false) as Boolean
                                            request.setType(1)
                                            request.setSourceDataId(voiceQuickEntity.id.toString())
                                            request.setUserId(AppUtils.getUserId())
                                            request.setDetails(emails)
                                            (presenter as VoiceQuickPresenter).shareByEmail(request,
                                                    { data -> dialog?.showShareSuccess(data) },
                                                    { error -> dialog?.showShareError(error) })
                                        }
                                )
                                // The dialog opens first and the contacts fill in once the
                                // presenter delivers them; a failure only shows a toast.
                                dialog?.show()
                                (presenter as VoiceQuickPresenter).loadContacts(
                                        { emails -> dialog?.showContacts(emails) },
                                        { err -> ToastUtil2.show(err) }
                                )
                            }

                            ACTION_WORD_EXPORT -> {
                                val wordPath = FileStorage.getWordDir() + voiceQuickEntity.voiceName + ".docx"
                                showProgress("正在生成word文件")
                                (presenter as VoiceQuickPresenter).exportWord(voiceQuickEntity, wordPath, false)
                            }

                            ACTION_TXT_EXPORT -> {
                                // Written under the current title, passed through
                                // AppUtils.toFileName, with the trimmed content, and then opened
                                // through openFile.
                                val path = FileUtils.saveText(
                                        AppUtils.toFileName(findViewById<EditText>(IdRes.etRecordTitle).getText().toString()),
                                        content)
                                openFile("以 TXT 形式导出", path)
                            }

                            ACTION_COPY -> {
                                AppUtils.copyToClipboard(context, content)
                                ToastUtil2.show("内容已复制到剪切板")
                            }
                        }
                        true
                    }
                    menu.show()
                }
            }
        }
        if (exitRequested) {
            finish()
        }
    }

    override fun onVoiceLoaded(value: VoiceQuickEntity) {
    }

    /**
     * Opens the file only when the path is non-empty and points to a regular file; otherwise it
     * shows a toast.
     */
    override fun openFile(label: String, path: String) {
        if (!TextUtils.isEmpty(path) && File(path).isFile) {
            AppUtils.openFiles(this, listOf(File(path)))
        } else {
            ToastUtil2.show("文件不存在")
        }
    }

    override fun hideProgress() {
        super.hideProgress()
    }

    /**
     * The flag is raised before setText so that beforeTextChanged skips recording the undo itself.
     * onTextChanged can still cache the restored text.
     */
    override fun restoreOperation(operation: HistoryOperation) {
        suppressTextChange = true
        findViewById<ActionEditText2>(IdRes.etContent).setText(operation.content)
        findViewById<ActionEditText2>(IdRes.etContent).setSelection(operation.cursorIndex)
    }

    /**
     * The presenter reads this as the insertion point for undo snapshots and recognized text.
     */
    override fun getCursorIndex(): Int {
        Log.i("TAG","onMessage:------>getCursorIndex<------> " + findViewById<ActionEditText2>(IdRes.etContent).selectionStart)
        return findViewById<ActionEditText2>(IdRes.etContent).selectionStart
    }

    override fun getLayoutId(): Int {
        return ResourceIds.activity_voice_quick_input
    }

    override fun initData() {

    }

    /**
     * Order matters. The presenter reads the intent before the entity fills the title and content.
     * The text watcher and focus listeners are attached only after the initial content is set, so
     * loading it creates no undo entry and no cached text.
     */
    override fun initHelper() {
        super.initHelper()
        activity = this
        (presenter as VoiceQuickPresenter).initFromIntent(intent)
        titleView.text = "语音速记"
        backView.setOnClickListener { onBackPressed() }
        rightConfirmView.text = "导出"
        rightConfirmView.visibility = View.VISIBLE
        rightConfirmView.setTextColor(ContextCompat.getColor(this, ColorRes2.color_blue_light_307FFF))
        rightConfirmView.setOnClickListener {
            if (PermissionChecker2.hasPermissions(context, *BaseActivity.STORAGE_PERMISSIONS)) {
                exportWithPermission()
            } else {
                val dialog = PermissionDialog(context, 102)
                        .setTitleRes(RStrings.permission_request_sdcard)
                        .setMessageRes(RStrings.permission_person_sdcard)
                dialog.confirmListener = View.OnClickListener {
                    ResToast.showToast(RStrings.sdcard)
                    PermissionHelper.requestPermissions2(this, 102, *BaseActivity.STORAGE_PERMISSIONS)
                }
                dialog.show()
            }
        }

        // The title is capped at 24 characters, applied after titleFilter.
        val titleFilters = InputFilter.LengthFilter(24)

        findViewById<EditText>(IdRes.etRecordTitle).filters = arrayOf(titleFilter, titleFilters)
        findViewById<EditText>(IdRes.etRecordTitle).ellipsize = TextUtils.TruncateAt.END
        findViewById<ActionEditText2>(IdRes.etContent).filters = arrayOf(contentFilter)
        findViewById<EditText>(IdRes.etRecordTitle).setText((presenter as VoiceQuickPresenter).getVoiceQuickEntity().voiceName)

        findViewById<LinearLayout>(IdRes.llLang).setOnClickListener(View.OnClickListener { langDialogLazy.show() })
        findViewById<LinearLayout>(IdRes.llInput).setOnTouchListener(inputTouchListener)
        findViewById<TextView>(IdRes.tvWithdraw).setOnClickListener(
                View.OnClickListener { (presenter as VoiceQuickPresenter).undo() }
        )
        findViewById<TextView>(IdRes.tvComplete).setOnClickListener(
                View.OnClickListener { AppUtils.hideKeyboard(this, findViewById<ActionEditText2>(IdRes.etContent)) }
        )
        // Example: an initial height of 2000 px and a visible frame of 1200 px give keyboardHeight
        // = 800 > 200, so the keyboard counts as shown. When the frame returns to exactly 2000 px
        // it counts as hidden. A shrink of 200 px or less that does not restore the full height
        // changes nothing.
        val contentView: View = getWindow().getDecorView()
        contentView.getViewTreeObserver().addOnGlobalLayoutListener {
            val r = Rect()
            contentView.getWindowVisibleDisplayFrame(r)
            // on first layout, record the full window height
            if (initialWindowHeight == 0) {
                initialWindowHeight = r.height()
            }
            // keyboard height = full window height - visible frame height
            keyboardHeight = initialWindowHeight - r.height()
            if (keyboardHeight > keyboardThreshold) {
                if (!keyboardShown) {
                    keyboardShown = true
                    if (findViewById<EditText>(IdRes.etRecordTitle).isFocused()) {
                        focusTitleEdit()
                    } else {
                        // This checks focusability, not focus, so whenever the title is not
                        // focused the content-focus path runs.
                        if (findViewById<ActionEditText2>(IdRes.etContent).isFocusable()) {
                            focusContentEdit()
                        }
                    }
                }
            } else {
                // keyboard hidden: visible frame height returns to initial full height
                if (initialWindowHeight == r.height() && keyboardShown) {
                    keyboardShown = false
                    clearContentFocus()
                }
            }
        }
        // Must be assigned before the presenter calls getVibrator, because reading the lateinit
        // field earlier throws.
        vibrator = context.getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Checks the microphone permission at launch and focuses the content without starting a
        // recording.
        startRecording(false)
        findViewById<ActionEditText2>(IdRes.etContent).setText((presenter as VoiceQuickPresenter).getVoiceQuickEntity().content ?: "")
        findViewById<ActionEditText2>(IdRes.etContent).setSelection(contentText.length)
        findViewById<ActionEditText2>(IdRes.etContent).addTextChangedListener(this)
        findViewById<EditText>(IdRes.etRecordTitle).onFocusChangeListener = this@VoiceQuickInputActivity
        findViewById<ActionEditText2>(IdRes.etContent).onFocusChangeListener = this@VoiceQuickInputActivity
        activity?.let {
            Glide.with(it).load(DrawableIds.icon_mic_gif)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(findViewById<ImageView>(IdRes.iv_recording_center))
        }
        activity?.let {
            Glide.with(it).load(DrawableIds.icon_voice_wave_gif_one)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(findViewById<ImageView>(IdRes.iv_recording_left))
        }
        activity?.let {
            Glide.with(it).load(DrawableIds.icon_voice_wave_gif_one)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(findViewById<ImageView>(IdRes.iv_recording_right))
        }
        // Final state: the content holds focus with both cursors hidden. The cursors appear when
        // the layout listener sees the keyboard.
        findViewById<EditText>(IdRes.etRecordTitle).isCursorVisible = false
        findViewById<ActionEditText2>(IdRes.etContent).requestFocus()
        findViewById<ActionEditText2>(IdRes.etContent).isCursorVisible = false
        updateCompleteButton()
        // Updates networkAvailable on every connectivity broadcast and shows the toast on a
        // disconnect unless it has been muted. It is unregistered in onDestroy.
        networkReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    networkAvailable = false
                    Log.d("TAG","onMessage:------> 无网络连接")
                    if (canShowNetworkError) {
                        showNetworkError()
                    }
                } else {
                    canShowNetworkError = true
                    networkAvailable = true
                    Log.d("TAG","onMessage:------> 有网络连接")
                }
            }
        }
        AppUtils.registerNetworkReceiver(context, networkReceiver)
    }

    /**
     * Passes the dialog's selection straight to the activity's setLanguage.
     */
    private class LanguageCallback(private val activity: VoiceQuickInputActivity) : LanguageDialog.Callback {
        override fun onLanguageChanged(language: String, label: String) {
            activity.setLanguage(language, label)
        }
    }

    /**
     * First in the title's filter array, ahead of the 24-character length filter.
     */
    class TitleFilter : InputFilter {
        // Accepts the input unchanged
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: android.text.Spanned?, dstart: Int, dend: Int): CharSequence? {
            return null
        }
    }

    /**
     * The only filter installed on the content editor.
     */
    class ContentFilter : InputFilter {
        // Accepts the input unchanged
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: android.text.Spanned?, dstart: Int, dend: Int): CharSequence? {
            return null
        }
    }
}
