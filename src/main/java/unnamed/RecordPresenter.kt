/*
 * Backs a list of recording records: it marks them read, deletes, renames, exports Word files,
 * loads their text into an export menu, runs the dispatch flow and merges locally cached audio
 * into the server list. Delete, rename, export and open read recordType 1, 2 or 3 to choose the
 * ApiService call and the VoiceCacheDb entries they touch. Most actions wrap their work in
 * view.showLoading and view.hideLoading. Results arrive through BasePresenter's subscribe,
 * fetchAll and RxHelper.execute, and local clean-up runs in doOnNext, so it finishes before the
 * view is told. The dispatch flow chains startDispatchTask, handleDispatchDetail, loadDispatchList
 * and toSectionList under one loading indicator.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import ixbevio.RecordAudioFragment
import ixbevio.TranscriptionFragment
import com.google.gson.Gson
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity
import com.evledex.asrsdk.bean.UploadFileEntity
import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.bean.ast.AstRecordCache
import com.evledex.asrsdk.bean.ast.AstResultBean
import com.evledex.asrsdk.bean.ast.AudioRecordCache
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.DispatchDetailBean
import com.evledex.asrsdk.bean.ast.DispatchRequest
import com.evledex.asrsdk.bean.ast.DispatchTaskBean
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.ParagraphBean
import com.evledex.asrsdk.bean.ast.ReceivePeople
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import com.evledex.asrsdk.bean.ast.ResultVoice
import com.evledex.asrsdk.bean.ast.SectionBean
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail
import com.evledex.asrsdk.bean.ast.UpdateDispatchDoneTimeRequest
import com.evledex.asrsdk.bean.ast.UpdateImportVoiceName
import com.evledex.asrsdk.ui.AstResultActivity
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.ConcurrentSkipListMap
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

abstract class RecordPresenter<V : RecordView>(view: V) : BasePresenter<V>(view) {

    /**
     * Created on first use from ApiService.getInstance(). Several methods below call
     * ApiService.getInstance() directly instead of using this field.
     */
    val apiService: ApiService by lazy { ApiService.getInstance() }

    /**
     * Built on first use. Only mergeAudioCaches uses it, to read AstRecordCache JSON from
     * LocalCacheStore.
     */
    private val gson by lazy { Gson() }

    /**
     * 标记为已读
     */
    @SuppressLint("CheckResult")
    fun markAsRead(item: ConvertRecordEntity) {
        // Clears the isNew flag locally on the audio cache of item.appFileID and on every convert
        // record of item.id. The work runs inside the map of a one-item Observable handed to
        // fetchAll. Both callbacks are empty, so the view is not refreshed and no failure is
        // shown.
        fetchAll(
            Observable.just("")
                .map {
                    val appFileID = item.appFileID
                    // An empty appFileID skips the audio cache and an empty id skips the convert
                    // records, so either half can run alone.
                    if (!appFileID.isNullOrEmpty()) {
                        val cacheItem = VoiceCacheDb.getAudioCache(item.appFileID)
                        // Only an entry that is still new is saved, so repeated calls write
                        // nothing more.
                        if (cacheItem != null && cacheItem.isNew) {
                            cacheItem.setIsNew(false)
                            VoiceCacheDb.saveAudioCache(cacheItem)
                        }
                    }
                    if (!item.id.isNullOrEmpty()) {
                        val list = VoiceCacheDb.getConvertRecords(item.id)
                        for (temp in list) {
                            if (temp.isNew) {
                                temp.setIsNew(false)
                                VoiceCacheDb.saveConvertRecord(temp)
                            }
                        }
                    }
                },
            {
            },{
            })

    }

    /**
     * 分派内容
     */
    @SuppressLint("CheckResult")
    fun loadDispatchList(item: ConvertRecordEntity, type: Int, detail: DispatchDetailBean?) {
        // Shows no loading itself, because startDispatchTask has already shown it. The mapping
        // step turns the ResultVoice into sections through toSectionList, which also saves the
        // voice to VoiceCacheDb, before showResultDispatListSuccess receives them.
        val observable = apiService.getLiveResultVoice(item.id)
        RxHelper.execute(this , observable  , { voice: ResultVoice -> toSectionList(voice) }
            ,{ showResultDispatListSuccess(item  ,type ,detail ,it) }) {
                view.hideLoading()
                view.showMessage(it)
            }
    }
    
    /**
     * Ends the loading begun by startDispatchTask in both cases. An empty list, which
     * toSectionList returns when the voice has no result items, shows a message instead of the
     * dialog.
     */
    private  fun showResultDispatListSuccess(item: ConvertRecordEntity, type: Int, detail: DispatchDetailBean? , it : List<SectionBean>){
        if (it.isNotEmpty()) {
            view.showDispatchDialog(item, type, detail, it)
        } else {
            view.showMessage("分派的数据不能为空")
        }
        view.hideLoading()
    }

    /**
     * With no edit entries the dialog opens as type 0 with no detail. Otherwise it opens as type
     * 4, with the detail passed on to the view.
     */
    private   fun handleDispatchDetail(detail: DispatchDetailBean, item: ConvertRecordEntity) {
        if (detail.edit == null || detail.edit.isEmpty()) {
            loadDispatchList(item = item, type = 0, detail = null)
        } else {
            loadDispatchList(item, 4, detail)
        }
    }

    private fun showDispatchStatusError(it: String) {
        view.hideLoading()
        view.showMessage("分派状态查询失败：$it")
    }

    /**
     * Entry point of the dispatch flow: queries the task state for item.id, then
     * handleDispatchDetail loads the sections. The loading shown here stays up across both
     * requests. It is hidden in showResultDispatListSuccess or in whichever error callback fires.
     */
    fun startDispatchTask(item: ConvertRecordEntity, sourceDataType: String) {
        if (item.id.isNullOrEmpty()) {
            ToastUtil2.show("分派数据获取失败")
            return
        }
        view.showLoading()
        subscribe(
            apiService.getDispatchTaskDetails(
            DispatchTaskRequest(
                item.id,
                sourceDataType
            )
        ), {
            handleDispatchDetail(it,item)
        }, {
                showDispatchStatusError(it)
            })
    }

    /**
     * 导出word
     */
    fun exportWordFile(item: ConvertRecordEntity, isShare: Boolean) {
        // recordType 2 and 3 each have their own endpoint, and every other value falls to
        // exportLiveVoice. All three receive the same filter flag for item.id.
        view.showLoading()
        val call = when (item.recordType) {
            2 -> apiService.downloadDoc(
                item.id,
                filterFlagFor(item.id)
            )
            3 -> apiService.exportSpeedDocx(
                item.id,
                filterFlagFor(item.id)
            )
            else -> apiService.exportLiveVoice(
                item.id,
                filterFlagFor(item.id)
            )
        }

        // item.wordFilePath is passed as the tag of subscribeWithTag. On success, isShare decides
        // whether the result goes to view.exportFile or to view.onVoiceFileOpened.
        subscribeWithTag(
            call, item.wordFilePath,{
                if (isShare) {
                    view.exportFile("导出WORD文件", it)
                } else {
                    view.onVoiceFileOpened("导出WORD文件", it)
                }
                view.hideLoading()
            }, {
                view.hideLoading()
                view.showMessage(it)
            })

    }

    /**
     * 过滤开关打开时返回"0"，否则返回"1"
     */
    private fun filterFlagFor(id: String): String {
        // The key is filterKeyPrefix followed by the record id, the same key buildResultText
        // reads. A missing entry defaults to true, so a record whose switch was never stored gets
        // "0". A stored false gives "1".
        val key = String.format("%s%s", AstResultActivity.filterKeyPrefix, id)
        val isChecked = LocalCacheStore.get(key, true) as Boolean
        return if (isChecked) "0" else "1"
    }


    /**
     * 分享到邮箱
     */

    fun requestShareWithEmail(emails: ShareWithEmail,onSuccess: BasePresenter.SuccessCallback<List<ShareWithEmail.SharewithDto>>, onFailed: BasePresenter.ErrorCallback ) {
        // The callbacks are passed straight through, and no loading is shown.
        subscribe(ApiService.getInstance().shareByEmail(emails), onSuccess, onFailed)
    }


    /**
     * 删除
     */
    @SuppressLint("CheckResult")
    fun deleteRecord(id: String?, recordType: Int, appFileID: String) {
        // A record without a server id exists only locally. Only its audio cache is removed, the
        // view is told at once, and no request is sent.
        view.showLoading()

        if (id.isNullOrEmpty()) {
            VoiceCacheDb.deleteAudioCache(appFileID)
            view.hideLoading()
            view.onItemRemoved(id, appFileID)
            ToastUtil2.show("删除成功")
            return
        }
        when (recordType) {
            // recordType 1 and 2 differ only in the delete endpoint. The local clean-up keyed by
            // appFileID is the same for both.
            1 -> subscribe(
                apiService.deleteLiveVoice(
                id
            ).doOnNext {
                // Runs in doOnNext, so the in-memory list, audio cache and convert record are
                // cleared before the success callback removes the item from the view. Any
                // exception here is only printed, so a local failure does not turn the delete into
                // an error.
                try {
                    VoiceCacheStore.saveAudioRecordCacheList.let {
                        it.removeAll { item -> appFileID == item.appFileId }
                    }
                    VoiceCacheDb.deleteAudioCache(appFileID)
                    VoiceCacheDb.deleteConvertRecord(appFileID)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },{
                view.onItemRemoved(id, appFileID)
                view.showMessage("删除成功")
                view.hideLoading()
            }, {
                view.showMessage("删除失败:$it")
                view.hideLoading()
            })
            2 -> subscribe(
                apiService.deleteVoiceById(
                id
            ).doOnNext {
                try {
                    VoiceCacheStore.saveAudioRecordCacheList.let {
                        it.removeAll { item -> appFileID == item.appFileId }
                    }
                    VoiceCacheDb.deleteAudioCache(appFileID)
                    VoiceCacheDb.deleteConvertRecord(appFileID)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },{
                view.onItemRemoved(id, appFileID)
                view.showMessage("删除成功")
                view.hideLoading()
            }, {
                view.showMessage("删除失败:$it")
                view.hideLoading()
            })
            3 -> {
                if (id.isNullOrEmpty()) {
                    ToastUtil2.show("操作失败")
                    view.hideLoading()
                    return
                }
                // id must be a decimal integer string here, because toInt throws before the
                // request is built otherwise.
                subscribe(
                    apiService.deleteSpeedById(
                    id.toInt()
                ).doOnNext {
                    // Quick records are removed locally by server id, not by appFileID. For this
                    // type the in-memory VoiceCacheStore list is left untouched.
                    VoiceCacheDb.deleteQuickRecord(id)
                },{
                    view.onItemRemoved(id, appFileID)
                    view.showMessage("删除成功")
                    view.hideLoading()
                }, {
                    view.showMessage(it)
                    view.hideLoading()
                })
            }
            else ->{
                ToastUtil2.show("不支持的类型")
                view.hideLoading()
                return
            }

        }
    }

    /**
     * 改名
     */
    @SuppressLint("CheckResult")
    fun renameRecord(newName: String, recordType: Int, appFileID: String?, id: String?) {
        view.showLoading()
        // Without a server id, only local entries are renamed and no request is sent. Exceptions
        // inside the map reach the error block; otherwise the success block reports the rename to
        // the view.
        if (id.isNullOrEmpty()) {
            fetchAll(Observable.just("")
                .map{
                    val voiceCache = VoiceCacheDb.getAudioCache(appFileID)
                    if (voiceCache != null) {
                        voiceCache.voiceName = newName
                        VoiceCacheDb.saveAudioCache(voiceCache)
                    }
                    // If an audio cache exists, it is returned here and the convert record for
                    // appFileID stays unchanged. Only when no audio cache exists is the convert
                    // record renamed.
                    val cache = VoiceCacheDb.getAudioCache(appFileID)
                    if (cache != null) {
                        cache.voiceName = newName
                        VoiceCacheDb.saveAudioCache(cache)
                        return@map cache
                    }
                    val item = VoiceCacheDb.getConvertRecord(appFileID)
                    if (item != null) {
                        item.voiceName = newName
                        VoiceCacheDb.saveConvertRecord(item)
                        return@map item
                    }
                    null
                },{
                    view.onVoiceRenamed(newName, id, appFileID)
                    view.hideLoading()
                    view.showMessage("改名成功")

                }) {
                view.hideLoading()
                view.showMessage("改名失败:$it")
        }
            return
        }
        when (recordType) {
            // After the server rename, the type-0 convert records of id and the cached ResultVoice
            // are renamed in separate try blocks. A failure in one does not skip the other, and
            // neither failure fails the rename.
            1 -> {
                subscribe(
                    apiService.editLiveVoiceName(
                    id,
                    newName
                ).doOnNext{
                    try {
                        for (item in VoiceCacheDb.getConvertRecordsByType(id, 0)) {
                            item.voiceName = newName
                            VoiceCacheDb.saveConvertRecord(item)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    try {
                        val voiceCache = VoiceCacheDb.getResultVoice(id)
                        if (voiceCache != null) {
                            voiceCache.voiceName = newName
                            VoiceCacheDb.saveResultVoice(voiceCache)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                },{
                    view.onVoiceRenamed(newName, id, appFileID)
                    view.showMessage("改名成功")
                    view.hideLoading()
                }) {
                    // Every server failure of a rename shows the same network message, whatever
                    // error text the callback receives.
                    view.showMessage("改名失败 请检查网络")
                    view.hideLoading()
                }
            }
            2 -> {
                // Two objects are built. UpdateImportVoiceName goes to the server. The
                // RecordAudioRequest holding id, name and appFileID is handed to
                // ApiService.updateLocalRecord only after the server call emits.
                val request = RecordAudioRequest()
                request.id = id
                request.voiceName = newName
                request.appFileID = appFileID
                val map = UpdateImportVoiceName(id, newName)

                subscribe(apiService.updateVoiceName(
                    map
                ).doOnNext{
                    ApiService.updateLocalRecord(request, id)
                },{
                    view.onVoiceRenamed(newName, id, appFileID)
                    view.showMessage("改名成功")
                    view.hideLoading()
                }) {
                    view.showMessage("改名失败 请检查网络")
                    view.hideLoading()
                }
            }
            3 -> {
                if (id.isNullOrEmpty()) {
                    view.hideLoading()
                    ToastUtil2.show("操作失败")
                    return
                }
                // The quick-record rename needs a numeric id, since toLong throws for anything
                // else. The entity is turned into an application/json body by EventBus3.toJson.
                val baseReuestBean = VoiceQuickEntity()
                baseReuestBean.id = id.toLong()
                baseReuestBean.voiceName = newName
                val body = RequestBody.create(AppUtils.toMediaType("application/json"), EventBus3.toJson(baseReuestBean))

                subscribe(apiService.updateSpeedName(
                    body
                ).doOnNext {
                    // Renames every convert record of id locally. An error is only printed, and
                    // the rename still counts as done.
                    try {
                        for (entity in VoiceCacheDb.getConvertRecords(id)) {
                            entity.voiceName = newName
                            VoiceCacheDb.saveConvertRecord(entity)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },{
                    view.onVoiceRenamed(newName, id, appFileID)
                    view.showMessage("改名成功")
                    view.hideLoading()
                }) {
                    view.showMessage("改名失败 请检查网络")
                    view.hideLoading()
                }
            }
            else -> {
                ToastUtil2.show("不支持的操作")
                view.hideLoading()
                return
            }
        }
    }

    fun fetchContacts(
        key: String,
        onSuccess: BasePresenter.SuccessCallback<List<ContactUserEntity>>,
        onFailed: BasePresenter.ErrorCallback?
    ) {
        // Passes key and null to searchUsersByCorp and forwards its callbacks. No loading is
        // shown.
        subscribe(ApiService.getInstance().searchUsersByCorp(key, null), onSuccess, onFailed)
    }

    /**
     * 更新完成分派时间
     */
    fun updateDispatchDoneTime(id: String, time: String, onSuccess: BasePresenter.SuccessCallback<Any>?, onFailed: BasePresenter.ErrorCallback?) {
        // Shows loading but does not hide it here. The request carries id, the fixed value "1" and
        // time.
        view.showLoading()
        subscribe(ApiService.getInstance().updateDispatchDeadlines(UpdateDispatchDoneTimeRequest(id, "1", time)), onSuccess, onFailed)
    }

    /**
     * 创建分派任务
     */
    fun createDispatchTask(sourceDataId:String,sourceDataType:String, staffCode:String, onSuccess: BasePresenter.SuccessCallback<Any>, onFailed: BasePresenter.ErrorCallback?) {
        // Sends the request built from the source data and staffCode to remindBySmapUid. No
        // loading is shown.
        subscribe(ApiService.getInstance().remindBySmapUid(DispatchTaskRequest(sourceDataId, sourceDataType).setStaffCode2(staffCode)), onSuccess, onFailed)
    }

    /**
     * 上传文件 -> 上传分派
     */
    @SuppressLint("CheckResult")
    fun uploadAndDispatch(
        uploadUrl: String,
        filePath: String,
        appFileId: String,
        dispatchRequest: DispatchRequest,
        success: BasePresenter.SuccessCallback<List<DispatchTaskBean>>,
        failed: BasePresenter.ErrorCallback
    ) {
        // Uploads the audio file and, when one is found, its wave file. It then writes the
        // returned file ids into every paragraph of dispatchRequest and starts the dispatch with
        // startVoiceEdit. A missing audio file stops with a toast, and neither callback is called.
        var file = File(filePath)
        if (!file.exists()) {
            ToastUtil2.show("音频文件不存在")
            return
        }
        // The wave file is looked for first at waveDir/<name>/<name>.wave, where <name> is the
        // audio file name without extension, and then at waveDir/temp/<full file name>.wave. For a
        // file abc.mp3 that is waveDir/abc/abc.wave, then waveDir/temp/abc.mp3.wave.
        var waveFile = File(
            FileStorage.getWaveDir() + File.separator + FileUtils.getFileNameNoExtension(
                file.absolutePath
            ) + File.separator + FileUtils.getFileNameNoExtension(file.absolutePath) + ".wave"
        )
        if (!waveFile.exists()) {
            waveFile = File(FileStorage.getWaveDir() + File.separator + "temp" + File.separator + file.name + ".wave")
        }
        // One upload runs when no wave file exists and two otherwise. Index 0 is the audio file
        // and index 1 the wave file.
        var observableParts = 2
        if (!waveFile.exists()) {
            observableParts = 1
        }
        // The temp name joins the current time in milliseconds and appFileId, so it differs from
        // the audio file name. The id matching after the uploads relies on that difference.
        val tempWaveMp3File = File(FileStorage.getCacheDir() + "${System.currentTimeMillis()}" + "_" + appFileId)
        val pos = arrayOfNulls<Observable<UploadFileEntity>>(observableParts)
        repeat(pos.size) {
            if (it == 0) {
                val requestFile: RequestBody = RequestBody.create(
                    AppUtils.toMediaType("application/otcet-stream"), file
                )
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

                // A response code other than "200" throws with the server message. This fails the
                // zipped stream, and the error reaches failed.
                pos[it] = ApiService.getInstance().uploadFile(uploadUrl, body)
                    .map { t ->
                        if ("200" != t.code) throw Exception(t.message)
                        t.result as UploadFileEntity
                    }
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .unsubscribeOn(RxSchedulers.io())
            } else {
                // The wave file is moved to the temp name while the pipeline is being built,
                // before anything is subscribed, and it is uploaded under that name. It is moved
                // back after the uploads succeed or on any error.
                waveFile.renameTo(tempWaveMp3File)
                val requestFile: RequestBody = RequestBody.create(
                    AppUtils.toMediaType("application/otcet-stream"), tempWaveMp3File
                )
                val body = MultipartBody.Part.createFormData(
                    "file", tempWaveMp3File.name, requestFile
                )
                pos[it] = ApiService.getInstance().uploadFile(uploadUrl, body)
                    .map { t ->
                        if ("200" != t.code) throw Exception(t.message)
                        t.result as UploadFileEntity
                    }
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .unsubscribeOn(RxSchedulers.io())

            }
        }

        // zipArray emits once every upload has produced its result, as one array in source order.
        // A failed upload fails the whole chain, including startVoiceEdit.
        subscribe(
            Observable.zipArray(
                { it.map { to -> to as UploadFileEntity } }, true, 1, *pos
            ).flatMap { ts ->
                for (result in ts) {
                    for (people: ReceivePeople in dispatchRequest.detals) {
                        for (paragraph: ParagraphBean in people.component5()) {
                            // A result whose original file name is the temp name is the wave
                            // upload and sets waveFileId. Every other result is the audio upload
                            // and sets mdcId. Each paragraph of each receiver gets the id of every
                            // result.
                            if (TextUtils.equals(result.originalFileName, tempWaveMp3File.name)) {
                                paragraph.waveFileId = result.fileId
                            } else {
                                paragraph.mdcId = result.fileId
                            }
                        }
                    }
                }
                // Restores the wave file before the dispatch request starts. When only the audio
                // file was uploaded, the temp file does not exist and renameTo simply returns
                // false.
                tempWaveMp3File.renameTo(waveFile)
                ApiService.getInstance().startVoiceEdit(dispatchRequest)
            }.doOnError { tempWaveMp3File.renameTo(waveFile) }, success, failed
        )
    }

    /**
     * 获取分派结果
     */

    fun queryDispatchDetail(sourceDataId:String,sourceDataType:String,showProgress: Boolean, onSuccess: BasePresenter.SuccessCallback<DispatchDetailBean>, onError: BasePresenter.ErrorCallback?) {
        // Loading is shown only when showProgress is true, and it is not hidden here.
        if (showProgress) {
            view.showLoading()
        }
        subscribe(ApiService.getInstance().getDispatchTaskDetails(DispatchTaskRequest(sourceDataId, sourceDataType)), onSuccess, onError)
    }

    fun revokeDispatchTask(sourceDataId: String, sourceDataType: String, onSuccess: BasePresenter.SuccessCallback<Any>, failed: BasePresenter.ErrorCallback) {
        // Hides loading before forwarding to either callback, so callers need not do it.
        view.showLoading()
        subscribe(
            ApiService.getInstance().revokeVoiceEdit(DispatchTaskRequest(sourceDataId, sourceDataType)),
            { data ->
                view.hideLoading()
                onSuccess.onSuccess(data)
            },
            { msg ->
                view.hideLoading()
                failed.onError(msg)
            })
    }

    fun fetchContactList(onSuccess: BasePresenter.SuccessCallback<List<ContactUserEntity>>) {
        subscribe(
            ApiService.getInstance().getMailRecentContacts(),
            onSuccess,
            {
                // Errors go to view.showMessage rather than to a caller callback.
                view.showMessage(it.toString())
            })
    }

    fun chooseLanguageAndConvert(bean: ConvertRecordEntity, position: Int) {
        // A record whose fileType is not 1 chooses a language and is uploaded for conversion from
        // here. A fileType 1 record opens the import detail screen instead.
        if (bean.fileType != 1) {
            val list: MutableList<IconItem> = ArrayList()
            list.add(IconItem(1, "中文"))
            list.add(IconItem(2, "英文"))
            // When the view is not an Activity, the menu cannot be shown and the call returns
            // silently.
            if (view !is Activity) {
                return
            }
            ActionMenuDialog(view as Activity, list).apply {
                // Before the file check, the record is updated to status 6 through
                // ApiService.updateRecord. This happens even when the audio file turns out to be
                // missing.
                onItemClick = {
                    ApiService.updateRecord(RecordAudioRequest().apply {
                        id = bean.id
                        voiceStatus = 6
                    })
                    var type = "cn"
                    if (it.id == 2) {
                        // Menu id 2 maps to "en", and any other id keeps "cn". targeLan then
                        // becomes 2 for "en" and 1 otherwise.
                        type = "en"
                    }
                    val upType = type
                    val file = File(bean.voiceFilePath)
                    if (!file.exists()) {
                        ToastUtil2.showRes(RStrings.audio_file_not_exist)
                    } else {
                        var url1 = ApiConfig.baseUrl + "xhdjzq-mdc/file/upload?time=" + System.currentTimeMillis()
                        if (bean.fileType == 1) {
                            url1 = ApiConfig.baseUrl + "xhdjzq-mdc/file/uploadVoiceFile?time=" + System.currentTimeMillis()
                        }
                        val id = bean.id

                        var req: RecordAudioRequest? = null
                        var targeLanNew = 1
                        if ("en" == upType) targeLanNew = 2
                        val second = FileUtils.getDuration(file.absolutePath)
                        // The request carries the file size in bytes as text, the file name as
                        // appFileID and the duration from FileUtils.getDuration. It gets status 2,
                        // mdcId and path only once the upload succeeds.
                        req = RecordAudioRequest().apply {
                            this.id = id
                            setaIVersion("1")
                            fileSize = file.length().toString() + ""
                            appFileID = file.name
                            targeLan = targeLanNew
                            voiceTime = second
                        }
                        UploadManager2.upload(id, url1, file, object :
                            CallbackObserver<UploadFileEntity?>() {
                            // A null entity ends the callback without any view update. Otherwise
                            // addVoice is started and onUploadFinished is called at once, without
                            // waiting for addVoice to answer.
                            override fun onSuccess(fileEntity: UploadFileEntity?) {
                                if (fileEntity != null) {
                                    bean.updateTime = DateUtils.format(Date())
                                    req!!.voiceStatus = 2
                                    req!!.mdcId = fileEntity.fileId
                                    req!!.path =  fileEntity.fileUrl
                                    UploadManager2.addVoice(req!!, object : CallbackObserver<String?>() {
                                        override fun onSuccess(aStringEntity: String?) {
                                            // Only a non-null answer moves the bean to status 2
                                            // and reports progress. An addVoice error resets and
                                            // clears the item's status in the view.
                                            if (aStringEntity != null) {
                                                bean.voiceStatus = 2
                                                view?.onItemProgress(
                                                    bean.appFileID,
                                                    req!!.voiceStatus
                                                )
                                            }
                                        }

                                        override fun onError(msg: String) {
                                            view?.onVoiceStatusReset(bean.appFileID)
                                            view?.onVoiceStatusClear(bean.appFileID)
                                        }
                                    })
                                    view?.onUploadFinished(fileEntity)
                                }
                            }

                            // An upload failure sends status 5 for the record id through
                            // RecordAudioHelper.startRecording and clears the status in the view.
                            override fun onError(msg: String) {
                                val req1 = RecordAudioRequest()
                                req1.id = id
                                req1.voiceStatus = 5
                                RecordAudioHelper.startRecording(req1)
                                view?.onVoiceStatusClear(bean.appFileID)
                            }
                        })
                        // Sent right after the upload is started, not from its callbacks. It
                        // carries status 4 and the chosen language.
                        val req2 = RecordAudioRequest()
                        req2.id = bean.id
                        req2.voiceStatus = 4
                        req2.targeLan = if ("en" != upType) 1 else 2
                        RecordAudioHelper.startRecording(req2)
                    }
                    true
                }
                show()
            }
            return
        }
        // For fileType 1, status 0, 5 or 3 first asks for the language, stores it on the bean and
        // opens the detail with true. Any other status opens the detail directly with false.
        if (bean.voiceStatus == 0 || bean.voiceStatus == 5 || bean.voiceStatus == 3) {
            val list: MutableList<IconItem> = ArrayList()
            list.add(IconItem(1, "中文"))
            list.add(IconItem(2, "英文"))
            if (view !is Activity) {
                return
            }
            ActionMenuDialog(view as Activity, list).apply {
                onItemClick = {
                    bean.setTargeLan(it.id)
                    AstRouter.openImportAudioDetail(view as Activity, bean, position, true)
                    true
                }
                show()
            }
        } else {
            // This path casts view to Activity without the check used above, so the view must be
            // an Activity here.
            AstRouter.openImportAudioDetail(view as Activity, bean, position, false)
        }
    }
    

    @SuppressLint("CheckResult")
    fun openRecordByType(item: ConvertRecordEntity) {
        // recordType 1, 2 and 3 each load their text differently, and every path ends in
        // view.showExportMenu. Other values only show a toast.
        when (item.recordType) {
            1 -> loadResultVoiceEntity(item)
            2 -> loadTranslateText(item)
            3 -> loadPhoneticShorthand(item)
            else -> ToastUtil2.show("不支持的类型")
        }
    }




    @SuppressLint("CheckResult")
    fun loadResultVoiceEntity(entity: ConvertRecordEntity) {
        // Tries the ResultVoice cached in VoiceCacheDb first. A miss throws, and the error block
        // then fetches the voice from the server, saves it and builds the same text. Only the
        // cached path goes through showResultVoiceEntitySuccess, so only that path sends the read
        // mark.
        view.showLoading()
        fetchAll(
            Observable.just("")
                .map{
                    // 数据
                    val item = VoiceCacheDb.getResultVoice(entity.id)
                    // A cached voice whose resultDtoList is empty counts as a miss.
                    if (item != null && item.resultDtoList?.isEmpty() != true) {
                        return@map buildResultText(entity, item)
                    }
                    throw Exception("找不到这条数据")
                },{
                    showResultVoiceEntitySuccess(entity,it)
                }) {
                    RxHelper.execute(this@RecordPresenter, apiService.getLiveResultVoice(entity.id), { voice: ResultVoice ->
                        try {
                            // A failed save is only printed; the text is still built and shown.
                            VoiceCacheDb.saveResultVoice(voice)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        buildResultText(entity, voice)
                    }, {
                        view.hideLoading()
                        view.showExportMenu(entity, it)
                    }) {
                        view.hideLoading()
                        view.showMessage(it)
                    }
            }
    }

    /**
     * 拼接识别内容，过滤开关打开时去掉 "s" 类型的词
     */
    private fun buildResultText(entity: ConvertRecordEntity, value: ResultVoice): String {
        // 内容
        val strBuffer = StringBuilder()
        val strTransBuffer = StringBuilder()
        // Sorts resultDtoList in place, so the voice passed in is left in sorted order.
        value.resultDtoList.sort()
        for (dto in value.resultDtoList) {
            strBuffer.append(dto.content)
            // "s" words are left out of the filtered version only. "g" ends its paragraph with a
            // line break and two full-width spaces of indent in both versions.
            if ("s" != dto.wp) {
                strTransBuffer.append(dto.content)
            }
            if ("g" == dto.wp) {
                strBuffer.append("\r\n　　")
                strTransBuffer.append("\r\n　　")
            }
        }
        // Both versions are built and the filter switch picks one; an unset switch means the
        // filtered one. For the items 你好, 嗯 (wp "s"), 。 and an empty "g", the full text is 你好嗯。
        // followed by the break, and the filtered text is 你好。 followed by the break.
        val flag = String.format("%s%s", AstResultActivity.filterKeyPrefix, entity.id)
        val isChecked = LocalCacheStore.get(flag, true) as Boolean
        return if (isChecked) strTransBuffer.toString() else strBuffer.toString()
    }
    
    private fun showResultVoiceEntitySuccess(entity: ConvertRecordEntity, it : String){
        // The read mark is sent after the menu is shown, with null callbacks, so its result is
        // ignored.
        view.showExportMenu(entity, it)
        view.hideLoading()
        // 标记已读
        request(apiService.updateSpeedMarkFlag(entity.id, entity.recordType.toString()), null, null)
    }

    /**
     * 加载速记内容
     */
    @SuppressLint("CheckResult")
    fun loadPhoneticShorthand(item: ConvertRecordEntity){
        if (item.id.isNullOrEmpty()) {
            ToastUtil2.show("内容获取失败")
            return
        }
        view.showLoading()

        // id must parse as an Int. The contents are joined with no separator.
        RxHelper.execute(this, apiService.getSpeedResultById(item.id.toInt())
            , { entity: VoiceQuickEntity ->
                entity.contents.joinToString("")
            }, {
                view.showExportMenu(item,it as String)
                view.hideLoading()
            }, {
                view.hideLoading()
                view.showMessage(it)
            })
    }

    /**
     * 加载翻译类的
     */
     fun loadTranslateText(entity: ConvertRecordEntity) {
        view.showLoading()
        // Requests the convert record of entity.id with "0". It then shows the text that
        // ResToast.buildText makes from the record's translateResultList.
        fetchAll(
            apiService.getConvertRecord(
                entity.id,
                "0"
            )
                .map{ ResToast.buildText((it.result as ConvertRecordEntity).translateResultList) },{
                view.showExportMenu(entity, it)
                view.hideLoading()
        }, {
            view.hideLoading()
            view.showMessage(it)
        })
     }

    /**
     * 删除本地录音文件
     */
    fun deleteRecordFile(fileName: String?) {
        // The FileStorage paths are joined to fileName with no separator added, and a null
        // fileName becomes the text null in the path. The view is told and the success toast is
        // shown whether or not any file existed.
        val file = File(FileStorage.getRecordDir() + fileName)
        val cacheFile = File(FileStorage.getCacheDir() + fileName)
        if (file.isFile) {
            file.delete()
        }
        if (cacheFile.isFile) {
            cacheFile.delete()
        }
        view.onVoiceDeleted(fileName)
        ToastUtil2.show("删除成功")
    }

    /**
     * 删除本地翻译文件
     */
    fun deleteTranslateFile(fileName: String?) {
        val file = File(FileStorage.getRecordDir() + fileName)
        // Works like deleteRecordFile, but the second copy is looked for in the translate
        // directory instead of the cache directory.
        val translateFile = File(FileStorage.getTranslateDir() + fileName)
        if (file.isFile) {
            file.delete()
        }
        if (translateFile.isFile) {
            translateFile.delete()
        }
        view.onVoiceDeleted(fileName)
        ToastUtil2.show("删除成功")
    }

    /**
     * 获取数据库
     */
    fun mergeAudioCaches(list: MutableList<ConvertRecordEntity>): MutableList<ConvertRecordEntity> {
        // Merges locally cached audio into the server list in place and returns that same list.
        // The database caches are joined, matched by appFileId, by the in-memory caches of the
        // current user that the database lacks.
        val audios: MutableList<AudioRecordCache> = VoiceCacheDb.getAudioCaches()
        for (cache in VoiceCacheStore.saveAudioRecordCacheList) {
            var isExist = false
            for (curr in audios) {
                if (curr.appFileId == cache.appFileId) {
                    isExist = true
                    break
                }
            }
            if (!isExist && cache.userId == AppUtils.getUserId()) {
                audios.add(cache)
            }
        }
        // A cache with a matching server record is linked to it through voiceId and
        // updataConvertRecordEntity. A cache without a match is added as a new entry, unless it is
        // the file currently open in TranscriptionFragment or RecordAudioFragment.
        for (cache in audios) {
            var isExist = false
            val curr = list.firstOrNull { it.appFileID == cache.appFileId }
            if (curr != null) {
                cache.voiceId = curr.id
                cache.updataConvertRecordEntity(curr)
                isExist = true
            }
            if (!isExist) {
                if (cache.appFileId ==  TranscriptionFragment.currentFileId || cache.appFileId == RecordAudioFragment.currentFileName) {
                    // 正在编辑的不显示
                } else {
                    list.add(AudioRecordCache.createConvertRecordEntity(cache))
                }
            }
        }

        // removeAll also fills in missing data and sets type to recordType minus 1 on every entry
        // it visits. An entry counts as complete when it has no appFileID, or has content and a
        // non-zero voiceTime. Only entries open in the two fragments are removed.
        list.removeAll { curr ->
            val isOk = curr.appFileID.isNullOrEmpty() || (!curr.content.isNullOrEmpty() && curr.voiceTime != 0L)
            if (!isOk) {
                // 查询本地缓存
                var result: AstRecordCache? = null
                try {
                    // The local record cache is JSON keyed by appFileID, with "{}" as the default.
                    // A parse failure leaves result null, so content falls back to "" and
                    // voiceTime to the file duration.
                    val resultEntityFlag = LocalCacheStore.get(curr.appFileID, "{}").toString()
                    result = gson.fromJson(resultEntityFlag, AstRecordCache::class.java)
                } catch (e: Exception) {
                }
                if (curr.content.isNullOrEmpty()) curr.content = result?.content ?: ""
                if (curr.voiceTime == 0L) curr.voiceTime = result?.voiceTime ?: 0L
                // The audio file's own duration is the last source, used when neither the record
                // nor the cache had a duration.
                if (curr.voiceTime == 0L) { // 文件时长
                    curr.voiceTime = FileUtils.getDuration(curr.voiceFilePath)
                }
            }
            // 类型映射处理
            curr.type = curr.recordType - 1
            // 正在编辑的不显示
            if (curr.appFileID == TranscriptionFragment.currentFileId || curr.appFileID == RecordAudioFragment.currentFileName) {
                true
            } else {
                false
            }
        }
        // Sorts newest first. With creation times 100 and 200, comparing the 100 entry against the
        // 200 entry returns 1, so the 200 entry goes ahead of it.
        list.sortWith { bean2, bean1 ->
            val compare =(bean1.createTimeLong - bean2.createTimeLong)
            if (compare > 0) {
                return@sortWith 1
            } else if (compare < 0) {
                return@sortWith -1
            }
            0
        }
        return list
    }

        /**
     * 加载联系人
     */
     fun fetchAllContacts(onSuccess: BasePresenter.SuccessCallback<List<ContactUserEntity>>) {
        // Errors are shown as a toast through showWarning. No loading is shown.
        subscribe(ApiService.getInstance().getRecentVoiceEditContacts(), onSuccess, {
            showWarning(it)
        })
     }


    /**
     * 显示警告
     */
    private fun showWarning(it: String) {
        ToastUtil2.show(it)
    }

    /**
     * 按段落("g")切分识别结果，记录每句的起止时间与在段落文字中的位置，
     * 同时生成一份去掉 "s" 类型词的过滤版本
     */
    private fun toSectionList(voice: ResultVoice): List<SectionBean> {
        // Saves the voice to VoiceCacheDb before splitting. A save error is printed and the
        // splitting goes on.
        try {
            VoiceCacheDb.saveResultVoice(voice)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val resultDtoList = voice.resultDtoList
        val resultBean: AstResultBean
        // A null or empty result list gives an empty section list, which
        // showResultDispatListSuccess turns into a message.
        if (resultDtoList != null && resultDtoList.isNotEmpty()) {
            // A leading "g" item is removed from the voice's own list, so the text does not open
            // with an empty section.
            if ("g" == resultDtoList[0].wp) {
                resultDtoList.removeAt(0)
            }
            val sectionList = ArrayList<SectionBean>()
            var content = StringBuilder(StringConstants.EMPTY)
            var filterContent = StringBuilder(StringConstants.EMPTY)
            var words = ArrayList<ResultVoice.ResultDtoListBean>()
            var filterWords = ArrayList<ResultVoice.ResultDtoListBean>()
            // Sentence start times and start indexes into the section text are kept separately for
            // the full version and the filtered version. The filtered version skips "s" words.
            var beginTime: Long = resultDtoList[0].bg.toLong()
            var filterBeginTime: Long = resultDtoList[0].bg.toLong()
            var sentence = StringBuffer(StringConstants.EMPTY)
            var filterSentence = StringBuffer(StringConstants.EMPTY)
            // Per section, timeMap and filterTimeMap map each sentence's start time and end time
            // to "sentence-startIndex". indexMap and filterIndexMap map each start index to its
            // start time. The skip-list maps keep their keys sorted, so firstKey and lastKey are
            // the section's earliest and latest times. A time written twice keeps the later
            // sentence.
            var timeMap = ConcurrentSkipListMap<Long, String>()
            var filterTimeMap = ConcurrentSkipListMap<Long, String>()
            var indexMap = ConcurrentSkipListMap<Int, Int>()
            var filterIndexMap = ConcurrentSkipListMap<Int, Int>()
            // These two maps link a section's first and last time to its index in sectionList.
            // They are not reset between sections.
            val sectionTimeMap = ConcurrentSkipListMap<Long, Int>()
            val filterSectionTimeMap = ConcurrentSkipListMap<Long, Int>()
            // lastWord is the latest word that is not "p". lastFilterWord is the latest word that
            // is neither "p" nor "s". Their times end a sentence.
            var lastWord: ResultVoice.ResultDtoListBean? = null
            var lastFilterWord: ResultVoice.ResultDtoListBean? = null
            var filterBeginIndex = 0
            var beginIndex = 0
            for (dto in resultDtoList) {
                // Words with empty content are left out of the section words and text, unless they
                // are the "g" that ends the section.
                if (!TextUtils.isEmpty(dto.content) || "g" == dto.wp) {
                    content.append(dto.content)
                    words.add(dto)
                }
                if ("s" != dto.wp && (!TextUtils.isEmpty(dto.content) || "g" == dto.wp)) {
                    filterContent.append(dto.content)
                    filterWords.add(dto)
                }
                // A "p" word ends a sentence: its punctuation is appended, then both sentences are
                // recorded. The end time is bg + we * 10 of the last word before it, or of the "p"
                // itself when there is none. For bg 1000 and we 50 that is 1500, and the next
                // sentence starts at 1501.
                if ("p" == dto.wp) {
                    sentence.append(dto.content)
                    filterSentence.append(dto.content)
                    val endWord = lastWord ?: dto
                    val filterEndWord = lastFilterWord ?: dto
                    val endTime = endWord.bg + endWord.we * 10
                    val filterEndTime = filterEndWord.bg + filterEndWord.we * 10
                    timeMap[beginTime] = sentence.toString() + "-" + beginIndex
                    timeMap[endTime.toLong()] = sentence.toString() + "-" + beginIndex
                    filterTimeMap[filterBeginTime] = filterSentence.toString() + "-" + filterBeginIndex
                    filterTimeMap[filterEndTime.toLong()] = filterSentence.toString() + "-" + filterBeginIndex
                    indexMap[beginIndex] = beginTime.toInt()
                    filterIndexMap[filterBeginIndex] = filterBeginTime.toInt()
                    // The next sentence starts at the current text length, so its index points
                    // into this section's text.
                    beginIndex = content.length
                    filterBeginIndex = filterContent.length
                    beginTime = endWord.bg + endWord.we * 10L + 1L
                    filterBeginTime = filterEndWord.bg + filterEndWord.we * 10L + 1L
                    sentence = StringBuffer()
                    filterSentence = StringBuffer()
                } else {
                    sentence.append(dto.content)
                    if ("s" != dto.wp) {
                        filterSentence.append(dto.content)
                        lastFilterWord = dto
                        lastWord = lastFilterWord
                    } else {
                        lastWord = dto
                    }
                }
                // A "g" word ends the section. By this point the else branch has made it lastWord
                // and lastFilterWord, so an unfinished sentence before it ends at the "g" word's
                // own time.
                if ("g" == dto.wp) {
                    if (!TextUtils.isEmpty(sentence)) {
                        val endWord = lastWord ?: dto
                        val filterEndWord = lastFilterWord ?: dto
                        val endTime = endWord.bg + endWord.we * 10
                        val filterEndTime = filterEndWord.bg + filterEndWord.we * 10
                        timeMap[beginTime] = sentence.toString() + "-" + beginIndex
                        timeMap[endTime.toLong()] = sentence.toString() + "-" + beginIndex
                        filterTimeMap[filterBeginTime] = filterSentence.toString() + "-" + filterBeginIndex
                        filterTimeMap[filterEndTime.toLong()] = filterSentence.toString() + "-" + filterBeginIndex
                        indexMap[beginIndex] = beginTime.toInt()
                        filterIndexMap[filterBeginIndex] = filterBeginTime.toInt()
                        beginIndex = content.length
                        filterBeginIndex = filterContent.length
                        beginTime = endWord.bg + endWord.we * 10L + 1L
                        filterBeginTime = filterEndWord.bg + filterEndWord.we * 10L + 1L
                        sentence = StringBuffer(StringConstants.EMPTY)
                        filterSentence = StringBuffer(StringConstants.EMPTY)
                    }
                    // A section is added only when it has words and at least one timed sentence.
                    // Otherwise its collected text is dropped by the reset below.
                    if (words.isNotEmpty() && timeMap.isNotEmpty()) {
                        // The section holds its text and its start time, divided by 1000 and
                        // formatted by AppUtils.formatDuration. It also holds both word lists and
                        // all four maps, empty-content copies of its first and last word, a copy
                        // of the word list, and its first and last time as Int.
                        val section = SectionBean(
                            content.toString(), AppUtils.formatDuration(timeMap.firstKey() / 1000L),
                            words, timeMap, filterTimeMap, indexMap, filterIndexMap, filterContent.toString(), filterWords,
                            words[0].copy("").setContentEmpty(),
                            words[words.size - 1].copy("").setContentEmpty(),
                            ArrayList(words), timeMap.firstKey().toInt(), timeMap.lastKey().toInt()
                        )
                        sectionList.add(section)
                        // index is the position just added, the same as sectionList.size - 1.
                        section.index = sectionList.indexOf(section)
                        sectionTimeMap[timeMap.firstKey()] = sectionList.size - 1
                        sectionTimeMap[timeMap.lastKey()] = sectionList.size - 1
                        if (filterTimeMap.isNotEmpty()) {
                            filterSectionTimeMap[filterTimeMap.firstKey()] = sectionList.size - 1
                            filterSectionTimeMap[filterTimeMap.lastKey()] = sectionList.size - 1
                        }
                    }
                    // Only the per-section state is reset. beginTime, filterBeginTime, lastWord
                    // and lastFilterWord carry over, so the next section's first sentence starts
                    // one after the previous end.
                    timeMap = ConcurrentSkipListMap()
                    filterTimeMap = ConcurrentSkipListMap()
                    indexMap = ConcurrentSkipListMap()
                    filterIndexMap = ConcurrentSkipListMap()
                    content = StringBuilder(StringConstants.EMPTY)
                    filterContent = StringBuilder(StringConstants.EMPTY)
                    sentence = StringBuffer(StringConstants.EMPTY)
                    filterSentence = StringBuffer(StringConstants.EMPTY)
                    words = ArrayList()
                    filterWords = ArrayList()
                    beginIndex = 0
                    filterBeginIndex = 0
                }
            }
            // 文末未以标点结束的句子
            if (lastWord != null && !TextUtils.isEmpty(sentence)) {
                val endTime = lastWord.bg + lastWord.we * 10
                timeMap[beginTime] = sentence.toString() + "-" + beginIndex
                timeMap[endTime.toLong()] = sentence.toString() + "-" + beginIndex
                indexMap[beginIndex] = beginTime.toInt()
            }
            if (lastFilterWord != null && !TextUtils.isEmpty(filterSentence)) {
                val endTime = lastFilterWord.bg + lastFilterWord.we * 10
                filterTimeMap[filterBeginTime] = filterSentence.toString() + "-" + filterBeginIndex
                filterTimeMap[endTime.toLong()] = filterSentence.toString() + "-" + filterBeginIndex
                filterIndexMap[filterBeginIndex] = filterBeginTime.toInt()
            }
            // The tail forms a last section only when it has words and a timed sentence.
            if (words.isNotEmpty()) {
                if (timeMap.isNotEmpty()) {
                    val section = SectionBean(
                        content.toString(), AppUtils.formatDuration(timeMap.firstKey() / 1000L),
                        words, timeMap, filterTimeMap, indexMap, filterIndexMap, filterContent.toString(), filterWords,
                        words[0].copy("").setContentEmpty(),
                        words[words.size - 1].copy("").setContentEmpty(),
                        ArrayList(words), timeMap.firstKey().toInt(), timeMap.lastKey().toInt()
                    )
                    sectionList.add(section)
                    section.index = sectionList.indexOf(section)
                    sectionTimeMap[timeMap.firstKey()] = sectionList.size - 1
                    sectionTimeMap[timeMap.lastKey()] = sectionList.size - 1
                }
                if (filterTimeMap.isNotEmpty()) {
                    filterSectionTimeMap[filterTimeMap.firstKey()] = sectionList.size - 1
                    filterSectionTimeMap[filterTimeMap.lastKey()] = sectionList.size - 1
                }
            }
            // Only sectionList is returned. The two section time maps stay inside the
            // AstResultBean.
            resultBean = AstResultBean(sectionList, sectionTimeMap, filterSectionTimeMap)
        } else {
            resultBean = AstResultBean(ArrayList(), ConcurrentSkipListMap(), ConcurrentSkipListMap())
        }
        return resultBean.sectionList
    }

}
