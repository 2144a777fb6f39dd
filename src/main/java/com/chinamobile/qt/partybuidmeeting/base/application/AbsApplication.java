/*
 * Calls DexInstaller.install on the base context in attachBaseContext. In onCreate it then wraps
 * the default uncaught-exception handler, initializes shared helpers and starts a background
 * HandlerThread named after the package, whose looper backs every AbsActivity's looperHandler. Its
 * own run(), which subclasses provide through Runnable, is posted once to that thread.
 */
package com.chinamobile.qt.partybuidmeeting.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.chinamobile.qt.partybuidmeeting.utils.ActivityCollector;
import com.chinamobile.qt.partybuidmeeting.utils.LocalFileUncaughtExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.ContextHolder;
import unnamed.DexInstaller;
import unnamed.ToastUtil2;

public abstract class AbsApplication extends Application implements Runnable{
    public List<Activity> activities;

    public Looper workLooper;
    public HandlerThread workThread;
    public Handler workHandler;

    public Looper getWorkLooper() {
        return workLooper;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DexInstaller.install(base);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        ActivityCollector.removeActivity(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The previous default handler is passed along with the application, so it stays reachable
        // from the new one.
        Thread.setDefaultUncaughtExceptionHandler(new LocalFileUncaughtExceptionHandler(this,
                Thread.getDefaultUncaughtExceptionHandler()));
        activities = new ArrayList<>();

        AppInitializer.getInstance().init(this);
        ToastUtil2.getInstance().init(this);
        // background thread whose looper runs this application's run()
        workThread = new HandlerThread(getPackageName());
        workThread.start();
        // getLooper blocks until the thread's looper exists, so workLooper is set before any
        // activity's onCreate reads it.
        workLooper = workThread.getLooper();
        workHandler = new Handler(workLooper);
        // Queues this application's run() to execute once on the work thread.
        workHandler.post(this);

        ContextHolder.init(this);
    }

}
