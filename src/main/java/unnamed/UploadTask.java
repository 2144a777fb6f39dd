package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chunked upload of one record's audio file as {@link UploadManager} keeps it: the record,
 * the file server's task id (null until the server took the task), the bytes sent, and the
 * listeners of the screens that watch it. Stored by {@link UploadTasks} so that an interrupted
 * upload can be resumed; the listeners are not stored.
 */
public class UploadTask {
    private String recordId;
    private Long taskId;
    private String fileType;
    private String appFileId;
    private String targetLan;
    private long uploadByteCount;
    private long totalByteCount;

    public final transient List<UploadListener> listeners = new CopyOnWriteArrayList<>();

    private static final MainHandler HANDLER = new MainHandler();

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public String getTargetLan() {
        return targetLan;
    }

    public void setTargetLan(String targetLan) {
        this.targetLan = targetLan;
    }

    public long getUploadByteCount() {
        return uploadByteCount;
    }

    public void setUploadByteCount(long uploadByteCount) {
        this.uploadByteCount = uploadByteCount;
    }

    public long getTotalByteCount() {
        return totalByteCount;
    }

    public void setTotalByteCount(long totalByteCount) {
        this.totalByteCount = totalByteCount;
    }

    public void addListener(UploadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Stores the task as it is now. */
    public void update() {
        UploadTasks.save(this);
    }

    public void markUploaded(String url) {
        post(new CompleteNotifier(this, url));
    }

    public void markFailed(String code, String msg) {
        post(new ErrorNotifier(this, code, msg));
    }

    /** The task is over: it leaves the store and keeps no listeners. */
    public void release() {
        UploadTasks.delete(this);
        listeners.clear();
    }

    /** Runs the notifier on the main thread. */
    public void post(Runnable notifier) {
        HANDLER.post(notifier);
    }

    /**
     * Each notifier takes the listeners (and values) when it is made, so a task released right
     * after still tells the screens that were watching it.
     */
    private abstract static class Notifier implements Runnable {
        final List<UploadListener> listeners;

        Notifier(UploadTask task) {
            listeners = new ArrayList<>(task.listeners);
        }
    }

    /** Tells the listeners the bytes sent so far. */
    public static class ProgressNotifier extends Notifier {
        private final long progress;
        private final long total;

        public ProgressNotifier(UploadTask task) {
            super(task);
            progress = task.uploadByteCount;
            total = task.totalByteCount;
        }

        @Override
        public void run() {
            for (UploadListener listener : listeners) {
                listener.onProgress(progress, total);
            }
        }
    }

    /**
     * The server took the task: it is stored with its task id, so that the record's upload can be
     * found (and resumed) from now on.
     */
    public static class ResultNotifier implements Runnable {
        private final UploadTask task;

        public ResultNotifier(UploadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.update();
        }
    }

    private static class CompleteNotifier extends Notifier {
        private final String url;

        CompleteNotifier(UploadTask task, String url) {
            super(task);
            this.url = url;
        }

        @Override
        public void run() {
            for (UploadListener listener : listeners) {
                listener.onComplete(url);
            }
        }
    }

    private static class ErrorNotifier extends Notifier {
        private final String code;
        private final String msg;

        ErrorNotifier(UploadTask task, String code, String msg) {
            super(task);
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void run() {
            for (UploadListener listener : listeners) {
                listener.onError(code, msg);
            }
        }
    }
}
