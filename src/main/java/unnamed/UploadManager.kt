/*
 * Keeps an in-memory queue of audio record uploads and relays chunked-upload events back to them.
 * A task enters pendingTasks through submitUpload (a new record, a fresh chunk-size plan and a
 * create call) or resumeUpload (a known db task id and a query of the stored upload). It moves to
 * activeTasks when the uploader reports activation, and it leaves both lists on success, failure
 * or cancellation. Events arrive either through a TaskListener bound to one task or through the
 * shared uploadListener, which finds tasks by id; both feed the same handlers. Activation, success
 * and failure are reported to AsrRecordManager as status 4, 2 and 5, and this object receives the
 * callbacks.
 */
package unnamed

import android.text.TextUtils
import ixbevio.AsrRecordManager
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import java.io.File
import kotlin.jvm.internal.Ref

object UploadManager: AsrTaskCallbacks {
    @JvmField
    val pendingTasks: MutableList<UploadTask> = mutableListOf()
    @JvmField
    val activeTasks: MutableList<UploadTask> = mutableListOf()

    /** Find a task by db task id. */
    fun findTask(taskId: Long): UploadTask? =
        activeTasks.firstOrNull { it.taskId == taskId }
            ?: pendingTasks.firstOrNull { it.taskId == taskId }
            ?: UploadTasks.queryTask(taskId)

    /**
     * Continue an upload by its db task id.
     */
    fun resumeUpload(dbTaskId: Long, data: ConvertRecordEntity, listener: UploadListener) {
        val filePath = data.voiceFilePath
        val recordId = data.id
        if (!fileExists(filePath)) {
            listener.onError(ErrorCodes.AUDIO_EXPIRED, "音频已失效")
            return
        }
        // Only in-memory tasks count as duplicates here; a task found in storage below is reused
        // instead.
        val task = findTaskById(dbTaskId)
        if (task != null) {
            listener.onError(ErrorCodes.TASK_EXISTS, "任务已存在")
            return
        }

        // A stored task keeps its identity but takes the record's current file type, app file id
        // and target language, and it gains the new listener.
        var uploadTask = UploadTasks.queryTask(dbTaskId)
        if (uploadTask == null) {
            uploadTask = createTask(dbTaskId, data, listener)
        } else {
            uploadTask.fileType = data.fileType.toString()
            uploadTask.appFileId = data.appFileID
            uploadTask.targetLan = data.targeLan
            uploadTask.addListener(listener)
        }
        pendingTasks.add(uploadTask)
        val chunker = Chunker.getInstance()
        val fileRef = Ref.ObjectRef<File>()
        fileRef.element = File(filePath)
        if (!fileRef.element.exists()) {
            uploadListener.onUploadFailed(ErrorCodes.AUDIO_EXPIRED, "", 0L)
            return
        }
        LogUtil.debug(chunker.tag, "continueUploadFile filePath:" + filePath + " taskId:" + dbTaskId)
        // Resumed uploads report through the shared uploadListener, so later events find this task
        // by dbTaskId in pendingTasks or activeTasks.
        Chunker.queryUploadTask(dbTaskId, Chunker.ResumeCallback(chunker, uploadListener, dbTaskId, fileRef))
    }

    fun cancelTask(taskId: Long) {
        val task = findTaskById(taskId)
        if (task != null) {
            // Clearing the listeners first means no callback for this task reaches the caller
            // after cancellation.
            task.listeners.clear()
            activeTasks.remove(task)
            pendingTasks.remove(task)
        }
        // Only the first uploader with this task id is cancelled. Its in-flight HTTP call, kept in
        // HttpManager.calls under its current upload url, is cancelled and removed from that map,
        // with any exception from cancel ignored, before the uploader itself is cancelled.
        for (uploader in Chunker.getInstance().uploaders) {
            if (uploader.mTaskId != taskId) {
                continue
            }
            LogUtil.debug(
                uploader.tag,
                "cancelRequest mTaskId:" + uploader.mTaskId + " mCurrentUploadUrl:" + uploader.mCurrentUploadUrl
            )
            val httpManager = HttpManager.getInstance()
            val url = uploader.mCurrentUploadUrl
            val call = httpManager.calls[url]
            if (call != null && !call.isCanceled()) {
                try {
                    call.cancel()
                } catch (e: Exception) {
                }
            }
            if (call != null) {
                httpManager.calls.remove(url)
            }
            uploader.cancel()
            break
        }
    }
    
    /**
     * Looks only in memory, active tasks first; unlike findTask, it never falls back to storage.
     */
    fun findTaskById(dbTaskId: Long): UploadTask? {
        return activeTasks.firstOrNull { it.taskId == dbTaskId }
            ?: pendingTasks.firstOrNull { it.taskId == dbTaskId }
    }

