/*
 * Records uncaught exceptions in the local VoiceCacheDb before the process dies, and later sends
 * the stored records to the server. uncaughtException builds an AsrErrorInfo2 from app version,
 * device model, stack trace, version code and a formatted timestamp, and stores it. It then hands
 * the crash to the handler that was the default at construction and kills the process.
 * uploadErrorLogs posts stored records synchronously, and reportPendingErrors runs that work on an
 * RxJava IO thread.
 */
package unnamed

import android.os.Process
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    /**
     * Captures whichever default handler is installed when the object is built;
     * InstanceHolder.instance builds it on first access.
     */
    constructor() : this(Thread.getDefaultUncaughtExceptionHandler())

    object InstanceHolder {
        @JvmStatic
        val instance = CrashHandler()
    }

    override fun uncaughtException(thread: Thread, ex: Throwable?) {
        if (ex != null) {
            val appVersion = AppUtils.appVersion()
            val deviceModel = AppUtils.deviceModel()
            val crashLog =
                StringWriter().let { sw -> PrintWriter(sw).let { pw -> ex.printStackTrace(pw);pw.close(); sw.toString() } }
            val item = AsrErrorInfo2(
                appVersion,
                deviceModel,
                crashLog,
                AppUtils.appVersionCode().toString(),
                TimeParser.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                "2"
            )
            // Kept in the database so the record survives the process kill below and can be
            // uploaded by uploadErrorLogs.
            VoiceCacheDb.insertAppError((item))
            "error:$item"
        }
        // The previous handler runs before the kill; with none, the process is killed after the
        // 500 ms pause.
        defaultHandler?.uncaughtException(thread, ex);
        Thread.sleep(500)
        // Kill the application process
        Process.killProcess(Process.myPid())
    }


    private val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(HostConfig.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(
                ApiService::class.java
            )
    }

    private val logDir: String by lazy {
        "${FileStorage.getRootDir()}${File.separator}errorLog"
            .also { path -> File(path).also { if (!it.exists()) it.mkdirs() } }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun uploadErrorLogs(it: String) {

            // An entry is deleted only when res.isSuccessful is true, so other entries stay for the next
            // call. execute() is synchronous, and an IOException stops the loop with the remaining
            // entries kept.
            VoiceCacheDb.getAllAppError().forEach { logItem ->
                ApiClient.getService().reportStorageError(logItem).execute().also { res ->
                    if (res.isSuccessful) {
                        VoiceCacheDb.deleteAppError(logItem.id)
                    }
                }
            }
        }

        @JvmStatic
        fun reportPendingErrors() {
            // The single emitted value only triggers the map. The upload runs on the IO scheduler,
            // and any exception, IOException included, reaches the error callback, which prints
            // it.
            Observable.just("")
                .map {
                    uploadErrorLogs(it)
                }.subscribeOn(Schedulers.io()).subscribe({}, { it.printStackTrace() })

        }
    }
}
