/*
 * Sends a forum post (company, title, content and picture list) as a JSON POST to the party
 * service. execute runs the blocking request on the RxJava IO scheduler and delivers the parsed
 * answer, or the exception, to the subscriber through a main-looper handler; unsubscribe stops
 * further delivery. The setters must be called before execute, since insert reads the fields only
 * when it runs.
 */
package com.chinamobile.qt.partybuidmeeting.http.useCase;

import android.os.Handler;
import android.os.Looper;

import com.chinamobile.qt.partybuidmeeting.entity.FileList;
import com.chinamobile.qt.partybuidmeeting.http.response.ResetPasswordResponse;
import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.chinamobile.qt.partybuidmeeting.utils.FlavorManager;
import com.chinamobile.qt.partybuidmeeting.utils.OKHttpManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Publishes a forum post ("帖子") to the party service; the answer reaches the subscriber on the
 * main thread.
 */
public class InsertForumUseCase {
    public static final String PATH = "/api/party-service/tiezi/insert";

    private String companyId;
    private String tieziTitle;
    private String tieziContent;
    /**
     * Sent as the JSON array "fileList"; the setter stores the given array itself.
     */
    private FileList[] fileList;
    private Subscription subscription;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setTieziTitle(String tieziTitle) {
        this.tieziTitle = tieziTitle;
    }

    public void setTieziContent(String tieziContent) {
        this.tieziContent = tieziContent;
    }

    public void setFileList(FileList[] fileList) {
        this.fileList = fileList;
    }

    public void execute(Subscriber<ResetPasswordResponse> subscriber) {
        // Results are posted to this handler, so the subscriber's callbacks run on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        subscription = Observable.fromCallable(new Callable<ResetPasswordResponse>() {
            @Override
            public ResetPasswordResponse call() throws Exception {
                return insert();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        })).subscribe(subscriber);
    }

    /**
     * Does nothing before execute or when already unsubscribed; otherwise the subscriber gets no
     * further callbacks.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private ResetPasswordResponse insert() throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("companyId", companyId);
        body.put("tieziTitle", tieziTitle);
        body.put("tieziContent", tieziContent);
        body.put("fileList", fileList);
        Gson gson = new Gson();
        // When signed out the token is an empty string, sent as an empty Authorization header.
        Request request = new Request.Builder()
                .url(FlavorManager.server("http://203.0.113.1") + PATH)
                .addHeader("Authorization", MyApplication.getLoginToken())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)))
                .build();
        // Blocking call; it runs on the IO scheduler thread because execute subscribes there.
        Response response = OKHttpManager.getInstance().execute(request);
        try {
            // A non-2xx status or a missing body becomes an IOException that reaches the
            // subscriber's onError; for example, a 500 answer gives "HTTP 500".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return gson.fromJson(response.body().string(), ResetPasswordResponse.class);
        } finally {
            // Closed in every case, after the body has been read, to free the connection.
            response.close();
        }
    }
}