    fun parseRecordId(recordId: String): Long? {
        return UploadTasks.queryTaskId(recordId)
    }

    /**
     * Find a pending UploadTask whose taskId matches.
     */
    fun findPendingTask(taskId: Long): UploadTask? = pendingTasks.firstOrNull{ it.taskId == taskId}

    fun fileExists(path: String): Boolean = File(path).exists()

    /**
     * Upload record.
     *
     * Creates a new pending task for the record and starts uploading its audio file.
     */
    fun submitUpload(record: ConvertRecordEntity, listener: UploadListener) {
        val audioPath = record.voiceFilePath
        val recordId = record.id
        // A record without an id is dropped without notifying the listener.
        if (TextUtils.isEmpty(recordId)) return

        if (!fileExists(audioPath)) {
            listener.onError(ErrorCodes.AUDIO_EXPIRED, "音频已失效")
            return
        }
        // Only one active or pending task per record.
        val existingTask = activeTasks.firstOrNull { it.recordId == recordId }
            ?: pendingTasks.firstOrNull { it.recordId == recordId }
        if (existingTask != null) {
            listener.onError(ErrorCodes.TASK_EXISTS, "任务已存在")
            return
        }

        // Create and track a fresh UploadTask wrapper.
        val newTask = createTask(null, record, listener)
        pendingTasks.add(newTask)
        val chunker = Chunker.getInstance()
        val resultListener = TaskListener(newTask)
        // The file and the chunk size go into Ref holders that are shared with
        // Chunker.CreateCallback, so both sides work with the same holders.
        val fileRef = Ref.ObjectRef<File>()
        fileRef.element = File(audioPath)
        if (!fileRef.element.exists()) {
            resultListener.onUploadFailed(ErrorCodes.AUDIO_EXPIRED, "", 0L)
            return
        }

        val totalSize = FileUtils.fileSize(audioPath)
        var chunkSize = (chunker.config.minChunk * 1024.0 * 1024.0).toInt()
        val maxChunkBytes = (chunker.config.maxChunk * 1024.0 * 1024.0).toInt()
        // Minimum chunk below maxChunk, double it below twice maxChunk, otherwise five times.
        chunkSize = if (totalSize <= 0L) {
            chunkSize * 5
        } else if (totalSize < maxChunkBytes) {
            chunkSize
        } else if (totalSize < maxChunkBytes * 2) {
            chunkSize * 2
        } else {
            chunkSize * 5
        }
        val chunkSizeRef = Ref.IntRef()
        chunkSizeRef.element = chunkSize
        val chunkSizeMb = chunkSize * 1.0 / (1024 * 1024)
        // At least one part is requested even for an empty file, and flag is 1 only when the file
        // is larger than one chunk.
        val fileNum = Math.max(1, Math.ceil(totalSize * 1.0 / chunkSize).toInt())
        val flag = if (chunkSizeRef.element < totalSize) 1 else 0

        UploadApi.createUploadFile(
            chunkSizeMb,
            totalSize,
            fileNum,
            flag,
            "",
            fileRef.element.name,
            Chunker.CreateCallback(chunker, fileRef, chunkSizeRef, resultListener)
        )
    }

    private fun createTask(
        initialTaskId: Long?,
        record: ConvertRecordEntity,
        listener: UploadListener
    ): UploadTask {
        val task = UploadTask().apply {
            this.recordId = record.id
            this.taskId = initialTaskId
            this.fileType = record.fileType.toString()
            this.appFileId = record.appFileID
            this.targetLan = record.targeLan
            addListener(listener)
        }
        return task
    }

    /**
     * Marks the task as uploaded with the given file url, reports status 2 with that url
     * to the asr service and releases the task.
     */
    fun onFileUploaded(taskId: Long, uploadUrl: String) {
        // Ids not held in memory are ignored, so late events for cancelled or failed tasks do
        // nothing.
        val task = findTaskById(taskId) ?: return

        task.let {
            activeTasks.remove(it);
            pendingTasks.remove(it);
        }

        task.update()
        task.markUploaded(uploadUrl)
        val request = AsrRecordManager.buildRequest(task.recordId, 2, task.appFileId)
        request.setTaskId(taskId.toString())
        request.setPath(uploadUrl)
        request.setFileType(task.fileType)
        AsrRecordManager.uploadRecord(request, this)

        task.release()
    }

    /**
     * Propagate a progress update to the matching active task. Progress is only applied
     * when it is not below the previously stored value.
     */
    fun onChunkProgress(taskId: Long, progress: Long, total: Long) {
        // Only active tasks take progress. For example, with 500 bytes stored, a report of 400 is
        // neither applied nor posted, though update still runs.
        val task = activeTasks.firstOrNull { it.taskId == taskId } ?: return
            if (task.uploadByteCount <= progress) {
                task.uploadByteCount = progress
                task.totalByteCount = total
                task.post(UploadTask.ProgressNotifier(task))
            }
            task.update()
    }

