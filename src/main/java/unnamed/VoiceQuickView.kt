package unnamed

import android.os.Vibrator
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import android.widget.TextView
import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.ui.voicequickinput.widgets.ActionEditText2

/**
 * The voice-quick note screen as its presenter sees it: the title and text fields, the hold-to-talk
 * button, the recording state and the note's saving, export and undo.
 */
interface VoiceQuickView {
    val inputLayout: LinearLayout
    val titleEdit: TextView
    val contentEdit: ActionEditText2
    val completeView: TextView
    val endTipView: TextView

    /** The note's text as shown. */
    val contentText: String

    fun getVibrator(): Vibrator

    fun getCursorIndex(): Int

    /** When the last recording ended, in ms. */
    fun getRecordEndTime(): Long

    fun updateCompleteButton()

    fun setLanguage(languageCode: String, languageLabel: String)

    fun setWithdrawEnabled(enabled: Boolean)

    fun applyContentColor()

    fun setContentWithCursor(content: SpannableStringBuilder, cursorIndex: Int)

    fun setLastUpdateTime(text: String)

    fun setCanShowNetworkError(canShow: Boolean)

    fun showShortSpeechToast()

    fun setWaveAnimating(animating: Boolean)

    fun cancelPending()

    fun onSdcardPermissionResult(requestCode: Int, permissions: List<String>)

    fun onMicPermissionResult(requestCode: Int, permissions: List<String>)

    fun onStatusMessage(message: String)

    fun onRecordStateChanged(isRecordingStatus: Boolean, recordingText: String, stopText: String, showGifImage: Boolean)

    fun onRecordError(message: String)

    fun onWordExported(outputPath: String)

    fun onVoiceSaved(entity: VoiceQuickEntity)

    fun onVoiceLoaded(value: VoiceQuickEntity)

    fun openFile(label: String, path: String)

    fun hideProgress()

    fun restoreOperation(operation: HistoryOperation)
}
