package unnamed

import android.app.Activity
import cn.evledex.cloudscanner.entities.PopupInfoEntity
import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest
import com.evledex.asrsdk.bean.PopupInfoRequest
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.VoiceListActivity
import com.google.gson.Gson
import ixbevio.PopupEvent
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Presenter of the ASR home screen: loads the ongoing tasks and recent records, follows the
 * tasks' transcription, the home popup and the "new" marks of records.
 */
class MainPresenter(view: AstMainView) : RecordPresenter<AstMainView>(view) {

    private fun json(body: Any): RequestBody =
        RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))

    /** Loads both lists; the ongoing tasks' states are then asked for. */
    fun loadData() {
        request(ApiService.get().getSpeedVoiceList(), { info ->
            val going = info?.goingList?.toMutableList() ?: mutableListOf()
            val records = mergeAudioCaches(info?.recordList?.toMutableList() ?: mutableListOf())
            view?.onGoingListUpdated(going)
            view?.onRecordsLoaded(records)
            view?.finishRefresh()
            queryGoingStatus(going)
        }, { msg ->
            view?.finishRefresh()
            view?.showMessage(msg)
        })
    }

    /** Tasks now transcribed (status 2) or failed (status 3) are handed to the screen. */
    private fun queryGoingStatus(going: List<ConvertRecordEntity>) {
        val ids = going.mapNotNull { it.id }.filter { it.isNotEmpty() }
        if (ids.isEmpty()) {
            return
        }
        request(ApiService.get().getConvertStatusByIds(ids.joinToString(",")), { list ->
            val result = list ?: emptyList()
            view?.onCompleteList(result.filter { it.voiceStatus == 2 })
            view?.onFailedList(result.filter { it.voiceStatus == 3 })
        }, null)
    }

    /** Asks for the home popup; its opening is recorded, then it is shown. */
    fun queryPopupInfo(popupInfoRequest: PopupInfoRequest) {
        request(ApiService.get().getPopup(json(popupInfoRequest)), { popupInfo ->
            if (popupInfo != null) {
                reportPopupOpen(popupInfo, popupInfoRequest.event)
            }
        }, null)
    }

    private fun reportPopupOpen(popupInfo: PopupInfoEntity, event: String?) {
        val report = ReportPopupRecordRequest()
        report.event = event
        report.sonEvent = PopupEvent.APP_POPUP_OPEN.eventName
        report.appPopupConfigId = popupInfo.appPopupConfigId
        request(ApiService.get().reportPopupRecord(json(report)), {
            val activity = view as? Activity
            if (activity != null && !activity.isFinishing) {
                PopupDialog(activity, popupInfo, "你说我记", "voice", event).apply { listener = PopupActionHandler() }.show()
            }
        }, null)
    }

    /** The record was opened: its "new" mark is cleared here and on the server. */
    fun updateNewFlag(entity: ConvertRecordEntity) {
        entity.setIsNew(false)
        markAsRead(entity)
        request(ApiService.get().updateSpeedMarkFlag(entity.id, entity.recordType.toString()), null, null)
    }

    /** The hot-word guide is done (or was not needed): the screen may show its popup. */
    fun onHotwordGuideDone() {
        view?.onGuideNeeded()
    }

    /** Export works per record, so the list of all records is opened. */
    fun exportRecords() {
        val activity = view as? Activity ?: return
        VoiceListActivity.start(activity)
    }
}
