/*
 * Saves each uncaught exception as a row in the local database, then passes it on to whichever
 * handler was the default when this one was created. On a crash, uncaughtException first pops all
 * but one entry off EventManager.activityStack through handleEvent, then stores the stack trace
 * together with user, app and time fields. scheduleUpload later runs uploadPendingErrors on an IO
 * thread. That method sends each stored row and deletes a row only after a successful response, so
 * rows that fail stay for the next run.
 */
package app.base

import cn.evledex.cloudscanner.db.AsrErrorInfoDao
import cn.evledex.cloudscanner.utils.CommonUtil
import cn.evledex.cloudscanner.utils.DateFormatUtils
import java.io.PrintWriter
import java.io.StringWriter
import retrofit2.Retrofit as ApiClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as ApiCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory as ResponseConverterFactory
import unnamed.ApiService2
import unnamed.AsrErrorInfo2
import unnamed.EventManager
import unnamed.IoScheduler
import io.reactivex.Observable
import unnamed.ScannerDbHelper
import unnamed.WordOcrHelper

class CrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * Built lazily on first access, with a Gson converter and an RxJava2 call adapter.
     */
    private val apiService2: ApiService2 by lazy {
        ApiClient.Builder()
            .baseUrl("http://192.168.126.58:8000")
            .addConverterFactory(ResponseConverterFactory.create())
            .addCallAdapterFactory(ApiCallAdapterFactory.create())
            .build()
            .create(ApiService2::class.java)
    }


    override fun uncaughtException(t: Thread?, e: Throwable?) {
        // 只保留栈中的最后一条记录，其余依次出栈处理
        val eventManager = EventManager.getInstance()
        // Stops when one entry is left. Each popped entry is handed to handleEvent, and its
        // exceptions are caught so that one failure neither ends the loop nor stops the crash row
        // from being written.
        while (EventManager.activityStack.size > 1) {
            try {
                eventManager.handleEvent(EventManager.activityStack.pop())
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }

        // When the Throwable is null, nothing is stored, but the default handler below is still
        // called.
        e?.let {
            val userId = CommonUtil.getUserId()
            val appId = CommonUtil.getAppId()

            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            // Closing the writer flushes the printed trace, including any causes, into sw before
            // toString reads it.
            pw.close()
            val crash = sw.toString()
            val userType = CommonUtil.getUserType().toString()
            val crashTime = DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
            val new = AsrErrorInfo2(userId,appId,crash,userType,crashTime, "1")
            ScannerDbHelper.daoSession.asrErrorInfoDao.insert(new)
        }  // 调用默认的崩溃处理器（如果有）
        // Runs after the insert, so the row is already written when the previous handler takes
        // over.
        defaultHandler?.uncaughtException(t, e)
    }

    object SingletonHolder {
        /**
         * Created on first access, so it wraps whatever default handler is set at that moment.
         */
        @JvmStatic
        val instance: CrashHandler = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
    }

    fun scheduleUpload() {
        // Observable.just emits one dummy key so that map can run the blocking upload on the IO
        // scheduler. Any exception ends this run in the error callback, and the rows not yet sent
        // stay stored.
        Observable.just("")
            .map { key -> uploadPendingErrors(key) }
            .subscribeOn(IoScheduler.io())
            .observeOn(IoScheduler.io())
            .subscribe({ }, { error -> error.printStackTrace() })
    }

    // 上传本地保存的错误信息，上传成功后删除对应记录
    private fun uploadPendingErrors(key: String) {
        ScannerDbHelper.daoSession.asrErrorInfoDao.queryBuilder().build().list().forEach { d: AsrErrorInfo2 ->
            val id = d.id
            // execute() is synchronous and blocks the IO thread until the server answers.
            val response = WordOcrHelper.api.uploadErrorInfo(d).execute()
            if (response.isSuccessful()) {
                // Deletes by id, so only the row that was just sent is removed.
                ScannerDbHelper.daoSession.asrErrorInfoDao.queryBuilder().where(AsrErrorInfoDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities()
            }
        }
    }
}
