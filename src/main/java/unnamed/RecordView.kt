package unnamed

import com.evledex.asrsdk.bean.UploadFileEntity
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.DispatchDetailBean
import com.evledex.asrsdk.bean.ast.SectionBean

/**
 * View of [RecordPresenter]: a list of records with rename, delete, export, transcribe and dispatch.
 */
interface RecordView {
    fun showLoading()

    fun hideLoading()

    fun dismissLoading()

    fun showMessage(text: String)

    /** Opens the dispatch dialog of a record; type 0 new dispatch, 4 with the tasks already given out. */
    fun showDispatchDialog(item: ConvertRecordEntity, position: Int, dispatchInfo: DispatchDetailBean?, mutableList: List<SectionBean>)

    /** The record's transcript text is ready to export. */
    fun showExportMenu(item: ConvertRecordEntity, result: String)

    fun exportFile(title: String, filePath: String)

    fun onVoiceFileOpened(s: String, filePath: String)

    fun onItemRemoved(id: String?, appFileID: String)

    fun onVoiceDeleted(appFileID: String?)

    fun onVoiceRenamed(voiceName: String, id: String?, appFileID: String?)

    fun onItemProgress(appFileID: String, status: Int)

    /** Transcription of the record could not start. */
    fun onVoiceStatusReset(appFileID: String)

    /** Upload of the record failed; it shows as not uploaded again. */
    fun onVoiceStatusClear(appFileID: String)

    fun onUploadFinished(uploadFile: UploadFileEntity)
}
