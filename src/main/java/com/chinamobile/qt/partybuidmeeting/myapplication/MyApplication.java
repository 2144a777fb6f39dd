package com.chinamobile.qt.partybuidmeeting.myapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.chinamobile.qt.partybuidmeeting.base.application.AbsApplication;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The host's Application (named in the manifest). Keeps the application context and the activity
 * in front for code that has no context of its own.
 */
public class MyApplication extends AbsApplication {
    public static Context appContext;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
        super.onCreate();
    }

    /**
     * Runs once on the work thread: removes the update package that CheckVersionManager left in
     * the files dir after a finished install.
     */
    @Override
    public void run() {
        File apk = new File(getFilesDir(), "app_newtest.apk");
        if (apk.exists()) {
            apk.delete();
        }
    }

    /** The activity created or resumed last; null when none is alive. */
    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /** Token the H5 login stored (pref "loginToken"); empty when signed out. */
    public static String getLoginToken() {
        return PrefUtils.getString(appContext, "loginToken", "");
    }
}
