package unnamed

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import ixbevio.AsrRecordManager

/**
 * Loads the user's records of one type from the server (one large page), filters them by the
 * search text and polls the ones still uploading (4) or transcribing (2) until they end.
 */
class VoiceListPresenterImpl(view: VoiceListView) : RecordPresenter<VoiceListView>(view), VoiceListPresenter {
    private val records = ArrayList<ConvertRecordEntity>()

    private val statusListener = RecordsListener { completed, failed ->
        view?.markCompleted(completed.toList())
        view?.markFailed(failed.toList())
    }

    override fun loadVoices(refresh: Boolean, type: Int) {
        subscribe(ApiService.get().getAllSpeedVoiceList(1, PAGE_SIZE, type), { page ->
            records.clear()
            page?.list?.let { records.addAll(it) }
            view?.onDataLoaded(filter(view?.getSearchText() ?: ""))
            AsrRecordManager.syncRecords(records.filter { it.voiceStatus == 2 || it.voiceStatus == 4 }, statusListener)
        }, { msg ->
            view?.onError(msg ?: "")
            view?.showMessage(msg ?: "加载失败")
        })
    }

    override fun search(text: String?) {
        view?.onDataReloaded(filter(text ?: ""))
    }

    private fun filter(text: String): List<ConvertRecordEntity> =
        if (text.isEmpty()) ArrayList(records) else records.filter { it.voiceName?.contains(text) == true }

    override fun updateFlag(entity: ConvertRecordEntity) {
        subscribe(ApiService.get().updateSpeedMarkFlag(entity.id, entity.recordType.toString()), null, null)
    }

    override fun release() {
        AsrRecordManager.removeObserver(statusListener)
        detach()
    }

    companion object {
        private const val PAGE_SIZE = 1000
    }
}
