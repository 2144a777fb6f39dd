package unnamed;

import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Ref;

/**
 * Chunked uploads of audio files to the file server: a task is created on the server
 * ({@link UploadApi#createUploadFile}), then a {@link ChunkUploader} sends the file chunk by chunk;
 * an interrupted task is looked up on the server and resumed from the bytes it has.
 */
public class Chunker {
    private static final Chunker INSTANCE = new Chunker();

    public final String tag = "Chunker";
    public final Config config = new Config();
    /** The uploads running now. */
    public final List<ChunkUploader> uploaders = new CopyOnWriteArrayList<>();

    public static Chunker getInstance() {
        return INSTANCE;
    }

    /** Chunk sizes in MB. */
    public static class Config {
        public int minChunk = 1;
        public int maxChunk = 10;
    }

    /** What the file server has of the task (getUploadTaskProgress). */
    public static void queryUploadTask(long taskId, ApiCallback callback) {
        EventBus3.call(ApiService.get().getUploadTaskProgress(taskId), callback);
    }

    /** Seconds the task's upload still needs at the speed it has had; 0 while that is not known. */
    public long getRemainingSeconds(long taskId) {
        for (ChunkUploader uploader : uploaders) {
            if (uploader.mTaskId == taskId) {
                return uploader.getRemainingSeconds();
            }
        }
        return 0L;
    }

    void start(ChunkUploader uploader) {
        uploaders.add(uploader);
        uploader.start();
    }

    /** Answer of the task creation: the chunks of the file go up from the start. */
    public static class CreateCallback implements ApiCallback {
        private final Chunker chunker;
        private final Ref.ObjectRef<File> fileRef;
        private final Ref.IntRef chunkSizeRef;
        private final FileUploadCallback callback;

        public CreateCallback(Chunker chunker, Ref.ObjectRef<File> fileRef, Ref.IntRef chunkSizeRef, FileUploadCallback callback) {
            this.chunker = chunker;
            this.fileRef = fileRef;
            this.chunkSizeRef = chunkSizeRef;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            UploadTaskInfo info = (UploadTaskInfo) result;
            if (info == null || info.getTaskId() == null) {
                callback.onUploadFailed(ErrorCodes.UPLOAD_REJECTED, "no upload task", 0L);
                return;
            }
            long taskId = info.getTaskId();
            LogUtil.debug(chunker.tag, "createUploadFile taskId:" + taskId + " file:" + fileRef.element);
            callback.onTaskActivated(taskId);
            chunker.start(new ChunkUploader(taskId, fileRef.element, chunkSizeRef.element, 0L, callback));
        }

        @Override
        public void onError(String msg) {
            callback.onUploadFailed(ErrorCodes.UPLOAD_REJECTED, msg, 0L);
        }
    }

    /**
     * Answer of the task lookup: a task the server has complete is finished, otherwise the rest of
     * the file goes up from the bytes the server has, in chunks of the minimum size.
     */
    public static class ResumeCallback implements ApiCallback {
        private final Chunker chunker;
        private final FileUploadCallback callback;
        private final long taskId;
        private final Ref.ObjectRef<File> fileRef;

        public ResumeCallback(Chunker chunker, FileUploadCallback callback, long taskId, Ref.ObjectRef<File> fileRef) {
            this.chunker = chunker;
            this.callback = callback;
            this.taskId = taskId;
            this.fileRef = fileRef;
        }

        @Override
        public void onSuccess(Object result) {
            UploadTaskInfo info = (UploadTaskInfo) result;
            if (info == null) {
                callback.onUploadFailed(ErrorCodes.UPLOAD_REJECTED, "no upload task", taskId);
                return;
            }
            if (info.getFileUrl() != null && !info.getFileUrl().isEmpty()) {
                callback.onUploadFinished(taskId, info.getFileUrl());
                return;
            }
            LogUtil.debug(chunker.tag, "resume taskId:" + taskId + " from byte " + info.getProgress());
            callback.onTaskActivated(taskId);
            int chunkSize = chunker.config.minChunk * 1024 * 1024;
            chunker.start(new ChunkUploader(taskId, fileRef.element, chunkSize, info.getProgress(), callback));
        }

        @Override
        public void onError(String msg) {
            callback.onUploadFailed(ErrorCodes.NETWORK_ERROR, msg, taskId);
        }
    }
}
