package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;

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
    Observable<HttpResultEntity<Object>> sendShareEmail(@Part("param") RequestBody param, @Part MultipartBody.Part file);
}
