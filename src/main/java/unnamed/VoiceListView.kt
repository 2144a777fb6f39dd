package unnamed

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity

/**
 * The all-history list screen driven by [VoiceListPresenterImpl].
 */
interface VoiceListView : RecordView {
    /** First page after a (re)load. */
    fun onDataLoaded(list: List<ConvertRecordEntity>)

    /** The loaded records again, filtered by the current search text. */
    fun onDataReloaded(list: List<ConvertRecordEntity>)

    fun onError(str: String)

    fun getSearchText(): String

    fun markCompleted(completeList: List<ConvertRecordEntity>)

    fun markFailed(failList: List<ConvertRecordEntity>)
}
