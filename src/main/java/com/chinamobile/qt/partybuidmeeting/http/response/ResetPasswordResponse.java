package com.chinamobile.qt.partybuidmeeting.http.response;

/**
 * Plain success/message answer of the party service.
 */
public class ResetPasswordResponse {
    private boolean succ;
    private String msg;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }
}
