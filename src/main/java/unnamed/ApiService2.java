package unnamed;

import cn.evledex.cloudscanner.bean.TicketBean;
import cn.evledex.cloudscanner.entities.ConvertDocumentApiResultEntity;
import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.PopupInfoEntity;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.homepage.entity.IFlytekHttpResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerMergeWordEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerReplaceResultEntity;
import cn.evledex.cloudscanner.homepage.entity.WordInfo;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Cloud-scanner REST API (relative to AppConst.HTTP_API; every reply is an HttpResultEntity
 * except download and uploadErrorInfo) and the iFlytek OCR web API (absolute, see
 * AppConst.OCR_CODE_ADDRESS). Methods called both ways have an Observable and a Call form.
 */
public interface ApiService2 {

    /** Ticket for the signed app credentials; the "sign" header is the HmacSHA1 of the body. */
    @POST("cloud-scanner/auth/ticket")
    Observable<HttpResultEntity<TicketBean>> requestTicket(@Header("sign") String sign, @Body RequestBody body);

    @POST("cloud-scanner/auth/ticket")
    Call<ResponseBody> requestTicketCall(@Header("sign") String sign, @Body RequestBody body);

    /** One page of tasks (ScannerListRequest); result: a ScannerListResultEntity. */
    @POST("cloud-scanner/task/list")
    Observable<HttpResultEntity<Object>> getScannerList(@Body RequestBody body);

    /** Pages of a task; result: a list of TaskFile; code 10020002 when the task was deleted. */
    @GET("cloud-scanner/task/files")
    Observable<HttpResultEntity<Object>> getTaskFiles(@Query("taskId") Long taskId);

    /** Image bytes of a page; its name in the Content-disposition header. */
    @Streaming
    @GET("cloud-scanner/file/download")
    Observable<Response<ResponseBody>> download(@Query("fileId") String picId);

    /** New task (ScannerSaveRequest); result: the task id. */
    @POST("cloud-scanner/task/save")
    Call<HttpResultEntity<Long>> saveScannerTask(@Body RequestBody body);

    @POST("cloud-scanner/task/save")
    Observable<HttpResultEntity<Long>> saveTask(@Body RequestBody body);

    /** Page records (list of SaveScannerFileRequest); result: [{fileId, sortNum}]. */
    @POST("cloud-scanner/file/batchSave")
    Call<HttpResultEntity<Object>> saveScannerFiles(@Body RequestBody body);

    /** BatchDelRequest of task ids. */
    @POST("cloud-scanner/task/batchDelete")
    Call<HttpResultEntity<Boolean>> batchDeleteTasks(@Body RequestBody body);

    /** BatchDelRequest of ids of tasks that were not editable here. */
    @POST("cloud-scanner/task/batchDeleteNonEditable")
    Call<HttpResultEntity<Boolean>> batchDeleteNonEditableTasks(@Body RequestBody body);

    /** BatchDelRequest of page (file) ids. */
    @POST("cloud-scanner/file/batchDelete")
    Call<HttpResultEntity<Boolean>> batchDeleteFiles(@Body RequestBody body);

    @FormUrlEncoded
    @POST("cloud-scanner/task/order")
    Call<HttpResultEntity<Boolean>> updateTaskOrder(@Field("taskId") String taskId, @Field("scanSort") String scanSort, @Field("frontUpdateTime") String frontUpdateTime);

    @FormUrlEncoded
    @POST("cloud-scanner/task/rename")
    Observable<HttpResultEntity<Boolean>> renameTask(@Field("id") int id, @Field("name") String name, @Field("frontUpdateTime") String frontUpdateTime);

    @FormUrlEncoded
    @POST("cloud-scanner/task/rename")
    Call<HttpResultEntity<Boolean>> renameTaskCall(@Field("id") int id, @Field("name") String name, @Field("frontUpdateTime") String frontUpdateTime);

    /** New image of a page, described by a ScannerReplaceRequest; result: the new file. */
    @Multipart
    @POST("cloud-scanner/file/replace")
    Call<HttpResultEntity<ScannerReplaceResultEntity>> replaceFile(@Part("param") RequestBody param, @Part MultipartBody.Part file);

    /** Image of an existing page record. */
    @Multipart
    @POST("cloud-scanner/file/upload")
    Call<HttpResultEntity<ScannerReplaceResultEntity>> replaceImage(@Query("fileId") long fileId, @Part MultipartBody.Part file);

    /** OCR result {eventName, jsonContent}; result: the Word document made from it. */
    @POST("cloud-scanner/ocr/result")
    Call<HttpResultEntity<WordInfo>> postOcrResultCall(@Body Map<String, String> map);

    @POST("cloud-scanner/ocr/result")
    Observable<HttpResultEntity<WordInfo>> postOcrResult(@Body Map<String, String> map);

    @Multipart
    @POST("cloud-scanner/word/upload")
    Observable<HttpResultEntity<Object>> uploadWord(@Query("event") EnumAppDataEvent event, @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("cloud-scanner/word/merge")
    Observable<HttpResultEntity<ScannerMergeWordEntity>> mergeWords(@Query("mergeType") int mergeType, @Query("toPdf") boolean toPdf, @Query("event") EnumAppDataEvent event, @Part List<MultipartBody.Part> files);

    /** Result: {"pdf": base64}. */
    @Multipart
    @POST("cloud-scanner/word/toPdf")
    Observable<HttpResultEntity<JsonObject>> wordToPdf(@Part List<MultipartBody.Part> files);

    @Multipart
    @POST("cloud-scanner/document/convert")
    Observable<HttpResultEntity<ConvertDocumentApiResultEntity>> uploadFile(@Part List<MultipartBody.Part> files);

    @Multipart
    @POST("cloud-scanner/document/convertForm")
    Observable<HttpResultEntity<ConvertDocumentApiResultEntity>> uploadFormFile(@Part List<MultipartBody.Part> files);

    /** One stored crash record; only the HTTP status is read. */
    @POST("cloud-scanner/crash/upload")
    Call<ResponseBody> uploadErrorInfo(@Body AsrErrorInfo2 info);

    /** PopupInfoRequest; result: the popup to show, or null. */
    @POST("cloud-scanner/popup/info")
    Observable<HttpResultEntity<PopupInfoEntity>> getPopupInfo(@Body RequestBody body);

    /** ReportPopupRecordRequest. */
    @POST("cloud-scanner/popup/record")
    Observable<HttpResultEntity<Integer>> reportPopupRecord(@Body RequestBody body);

    /** DataReportRequest. */
    @POST("cloud-scanner/data/report")
    Observable<HttpResultEntity<String>> reportEventData(@Body RequestBody body);

    /** General OCR of {"picData": base64 jpeg}; result: the recognition JSON as text. */
    @POST(AppConst.OCR_CODE_ADDRESS + "v1/service/v1/ocr/general")
    Call<IFlytekHttpResultEntity<String>> recognizeImage(@Header("X-Appid") String appId, @Header("X-Param") String param, @Header("X-CheckSum") String checkSum, @Header("X-CurTime") String curTime, @Body RequestBody body);

    /** Document OCR of {"imageData": base64 jpeg, "fileType": 1}; result: JSON text whose "body" is a base64 docx. */
    @POST(AppConst.OCR_CODE_ADDRESS + "v1/service/v1/ocr/document")
    Call<IFlytekHttpResultEntity<String>> recognizeDocument(@Header("X-Appid") String appId, @Header("X-Param") String param, @Header("X-CheckSum") String checkSum, @Header("X-CurTime") String curTime, @Body RequestBody body);
}
