/*
 * Builds one Retrofit on first use and shares it. Double-checked locking creates the instance at
 * most once. Each request passes through two interceptors in the order they were added.
 * toOcrServer first moves requests aimed at the OCR host written in the code over to the
 * configured OCR server. LoginTicketInterceptor then runs on the rewritten request.
 */
package unnamed;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the scanner SDK: base AppConst.HTTP_API (read when first used), the login
 * ticket headers of LoginTicketInterceptor, Gson bodies and RxJava 2 Observables or plain Calls.
 */
public class ApiManager {
    /**
     * volatile makes a thread that skips the lock see a fully built ApiManager, never a half-built
     * one.
     */
    private static volatile ApiManager instance;
    public final Retrofit retrofit;

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(ApiManager::toOcrServer)
                .addInterceptor(new LoginTicketInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConst.HTTP_API)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** Sends requests written for the code's OCR host to AppConst.OCR_API. */
    private static Response toOcrServer(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl codeHost = HttpUrl.get(AppConst.OCR_CODE_ADDRESS);
        HttpUrl target = HttpUrl.get(AppConst.OCR_API);
        // Requests to any other host pass unchanged, as do all requests when no server override is
        // configured, since the two addresses are then equal.
        if (!request.url().host().equals(codeHost.host()) || target.equals(codeHost)) {
            return chain.proceed(request);
        }
        // Only scheme, host and port change; path and query stay as written. Example: with the
        // override set to http on a local host at port 8080, .../v1/service/v1/ocr/general keeps
        // that path on the local server.
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
