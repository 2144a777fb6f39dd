/** Stand-in for China Mobile's sign-in SDK AuthnHelper: keeps its settings; the host signs in through its H5 page. */
package com.cmic.sso.sdk.auth;

import android.content.Context;

public class AuthnHelper {
    private static AuthnHelper instance;
    private String appId;
    private String appKey;
    private boolean debugMode;
    private int timeOut = 8000;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void init(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Time-out of sign-in requests in milliseconds. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
