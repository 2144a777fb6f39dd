package com.chinamobile.qt.partybuidmeeting.utils;

import okhttp3.Call;

/**
 * Result of an OKHttpManager.enqueue call, delivered on the main thread.
 */
public abstract class OkHttpCallBack {

    /** The response body as a String. */
    public abstract void onResponse(Object response);

    public abstract void onError(Call call, Exception e);
}