    /**
     * Propagate a failure for the given taskId.
     *
     * taskId 0 fails and drops all pending tasks; otherwise only the matching task is
     * removed, status 5 is reported, and the task is released for the terminal codes.
     */
    fun onUploadFailed(taskId: Long, code: String, type: String) {
        // The bulk branch touches only pendingTasks: active tasks stay listed, and no status is
        // reported for any task.
        if (taskId == 0L) {
            pendingTasks.forEach { it.markFailed(code, type) }
            pendingTasks.clear()
        } else {
            val task = findTaskById(taskId) ?: return
            activeTasks.remove(task)
            pendingTasks.remove(task)
            task.markFailed(code, type)
            AsrRecordManager.uploadRecord(AsrRecordManager.buildRequest(task.recordId, 5, task.appFileId), this)

            // For other codes the task is removed from both lists but not released.
            if (code == ErrorCodes.UPLOAD_REJECTED || code == ErrorCodes.UPLOAD_ABORTED) {
                task.release()
            }
        }
    }

    /**
     * Move the task from pending to active, notify its listeners, and report status 4
     * when a targetLan is present.
     */
    fun activateTask(task: UploadTask?) {
        if (task == null) return
        pendingTasks.remove(task)
        activeTasks.add(task)
        for (listener in task.listeners) {
            // taskId must already be set here. TaskListener assigns it before calling this method,
            // and resumed tasks carry it from creation.
            listener.onReady(task.taskId!!)
        }
        if (task.targetLan != null) {
            val request = AsrRecordManager.buildRequest(task.recordId, 4, task.appFileId)
            request.setTargeLan(task.targetLan!!.toInt())
            request.setFileType(task.fileType)
            AsrRecordManager.uploadRecord(request, this)
        }
    }

    /**
     * Listener for resumed uploads; the pending task is looked up by its task id.
     */
    @JvmField
    val uploadListener: FileUploadCallback = object : FileUploadCallback {
        // Looks in pendingTasks only, so an id that is already active or unknown is passed on as
        // null and ignored.
        override fun onTaskActivated(taskId: Long) {
            activateTask(findPendingTask(taskId))
        }

        override fun onChunkProgress(taskId: Long, progress: Long, total: Long) {
            UploadManager.onChunkProgress(taskId, progress, total)
        }

        override fun onFileUploaded(taskId: Long, uploadUrl: String) {
            UploadManager.onFileUploaded(taskId, uploadUrl)
        }

        // Completion and file upload are handled alike; if both arrive, the second finds no task
        // and returns.
        override fun onUploadFinished(taskId: Long, uploadUrl: String) {
            UploadManager.onFileUploaded(taskId, uploadUrl)
        }

        override fun onUploadFailed(errCode: String, errMsg: String?, taskId: Long) {
            UploadManager.onUploadFailed(taskId, errCode, errMsg ?: "")
        }
    }


    /**
     * Bound to one fresh task from submitUpload, so activation can reach that task even though it
     * has no task id yet.
     */
    class TaskListener(val task: UploadTask) : FileUploadCallback {
        override fun onTaskActivated(taskId: Long) {
            // The id is stored before activateTask runs, because its onReady calls need it to be
            // non-null.
            task.taskId = taskId
            task.post(UploadTask.ResultNotifier(task))
            // Move the task from pending to active.
            unnamed.UploadManager.activateTask(task)
        }

        override fun onChunkProgress(taskId: Long, progress: Long, total: Long) {
            unnamed.UploadManager.onChunkProgress(taskId, progress, total)
        }

        override fun onFileUploaded(taskId: Long, uploadUrl: String) {
            unnamed.UploadManager.onFileUploaded(taskId, uploadUrl)
        }

        override fun onUploadFinished(taskId: Long, uploadUrl: String) {
            unnamed.UploadManager.onFileUploaded(taskId, uploadUrl)
        }

        override fun onUploadFailed(errCode: String, errMsg: String?, taskId: Long) {
            unnamed.UploadManager.onUploadFailed(taskId, errCode, errMsg ?: "")
        }

    }

    /**
     * AsrTaskCallbacks for the uploadRecord calls above; both methods pass the id on to
     * AsrRecordManager.
     */
    override fun onFailed(id: String) {
        AsrRecordManager.notifyCancel(id)
    }
    override fun onStatusChanged(id: String, status: Int) {
        AsrRecordManager.notifyStatus(id, status)
    }

}
