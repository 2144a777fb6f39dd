/*
 * Handles uncaught exceptions by writing the thread name and stack trace to a timestamped log file
 * under the app's files dir, then passing the exception to the handler given at construction, if
 * any. Failures while writing are swallowed so that the hand-off still runs.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to files/crash/crash_&lt;time&gt;.log, then hands it on to the
 * handler that was installed before.
 */
public class LocalFileUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public LocalFileUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        // Prefers the application context so this handler, which lives as long as the process,
        // holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.previous = previous;
    }

    /** Folder that holds the crash logs. */
    public static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File dir = getCrashDir(context);
            dir.mkdirs();
            // Second resolution: two crashes within the same second get the same file name, and
            // the later one overwrites the earlier.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
            writer.close();
        } catch (Exception ignored) {
            // the crash itself is still handed on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
