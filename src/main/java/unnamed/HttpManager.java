package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chunk requests of the uploads ({@link ApiService#uploadFiles}) that are on their way, by
 * their URL, so that an upload can be stopped in the middle of a chunk.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public final Map<String, Call<HttpResultEntity<UploadTaskInfo>>> calls = new ConcurrentHashMap<>();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** Sends the parts to the URL; the callback is told on the main thread. */
    public void upload(String url, List<MultipartBody.Part> parts, Callback<HttpResultEntity<UploadTaskInfo>> callback) {
        Call<HttpResultEntity<UploadTaskInfo>> call = ApiService.get().uploadFiles(url, parts);
        calls.put(url, call);
        call.enqueue(new Callback<HttpResultEntity<UploadTaskInfo>>() {
            @Override
            public void onResponse(Call<HttpResultEntity<UploadTaskInfo>> c, Response<HttpResultEntity<UploadTaskInfo>> response) {
                calls.remove(url, call);
                callback.onResponse(c, response);
            }

            @Override
            public void onFailure(Call<HttpResultEntity<UploadTaskInfo>> c, Throwable t) {
                calls.remove(url, call);
                callback.onFailure(c, t);
            }
        });
    }
}
