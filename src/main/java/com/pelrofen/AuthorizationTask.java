/*
 * Refreshes the cached authorization in the background. It asks IdCardSdk to post the
 * authorization request, parses the JSON reply, and rewrites the shared preferences that initSdk
 * reads on its next run. A reply whose error field is 0 is cached with a new expiry, and any other
 * reply, or one with no error field, empties the cache. A reply that is not valid JSON leaves the
 * preferences untouched.
 */
package com.pelrofen;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取授权信息的异步任务，负责请求并写入本地缓存。
 */
public class AuthorizationTask implements Runnable {
    public final IdCardSdk sdk;
    public final Context context;

    public AuthorizationTask(IdCardSdk sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String localAuthInfo = IdCardSdk.fetchAuthorization(sdk, context);
            JSONObject authInfoLocalAuthInfoObj = new JSONObject(localAuthInfo);
            int authInfoLocalAuthInfoCredit = authInfoLocalAuthInfoObj.has("credit") ? authInfoLocalAuthInfoObj.getInt("credit") : -1;
            long authInfoLocalAuthInfoDeadLine = authInfoLocalAuthInfoObj.has("deadLine") ? authInfoLocalAuthInfoObj.getLong("deadLine") : 0;
            String authInfoLocalAuthInfoMsg = authInfoLocalAuthInfoObj.has("msg") ? authInfoLocalAuthInfoObj.getString("msg") : "";
            String authInfoLocalSecretId = authInfoLocalAuthInfoObj.has("secret_id") ? authInfoLocalAuthInfoObj.getString("secret_id") : "";
            String authInfoLocalAuthInfoPackageId = authInfoLocalAuthInfoObj.has("package_id") ? authInfoLocalAuthInfoObj.getString("package_id") : "";
            String authInfoLocalAuthInfoAppKey = authInfoLocalAuthInfoObj.has("appkey") ? authInfoLocalAuthInfoObj.getString("appkey") : "";
            int error = authInfoLocalAuthInfoObj.has("error") ? authInfoLocalAuthInfoObj.getInt("error") : -1;
            // Only error 0 keeps the reply; a missing field counts as -1 and clears the cache, so
            // the next online initSdk fetches afresh.
            if (error == 0) {
                // The expiry is in seconds since the epoch, set 604800 seconds after now.
                long cacheTime = System.currentTimeMillis() / 1000 + 604800;
                IdCardSdk.getPrefs(sdk).edit().putLong("APP_KEY_CACHE_TIME", cacheTime).commit();
                // 存到缓存中
                IdCardSdk.getPrefs(sdk).edit().putString("AUTHINFOOPENNEW", localAuthInfo).commit();
            } else {
                // 存到缓存中
                IdCardSdk.getPrefs(sdk).edit().putString("AUTHINFOOPENNEW", "").commit();
                IdCardSdk.getPrefs(sdk).edit().putLong("APP_KEY_CACHE_TIME", 0L).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
