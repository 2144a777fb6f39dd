/*
 * Imports an external audio file: a URI is turned into a local file and parsed, then the file is
 * copied into app storage under a generated id, a cache record is built and posted to the server,
 * and a local record is saved or removed depending on the response code. Each chain does its work
 * on the io scheduler and reports to the listener on the main thread. The object holds one
 * progress dialog whose text is updated as steps run and which is dismissed on success or error.
 * importFromUri finishes by starting the copy-and-upload chain with source deletion on and the
 * first message already shown.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.evledex.asrsdk.bean.HttpResultEntity
import com.google.gson.Gson
import com.evledex.asrsdk.bean.ast.AudioRecordCache
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.HttpException
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.ObservableSource

/**
 * 音频导入工具类
 * 处理音频文件的导入逻辑
 */
object AudioImporter {

    /**
     * Single dialog for all imports. getProgressDialog creates it on the first message that
     * reaches an Activity. It is dropped by dismissProgressDialog or when showing it throws, and
     * until then it stays bound to the context it was built with.
     */
    private var progressDialog: ProgressDialog2? = null

    /**
     * 从 URI 导入音频文件
     */
    fun importFromUri(context: Context, uri: Uri, listener: ImportListener?): Disposable {
        // Parsing runs on the Schedulers.io() scheduler and results arrive on AndroidSchedulers.mainThread(). A null parse result
        // becomes an error and reaches onImportError, so the listener gets onError.
        return Observable.just(uri).map { it: Uri ->
            loadAudioFile(listener, context, uri, it)

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This starts a second chain whose Disposable is not kept; the Disposable returned
                // to the caller covers only the parse step.
                reimportAudioFile(context, listener, it)
            }, {
                onImportError(listener, it)
            })
    }

    /**
     * Runs on the io thread. The URI is converted to a File and parsed. A null parse result throws
     * a Throwable whose message is the user-facing rule text, and onImportError passes it on to
     * the listener.
     */
    private fun loadAudioFile(
        listener: ImportListener?,
        context: Context,
        uri: Uri,
        it: Uri
    ): AudioFile {
        showMessage(context, "正在导入...")
        val file = UriFiles.toFile(context, uri)
        val audioParser = AudioFileParser.getInstance(context)
        return audioParser.parse(file) ?: throw Throwable("请选择符合规格的音频文件，详情请查看外部音频导入规则")
    }

    /**
     * 导入音频文件
     */
    fun importAudioFile(context: Context, audioFile: AudioFile, listener: ImportListener?): Disposable {
        // Entry point for an already-parsed file: the importing message is shown and the source
        // file is kept after copying.
        return importAudioFileWithProgress(context, audioFile, listener, false, false)
    }

    /**
     * 导入音频文件，带进度提示
     *
     * @param deleteSource 复制完成后是否删除源文件
     * @param isDirect 是否直接导入（不显示"正在导入..."提示）
     */
    private fun importAudioFileWithProgress(
        context: Context,
        audioFile: AudioFile,
        listener: ImportListener?,
        deleteSource: Boolean,
        isDirect: Boolean
    ): Disposable {
        if (!isDirect) showMessage(context, "正在导入...")

        // Both formats use the same instant. For example, 09:05 on 3 March gives the title
        // "3月3日音频导入0905".
        val now = Date(System.currentTimeMillis())
        val month = SimpleDateFormat("M月d日", Locale.CHINA).format(now)
        val hourAndMin = SimpleDateFormat("HHmm", Locale.CHINA).format(now)
        val title = month + "音频导入" + hourAndMin

        // The same id becomes the copy's file name in the destination directory and the appFileId
        // sent to the server.
        val fileId = AppUtils.fileSuffix("." + audioFile.extension)

        // 由各个处理步骤共享，在创建缓存记录时赋值
        val audioRecordCache = Ref.ObjectRef<AudioRecordCache?>()

        // The steps must run in this order. The first map sets the shared cache and rewrites
        // audioFile.path to the copy, the upload reads that cache, and the last map stores or
        // deletes the record based on the response.
        return Observable.just(audioFile)
            .map {
                createAudioRecordCache(audioRecordCache, audioFile, title, fileId, context, deleteSource, it)

            }.flatMap {
                uploadRecord(title, audioRecordCache, audioFile, it)

            }.map {
                createConvertRecord(audioRecordCache, it)

            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {  // onNext
                    onUploadSuccess(listener, it)
                },
                {  // onError
                    onUploadError(audioRecordCache, listener, it)
                }
            )
    }

    private fun createAudioRecordCache(
        audioRecordCache: Ref.ObjectRef<AudioRecordCache?>,
        audioFile: AudioFile,
        title: String,
        fileId: String,
        context: Context,
        deleteSource: Boolean,
        it: AudioFile
    ) {
        // Missing info is read from the path and written back, so uploadRecord reads the same
        // duration through audioFile.info; no duration becomes 0.
        var audioInfo = audioFile.info
        if (audioInfo == null) {
            audioInfo = AudioInfo.fromPath(audioFile.path)
            audioFile.info = audioInfo
        }
        val audioRecordCache1 = AudioRecordCache()
        audioRecordCache1.id = null
        audioRecordCache1.voiceId = null
        audioRecordCache1.voiceName = title
        audioRecordCache1.voiceTime = audioInfo?.duration ?: 0L
        val createTime = Date()
        audioRecordCache1.createTime = DateUtils.format(createTime)
        audioRecordCache1.appFileId = fileId
        audioRecordCache1.fileSize = audioFile.size.toString()
        audioRecordCache1.setType(1);
        audioRecordCache1.lanStatus = "1"
        audioRecordCache1.fileType = (1)
        audioRecordCache1.voiceId = null
        audioRecordCache1.userId = AppUtils.getUserId()
        audioRecordCache1.setIsNew(true)
        // The record is published before copying, so onUploadError can still find it if the copy
        // throws.
        audioRecordCache.element = audioRecordCache1

        // `it` is the same object as audioFile, so the path change made by the copy is seen by the
        // later steps.
        copyAudioFile(context, fileId, it, deleteSource)
    }

    private fun uploadRecord(
        title: String,
        audioRecordCache: Ref.ObjectRef<AudioRecordCache?>,
        audioFile: AudioFile,
        it: Unit
    ): ObservableSource<HttpResultEntity<String>> {
        // The preceding map always sets the element before this flatMap runs; the throw only
        // covers a null element.
        val cacheRecord = audioRecordCache.element
            ?: throw UninitializedPropertyAccessException("lateinit property audioRecordCache has not been initialized")
        val recordAudioRequest = RecordAudioRequest()
        recordAudioRequest.setVoiceName(title)
        recordAudioRequest.setVoiceTime(audioFile.info?.duration ?: 0L)
        recordAudioRequest.setAppFileID(cacheRecord.appFileId)
        recordAudioRequest.setVoiceStatus(0)
        recordAudioRequest.setFileType("1")
        recordAudioRequest.setaIVersion("1")

        val requestBody =
        RequestBody.create(AppUtils.toMediaType("application/json"), Gson().toJson(recordAudioRequest))
        // The emitted response goes to createConvertRecord; a network or HTTP failure goes to
        // onUploadError instead.
        return ApiService.service().saveVoiceNew(requestBody)
    }

    private fun createConvertRecord(
        audioRecordCache: Ref.ObjectRef<AudioRecordCache?>,
        it: HttpResultEntity<String>
    ): ConvertRecordEntity {
        val audioRecordCache1 = audioRecordCache.element
            ?: throw UninitializedPropertyAccessException("lateinit property audioRecordCache has not been initialized")
        // The entity is built before the server id is known, which is why its id is set explicitly
        // below on success.
        val convertRecordEntity = audioRecordCache1.createConvertRecordEntity()
        convertRecordEntity.setFileType(1)
        convertRecordEntity.setHaveAudioRecordCache(false)
        // Any code other than "200" deletes the cache record but still returns the entity, so the
        // subscriber reports onFinished. On "200", the result string becomes voiceId and entity
        // id, and the entity is inserted.
        if ("200" != it.getCode()) {
            VoiceCacheDb.delete(audioRecordCache1)
        } else {
            audioRecordCache1.voiceId = (it.getResult() as String)
            convertRecordEntity.id = audioRecordCache1.voiceId
            VoiceCacheDb.insert(convertRecordEntity)
        }
        return convertRecordEntity
    }

    /**
     * copyAudioFile reports through this callback. onError throws, so a bad source aborts the
     * chain on the io thread and ends in onUploadError.
     */
    class ImportCallback(private val context: Context) : ImportProgressListener {
        override fun onStart() {
            showProgressMessage(context, "正在导入...")
        }

        override fun onError(errorMessage: String) {
            throw Throwable(errorMessage)
        }

        override fun onGenerating() {
            showProgressMessage(context, "记录生成中")
        }
    }

    private fun dismissProgressDialog() {
        // Called on the main thread from every success and error path.
        val dialog = progressDialog ?: return
        // The reference is dropped even when the dialog is not showing, so the next message builds a fresh one.
        progressDialog = null
        // Any exception raised by dismiss is ignored.
        if (!dialog.isShowing) return
        try {
            dialog.dismiss()
        } catch (e: Exception) {
        }
    }

    private fun showProgressMessage(context: Context, message: String) {
        showMessage(context, message)
    }

    private fun onUploadSuccess(listener: ImportListener?, it: ConvertRecordEntity) {
        dismissProgressDialog()
        listener?.onFinished()
    }

    private fun onUploadError(
        audioRecordCache: Ref.ObjectRef<AudioRecordCache?>,
        listener: ImportListener?,
        it: Throwable
    ) {
        dismissProgressDialog()
        it.printStackTrace()

        // This is null when the failure came before createAudioRecordCache set the ref.
        val cacheRecord = audioRecordCache.element
        val msg = it.message

        when {
            // Errors whose message equals the no-network or socket-failure strings, and any
            // HttpException, call VoiceCacheDb.delete and report onFinished instead of onError.
            // All other errors, including copy failures thrown by ImportCallback, go to onError
            // and leave the cache untouched.
            msg == ResToast.getString(StringRes.no_network_error)
                    || msg == ResToast.getString(StringRes.socket_connect_fail) -> {
                if (cacheRecord != null) VoiceCacheDb.delete(cacheRecord)
                listener?.onFinished()
            }
            it is HttpException -> {
                if (cacheRecord != null) VoiceCacheDb.delete(cacheRecord)
                listener?.onFinished()
            }
            else -> listener?.onError(it)

        }
    }

    private fun reimportAudioFile(
        context: Context,
        listener: ImportListener?,
        it: AudioFile?
    ) {
        // The `!!` relies on loadAudioFile throwing rather than returning null. deleteSource
        // removes the file made by UriFiles.toFile after the copy, and isDirect skips the message
        // loadAudioFile already showed.
        importAudioFileWithProgress(context, it!!, listener, true, true)
    }

    private fun onImportError(listener: ImportListener?, it: Throwable) {
        // Handles parse failures only; the dialog opened by loadAudioFile is closed before the
        // listener hears of it.
        it.printStackTrace()
        dismissProgressDialog()
        listener?.onError(it)
    }

    private fun showMessage(context: Context, message: String) {
        // Only an Activity context shows anything; any other context returns without a message.
        when (context) {
            is Activity -> context.runOnUiThread {
                displayMessageOnUi(context, message)
            }
            else -> return
        }
    }

    /**
     * Runs on the UI thread. If any step fails, the reference is dropped so the next message
     * builds a new dialog.
     */
    private fun displayMessageOnUi(context: Context, msg: String) {
        try {
            val dialog = getProgressDialog(context)
            if (!dialog.isShowing) dialog.show()
            val txtMessage = dialog.findViewById<TextView>(IdRes.tvTitle)
            txtMessage.text = msg
        } catch (e: Exception) {
            progressDialog = null
        }
    }

    /**
     * Creation is double-checked under the object's lock, so concurrent first calls produce one
     * dialog.
     */
    private fun getProgressDialog(context: Context): ProgressDialog2 {
        if (progressDialog == null) {
            synchronized(this) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog2(context)
                }
            }
        }
        return progressDialog!!
    }

    /**
     * 复制音频文件到目标目录
     */
    private fun copyAudioFile(
        context: Context,
        newName: String,
        audioFile: AudioFile,
        deleteSource: Boolean
    ) {
        val fromPath = audioFile.path
        // The directory string is joined directly to newName, so any separator must already be
        // part of it.
        val destPath = FileStorage.getDestDir() + newName
        val listener: ImportProgressListener = ImportCallback(context)

        val src = File(fromPath)

        when {
            // Each failing check calls onError, which throws. Source deletion and the path change
            // below are then skipped.
            !src.exists() -> listener.onError("源文件不存在")
            !src.isFile -> listener.onError("源文件不是一个文件")
            !src.canRead() -> listener.onError("源文件不可读")
            else -> {
                var fis: FileInputStream? = null
                var fos: FileOutputStream? = null

                try {
                    fis = FileInputStream(src)
                    val dest = File(destPath)
                    // An existing file at the destination is truncated by FileOutputStream and
                    // overwritten.
                    if (!dest.exists()) dest.createNewFile()
                    fos = FileOutputStream(dest)

                    // The copy is done in 1024-byte chunks, and onStart fires only after both
                    // streams are open.
                    val buffer = ByteArray(1024)

                    listener.onStart()

                    while (true) {
                        val read = fis.read(buffer)
                        if (-1 == read) break
                        src.length()
                        fos.write(buffer, 0, read)
                    }

                    fis.close()
                    fos.flush()
                    fos.close()
                } finally {
                    fis?.close()
                    fos?.close()
                }

                // This is reached only after a complete copy; an IOException propagates past it
                // into the chain's error handler.
                listener.onGenerating()
            }
        }

        // Runs after a successful copy; the result of delete is not checked.
        if (deleteSource) {
            File(audioFile.path).delete()
        }

        // Later steps and the caller's AudioFile now point at the copy.
        audioFile.path = destPath
    }
}
