package unnamed

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity

/**
 * All-history list: loads records of one type, filters them by name, follows transcriptions.
 */
interface VoiceListPresenter {
    /** type: 0 all, 1 real-time, 2 recording, 3 voice shorthand, 4 imported, 5 fine-alignment tasks. */
    fun loadVoices(refresh: Boolean, type: Int)

    fun search(text: String?)

    /** Clears the record's "new" mark on the server. */
    fun updateFlag(entity: ConvertRecordEntity)

    fun release()
}
