/*
 * Declares Retrofit endpoints for contact groups, live and recorded voice transcription, hot
 * words, speed voices, popups, SDK authentication, edit dispatching, alert settings and file
 * uploads, and adds static helpers that call some of them. Most endpoints return RxJava
 * Observables, which send nothing until subscribed; the four that return Call run only on execute
 * or enqueue. Most helpers take the shared service from ApiClient and hand an Observable to
 * request, which runs it on the IO scheduler and delivers the result on the Android main thread to
 * the given CallbackObserver. syncAll and updateLocalRecord also write through VoiceCacheDb,
 * keeping local copies of records in step with the server.
 */
package unnamed;

import io.reactivex.Observable;
import com.google.gson.JsonObject;
import com.evledex.asrsdk.bean.AlertConfig;
import com.evledex.asrsdk.bean.CombinationBean;
import com.evledex.asrsdk.bean.ContactDeptListAndUserListEntity;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ListResultEntity;
import com.evledex.asrsdk.bean.TicketBean;
import com.evledex.asrsdk.bean.UploadFileEntity;
import com.evledex.asrsdk.bean.UploadTaskInfo;
import com.evledex.asrsdk.bean.VoiceQuickEntity;
import com.evledex.asrsdk.bean.ast.AstMainRecordInfo;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchRejectRequest;
import com.evledex.asrsdk.bean.ast.DispatchRequest;
import com.evledex.asrsdk.bean.ast.DispatchTaskBean;
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest;
import com.evledex.asrsdk.bean.ast.HotWordResult;
import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.UpdateDispatchDoneTimeRequest;
import com.evledex.asrsdk.bean.ast.UpdateImportVoiceName;
import com.evledex.asrsdk.bean.ast.UploadHotWordRequest;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 修改用户选择的联系人分组
     */
    @POST("xhdjzq-org/org/user/groups/update")
    Observable<HttpResultEntity<String>>
    updateUserGroups(@Body JsonObject requestBody);

    /**
     * 删除用户选择的联系人分组
     */
    @POST("xhdjzq-org/org/user/groups/remove/{id}")
    Observable<HttpResultEntity<String>> removeUserGroup(@Path("id") String id);

    /**
     * 新增用户选择的联系人分组
     */
    @POST("xhdjzq-org/org/user/groups/add")
    Observable<HttpResultEntity<String>> addUserGroup(@Body JsonObject requestBody);

    /**
     * 获取用户选择的联系人分组
     */
    @GET("xhdjzq-org/org/user/groupsList")
    Observable<HttpResultEntity<List<CombinationBean>>> getUserGroupsList(
            @Query("businessType") int businessType);


    /**
     * 实时语音转写配置修改
     */
    @POST("xhdjzq-voice/live/voiceConvert/updateLiveVoice")
    Observable<HttpResultEntity<String>> updateLiveVoice(@Body RequestBody body);

    /**
     * 实时语音转写配置保存
     */
    @POST("xhdjzq-voice/live/voiceConvert/saveLiveVoice")
    Observable<HttpResultEntity<String>> saveLiveVoice(@Body RequestBody body);

    /**
     * 实时语音转写语音结果保存
     */
    @POST("xhdjzq-voice/live/voiceConvert/saveLogVoiceResult")
    Observable<HttpResultEntity> saveLiveVoiceLog(@Body RequestBody body);

    /**
     * 查询实时语音转写记录列表
     */
    @GET("xhdjzq-voice/live/voiceConvert/queryLiveVoiceList")
    Observable<HttpResultEntity<ListResultEntity<ConvertRecordEntity>>> queryLiveVoiceList(
            @Query("voiceName") String voiceName, @Query("pageNum") String pageNum,
            @Query("pageSize") String pageSize);

    /**
     * 获取实时语音转写结果
     */
    @GET("xhdjzq-voice/live/voiceConvert/getResultVoice")
    Observable<HttpResultEntity<ResultVoice>> getLiveResultVoice(@Query("id") String taskId);

    /**
     * 删除实时语音转写记录
     */
    @GET("xhdjzq-voice/live/voiceConvert/delLiveVoiceById/{id}")
    Observable<HttpResultEntity> deleteLiveVoice(@Path("id") String id);

    /**
     * 编辑实时语音转写记录名称
     */
    @GET("xhdjzq-voice/live/voiceConvert/editVoiceNameById")
    Observable<HttpResultEntity>
    editLiveVoiceName(@Query("id") String id, @Query("voiceName") String voiceName);

    /**
     * 导出实时语音文件
     *
     * @return 文件
     */
    @Streaming
    @POST("xhdjzq-voice/live/voiceConvert/exportLiveVoice")
    Observable<ResponseBody> exportLiveVoice(@Query("id") String id, @Query("typeN") String key);


    /**
     * 获取录音记录列表
     */
    @GET("xhdjzq-voice/voice-convert/voiceListByUserId")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> getConvertRecordList();

    /**
     * 删除录音
     *
     * @param id 录音id
     */
    @POST("xhdjzq-voice/voice-convert/deleteVoiceById/{id}")
    Observable<HttpResultEntity<String>> deleteVoiceById(@Path("id") String id);

    /**
     * 批量查询录音状态
     */
    @GET("xhdjzq-voice/voice-convert/getConvertStausById")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> getConvertStatusByIds(
            @Query("ids") String ids);

    /**
     * Uses the same GET endpoint as getConvertRecord; this variant reads the response data as
     * ResultVoice, the other as ConvertRecordEntity, so the caller picks the one whose fields it
     * needs.
     */
    @GET("xhdjzq-voice/voice-convert/getResultMsg")
    Observable<HttpResultEntity<ResultVoice>> getConvertResultMessage(@Query("id") String id, @Query("type") String type);

    //获取单独一条数据
    @GET("xhdjzq-voice/voice-convert/getResultMsg")
    Observable<HttpResultEntity<ConvertRecordEntity>> getConvertRecord(@Query("id") String id, @Query("type") String type);

    /**
     * 导出转写文件
     *
     * @return 文件
     */
    @Streaming
    @POST("xhdjzq-voice/voice-convert/getDoc")
    Observable<ResponseBody> downloadDoc(@Query("id") String id,
                                          @Query("typeN") String key);

    /**
     * Sends a POST with no body or parameters; the result's data type is left raw, since
     * HttpResultEntity has no type argument here.
     */
    @POST("xhdjzq-voice/voice-convert/addTicketTime")
    Observable<HttpResultEntity> addTicketTime();

    /**
     * 分享语音
     * 邮件发送语音
     */
    @POST("xhdjzq-voice/voice/mail/emailSharing")
    Observable<HttpResultEntity<List<ShareWithEmail.SharewithDto>>> shareByEmail(@Body ShareWithEmail requestBody);

    /**
     * 获取最近使用的邮件联系人
     */
    @GET("xhdjzq-voice/voice/mail/recentsList")
    Observable<HttpResultEntity<List<ContactUserEntity>>> getMailRecentContacts();

    /**
     * 获取签名
     */
    @GET("xhdjzq-voice/voice-convert/getSignature")
    Observable<HttpResultEntity<String>> getSignature(
            @Query("version") String version,
            @Query("time") String time,
            @Query("uuid") String uuid
    );

    /**
     * 获取热词
     */
    @GET("xhdjzq-voice/voice-convert/getHotWord")
    Observable<HttpResultEntity<HotWordResult>> getHotWords(@Query("type") String type);

    /**
     * 获取所有热词
     */
    @GET("xhdjzq-voice/hotword/queryAllHotword")
    Observable<HttpResultEntity<List<String>>> getAllHotWords();

    /**
     * The UploadHotWordRequest becomes the request body; the answer's data is typed only as
     * Object, so callers can check just the HttpResultEntity wrapper.
     */
    @POST("xhdjzq-voice/hotword/submitHotword")
    Observable<HttpResultEntity<Object>> submitHotWord(@Body UploadHotWordRequest requestBody);


    // voice-speed 接口
    @POST("xhdjzq-voice-speed/speed/addOrUpdate")
    Observable<HttpResultEntity<VoiceQuickEntity>> addOrUpdateSpeed(@Body RequestBody body);

    /**
     * id is an int here, unlike the String ids of the voice-convert endpoints; Retrofit writes it
     * into the query as text.
     */
    @GET("xhdjzq-voice-speed/speed/getResultById")
    Observable<HttpResultEntity<VoiceQuickEntity>> getSpeedResultById(@Query("id") int id);

    /**
     * Has the same shape as addOrUpdateSpeed, taking a RequestBody and returning a
     * VoiceQuickEntity; the body is sent exactly as the caller built it, content type included.
     */
    @POST("xhdjzq-voice-speed/speed/updateName")
    Observable<HttpResultEntity<VoiceQuickEntity>> updateSpeedName(@Body RequestBody body);

    /**
     * This is a paged list in which pageNum and pageSize pick the page and type is passed as a
     * third query value; all three are ints sent as query text.
     */
    @GET("xhdjzq-voice-speed/speed/voiceAllListByUserId")
    Observable<HttpResultEntity<ListResultEntity<ConvertRecordEntity>>> getAllSpeedVoiceList(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("type") int type);

    /**
     * Takes no parameters and is not paged; its data is a single AstMainRecordInfo rather than a
     * list.
     */
    @GET("xhdjzq-voice-speed/speed/voiceListByUserId")
    Observable<HttpResultEntity<AstMainRecordInfo>> getSpeedVoiceList();

    /**
     * Deletes through a GET, with the int id placed into the {id} path segment.
     */
    @GET("xhdjzq-voice-speed/speed/deleteById/{id}")
    Observable<HttpResultEntity<Object>> deleteSpeedById(@Path("id") int id);

    @POST("xhdjzq-voice-speed/speed/expDocx")
    Observable<ResponseBody> exportSpeedDocx(@Query("id") String id, @Query("typeN") String key);

    /**
     * The parameter named id is sent as sourceId and key is sent as type; only the wrapper with
     * untyped data comes back.
     */
    @GET("xhdjzq-voice-speed/speed/updateMarkFlag")
    Observable<HttpResultEntity<Object>> updateSpeedMarkFlag(@Query("sourceId") String id, @Query("type") String key);

    /**
     * 获取弹窗信息
     */
    @POST("xhdjzq-appmanage/appPopup/getPopup")
    Observable<HttpResultEntity<PopupInfoEntity>> getPopup(@Body RequestBody body);

    /**
     * 上报弹窗记录
     */
    @POST("xhdjzq-appmanage/appPopup/reportPopupRecord")
    Observable<HttpResultEntity<Integer>> reportPopupRecord(@Body RequestBody body);

    /**
     * SDK 鉴权
     */
    @POST("xhdjzq-sdk/sdk/authentication")
    Observable<HttpResultEntity<TicketBean>> authenticate(@Header("signature") String signature, @Body RequestBody body);

    /**
     * Uses the same endpoint and header as authenticate, but returns a raw Call with the unparsed
     * ResponseBody, so it can run synchronously with execute() outside RxJava; the caller must
     * close the body.
     */
    @POST("xhdjzq-sdk/sdk/authentication")
    Call<ResponseBody> authenticateCall(@Header("signature") String signature, @Body RequestBody body);


    /**
     * Sends a DispatchRequest as JSON and gets back a list of DispatchTaskBean.
     */
    @POST("xhdjzq-voice/voice/edit/startEdit")
    Observable<HttpResultEntity<List<DispatchTaskBean>>> startVoiceEdit(@Body DispatchRequest dispatchRequest);

    /**
     * 保存转写历史
     */
    @POST("xhdjzq-voice/voice/convert-history/saveHis")
    Observable<HttpResultEntity<String>> saveConvertHistory(@Body RequestBody body);


    // 编辑接派单相关
    @POST("xhdjzq-voice/voice/edit/updateDeadlines")
    Observable<HttpResultEntity<Object>> updateDispatchDeadlines(@Body UpdateDispatchDoneTimeRequest requestBody);


    /**
     * getDispatchTaskDetails, remindBySmapUid and revokeVoiceEdit share the DispatchTaskRequest
     * body type; of these three, only this detail call returns typed data.
     */
    @POST("xhdjzq-voice/voice/edit/nowTaskDetails")
    Observable<HttpResultEntity<DispatchDetailBean>> getDispatchTaskDetails(@Body DispatchTaskRequest requestBody);

    @POST("xhdjzq-voice/voice/edit/remindBysmapUid")
    Observable<HttpResultEntity<Object>> remindBySmapUid(@Body DispatchTaskRequest requestBody);

    @POST("xhdjzq-voice/voice/edit/revoke")
    Observable<HttpResultEntity<Object>> revokeVoiceEdit(@Body DispatchTaskRequest requestBody);

    /**
     * Rejection uses its own DispatchRejectRequest body instead of DispatchTaskRequest.
     */
    @POST("xhdjzq-voice/voice/edit/rejectEdit")
    Observable<HttpResultEntity<Object>> rejectVoiceEdit(@Body DispatchRejectRequest requestBody);

    /**
     * saveVoiceEdit, saveOwnerEdit and submitVoiceEdit each take a RequestBody built by the caller
     * and return a String in the result.
     */
    @POST("xhdjzq-voice/voice/edit/saveEdit")
    Observable<HttpResultEntity<String>> saveVoiceEdit(@Body RequestBody requestBody);

    @POST("xhdjzq-voice/voice/edit/saveOwnerEdit")
    Observable<HttpResultEntity<String>> saveOwnerEdit(@Body RequestBody requestBody);

    @POST("xhdjzq-voice/voice/edit/submitEdit")
    Observable<HttpResultEntity<String>> submitVoiceEdit(@Body RequestBody requestBody);

    /**
     * 获取最近联系人列表
     */
    @GET("xhdjzq-voice/voice/edit/recentsList")
    Observable<HttpResultEntity<List<ContactUserEntity>>> getRecentVoiceEditContacts();

    /**
     * 事件上报
     *
     * @param body 请求体
     */
    @POST("xhdjzq-appmanage/appmanage/event/reporting")
    Observable<HttpResultEntity<String>> reportEvent(@Body RequestBody body);

    /**
     * 上报异常日志
     */
    @POST("cmmo-appmanage/appmanage/storageExceLogInfo")
    Call<Object> reportStorageError(@Body AsrErrorInfo2 body);


    /**
     * configId is sent as the only query value; updateUserAlert and saveAlertConfig also answer
     * with an AlertConfig.
     */
    @GET("xhdjzq-voice/userAlert/getByConfigId")
    Observable<HttpResultEntity<AlertConfig>> getAlertConfigById(@Query("configId") String id);

    /**
     * code and key are both sent as query parameters, and the result's data is a single String.
     */
    @GET("xhdjzq-auth/sys/getValue")
    Observable<HttpResultEntity<String>> getSysValue(@Query("code") String code, @Query("key") String key);


    /**
     * This is the Call form of getSysValue, parsed into the same HttpResultEntity<String>, for use
     * with execute() or enqueue instead of RxJava.
     */
    @GET("xhdjzq-auth/sys/getValue")
    Call<HttpResultEntity<String>> getSysValueCall(@Query("code") String code, @Query("key") String key);

    /**
     * 获取本单位通讯录
     */
    @GET("xhdjzq-org/addr/book/dept/ownCorpContent")
    Observable<HttpResultEntity<ContactDeptListAndUserListEntity>> getOwnCorpContent();

    /**
     * 获取本单位指定部门的通讯录
     */
    @GET("xhdjzq-org/addr/book/dept/ownCorpContent/{deptId}")
    Observable<HttpResultEntity<ContactDeptListAndUserListEntity>> getOwnCorpContentByDept(@Path("deptId") String deptId);

    /**
     * 搜索用户
     *
     * @param searchKey 搜索关键字
     * @param corpId    查询此部门的所有用户,需要传此值
     */
    @GET("xhdjzq-org/addr/book/user/search")
    Observable<HttpResultEntity<List<ContactUserEntity>>>
    searchUsersByCorp(@Query("key") String searchKey, @Query("corpId") String corpId);

    /**
     * 搜索用户
     *
     * @param searchKey 搜索关键字
     */
    @GET("xhdjzq-org/addr/book/user/searchSplit")
    Observable<HttpResultEntity<List<ContactUserEntity>>>
    searchContactUsers(@Query("key") String searchKey);

    /**
     * 修改用户提醒配置
     */
    @POST("xhdjzq-voice/userAlert/update")
    Observable<HttpResultEntity<AlertConfig>> updateUserAlert(@Body RequestBody configBody);

    /**
     * Unlike updateUserAlert, this posts to the save path; both take a caller-built RequestBody
     * and answer with an AlertConfig.
     */
    @POST("xhdjzq-voice/userAlert/save")
    Observable<HttpResultEntity<AlertConfig>> saveAlertConfig(@Body RequestBody configBody);

    // voice-newConvert
    @POST("xhdjzq-voice/voice-newConvert/saveVoice")
    Observable<HttpResultEntity<String>> saveVoiceNew(@Body RequestBody body);

    /**
     * renameVoice builds the UpdateImportVoiceName body from an id and a name; the answer's data
     * is a list of strings.
     */
    @POST("xhdjzq-voice/voice-newConvert/updateVoiceName")
    Observable<HttpResultEntity<List<String>>> updateVoiceName(@Body UpdateImportVoiceName body);

    /**
     * Takes a JSON RequestBody such as the one updateRecord builds from a RecordAudioRequest.
     */
    @POST("xhdjzq-voice/voice-newConvert/updateConvertVoice")
    Observable<HttpResultEntity<String>> updateConvertVoice(@Body RequestBody body);

    @Streaming
    @Multipart
    @POST
    Observable<HttpResultEntity<UploadFileEntity>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    @Streaming
    @Multipart
    @POST
    Call<HttpResultEntity<UploadTaskInfo>> uploadFiles(@Url String url, @Part List<MultipartBody.Part> partList);

    /**
     * The caller builds the RequestBody describing the chunk task; the answer is an
     * UploadTaskInfo, the same type that getUploadTaskProgress returns.
     */
    @POST("xhdjzq-mdc/chunkFile/createChunkTask")
    Observable<HttpResultEntity<UploadTaskInfo>> createChunkUploadTask(@Body RequestBody tasks);

    /**
     * taskId is a boxed Long; when it is null, Retrofit leaves the parameter out of the query.
     */
    @GET("xhdjzq-mdc/chunkFile/taskProgress")
    Observable<HttpResultEntity<UploadTaskInfo>> getUploadTaskProgress(@Query("taskId") Long taskId);


    /** The service on the ASR server (see {@link ApiClient}). */
    static ApiService get() {
        // get, getInstance, getService and service all return ApiClient.getService(), so any of
        // them gives the same service.
        return ApiClient.getService();
    }

    static ApiService getInstance() {
        return ApiClient.getService();
    }

    static ApiService getService() {
        return ApiClient.getService();
    }

    static ApiService service() {
        return ApiClient.getService();
    }

    /** The session value of a new live transcription (getSignature). */
    static void requestSession(String version, String time, String uuid, CallbackObserver<Object> callback) {
        // The three strings are passed unchanged as query parameters; the HttpResultEntity<String>
        // reaches the callback on the main thread.
        request(get().getSignature(version, time, uuid), callback);
    }

    /** The user's hot words of the given type (getHotWords). */
    static void queryHotWords(String type, CallbackObserver<Object> callback) {
        // type is passed straight through as the query value, and the HotWordResult wrapper
        // reaches the callback unchanged.
        request(get().getHotWords(type), callback);
    }

    /** The user's imported and recorded voices (getConvertRecordList). */
    static void syncAll(CallbackObserver<Object> callback) {
        // doOnNext sits before the observeOn in request, so the database writes run on the IO
        // thread and finish before the callback receives the same result.
        request(get().getConvertRecordList().doOnNext(result -> {
            // the records kept on the device (type 1: recorded or imported) take the server's state
            if (result.getResult() != null) {
                // Every returned record is saved, whatever type the server gave it; a null list
                // skips the loop but still reaches the callback.
                for (ConvertRecordEntity record : result.getResult()) {
                    record.setType(1);
                    // Records are saved one at a time; an exception thrown here is routed by
                    // RxJava to the callback's onError.
                    VoiceCacheDb.saveConvertRecord(record);
                }
            }
        }), callback);
    }

    /** Deletes an imported voice on the server (deleteVoiceById). */
    static void deleteRecord(String id, CallbackObserver<Object> callback) {
        // The id goes into the {id} path segment of deleteVoiceById; local copies in VoiceCacheDb
        // are not touched here.
        request(get().deleteVoiceById(id), callback);
    }

    /** One record's detail of the given type (getConvertRecord). */
    static void fetchDetail(String id, String type, CallbackObserver<Object> callback) {
        // Uses the getConvertRecord variant of getResultMsg, so the callback receives a
        // ConvertRecordEntity rather than a ResultVoice.
        request(get().getConvertRecord(id, type), callback);
    }

    /** Sends a record's new state (updateConvertVoice); the answer is not needed. */
    static void updateRecord(com.evledex.asrsdk.bean.ast.RecordAudioRequest record) {
        // A fresh Gson instance turns the record into JSON, which is labelled application/json.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), new com.google.gson.Gson().toJson(record));
        // A new CallbackObserver is subscribed here in place of one supplied by the caller.
        request(get().updateConvertVoice(body), new CallbackObserver<Object>());
    }

    /** Downloads the record's Word file (typeN, "1" without filler words) to path and answers the path. */
    static void getWordFile(String id, String path, String typeN, CallbackObserver<Object> callback) {
        // map runs on the IO thread, so EventBus3.save writes the streamed body to path off the
        // main thread; whatever it returns is what the callback receives.
        request(get().downloadDoc(id, typeN).map(body -> EventBus3.save(body, path)), callback);
    }

    /** Creates the server record of a local recording (saveVoiceNew); the callback gets its id. No caller passes the second argument. */
    static void recordAudio(com.evledex.asrsdk.bean.ast.RecordAudioRequest request, Object unused, ApiCallback callback) {
        // Goes through EventBus3.call with an ApiCallback instead of request, and the body comes
        // from RecordAudioApi.json rather than from Gson here.
        EventBus3.call(get().saveVoiceNew(RecordAudioApi.json(request)), callback);
    }

    /** Renames an imported voice on the server (updateVoiceName). */
    static void renameVoice(String id, String name, CallbackObserver<Object> callback) {
        // A new UpdateImportVoiceName wraps id and name and is sent as the request body.
        request(get().updateVoiceName(new UpdateImportVoiceName(id, name)), callback);
    }

    /** Runs the request off the main thread and reports on it. */
    /** After the server renamed record id, its stored copies and the local audio cache take the request's name. */
    static void updateLocalRecord(com.evledex.asrsdk.bean.ast.RecordAudioRequest request, String id) {
        // Runs on the caller's thread with no network call; every stored record under id gets the
        // new name and is saved back.
        for (ConvertRecordEntity record : VoiceCacheDb.getConvertRecords(id)) {
            record.setVoiceName(request.getVoiceName());
            VoiceCacheDb.saveConvertRecord(record);
        }
        // The audio cache is looked up by the request's app file id, not by the server id.
        com.evledex.asrsdk.bean.ast.AudioRecordCache cache = VoiceCacheDb.getAudioCache(request.getAppFileID());
        // When no audio is cached for that file, only the records are renamed.
        if (cache != null) {
            cache.setVoiceName(request.getVoiceName());
            VoiceCacheDb.saveAudioCache(cache);
        }
    }

    /**
     * observer is subscribed directly, so it receives onSubscribe, onNext, and then onError or
     * onComplete; the Disposable it gets in onSubscribe is the only way to cancel.
     */
    private static void request(Observable<?> observable, Observer<Object> observer) {
        // subscribeOn puts the network call on the IO pool, and observeOn moves delivery to the
        // main thread so the observer can touch views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
