package unnamed

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity

/**
 * The ASR home screen as its presenter sees it: ongoing tasks, recent records, their
 * transcription outcomes, and the guide and reminder prompts.
 */
interface AstMainView : RecordView {
    fun onGoingListUpdated(list: MutableList<ConvertRecordEntity>)

    fun onRecordsLoaded(list: List<ConvertRecordEntity>)

    /** Tasks whose transcription finished since the last look. */
    fun onCompleteList(list: List<ConvertRecordEntity>)

    /** Tasks whose transcription failed since the last look. */
    fun onFailedList(list: List<ConvertRecordEntity>)

    fun finishRefresh()

    /** The first-use guides are done; the screen may ask for its popup. */
    fun onGuideNeeded()

    /** Shows the voice reminder with the given text. */
    fun showRecognizedText(text: String, isFinal: Boolean)
}
