/*
 * Holds a single lazily created OkHttpClient with a 15 s connect timeout and 60 s read and write
 * timeouts. enqueue reads the body on OkHttp's thread and posts the text or the IOException to the
 * callback on the main thread; execute blocks the caller and leaves closing the Response to it.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared OkHttpClient for the host's requests.
 */
public class OKHttpManager {
    private static OKHttpManager instance;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OKHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads calling first at once still share one instance and one client.
     */
    public static synchronized OKHttpManager getInstance() {
        if (instance == null) {
            instance = new OKHttpManager();
        }
        return instance;
    }

    /** Runs the request on OkHttp's threads; the body text or the failure reaches the callback on the main thread. */
    public void enqueue(Request request, final OkHttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // Read here, off the main thread, because a body can be read only once and the
                // response is closed below.
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : null;
                } catch (final IOException e) {
                    // A read failure goes to onError like a network failure, so each call ends in
                    // exactly one callback.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(body);
                    }
                });
            }
        });
    }

    /** Runs the request on the calling thread. */
    public Response execute(Request request) throws IOException {
        // The caller must close the returned Response.
        return client.newCall(request).execute();
    }
}
