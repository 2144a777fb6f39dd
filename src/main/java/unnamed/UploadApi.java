package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Mail sharing of the scanner SDK (relative to AppConst.HTTP_API).
 */
public interface UploadApi {

    /** Mails a file: "param" is a ShareWithEmail as JSON; result: the recipients it went to. */
    @Multipart
    @POST("cloud-scanner/share/email")
    Observable<HttpResultEntity<List<ShareWithEmail.SharewithDto>>> sendShareEmail(@Part("param") RequestBody param, @Part MultipartBody.Part file);

    /**
     * Creates a chunked upload task for a file on the ASR file server (createChunkUploadTask of
     * {@link ApiService}); the callback gets its UploadTaskInfo with the task id.
     *
     * @param chunkSize chunk size in MB
     * @param flag      1 when the file goes up in more than one chunk
     */
    static void createUploadFile(double chunkSize, long fileSize, int chunkNum, int flag, String md5, String fileName, ApiCallback callback) {
        java.util.Map<String, Object> task = new java.util.HashMap<>();
        task.put("chunkSize", chunkSize);
        task.put("fileSize", fileSize);
        task.put("chunkNum", chunkNum);
        task.put("flag", flag);
        task.put("md5", md5);
        task.put("fileName", fileName);
        EventBus3.call(ApiService.get().createChunkUploadTask(RecordAudioApi.json(task)), callback);
    }
}
