package unnamed;

import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads of recorded files to the file server (multipart POST to the given URL), with their
 * progress by record id and by URL, and the record requests that follow an upload.
 */
public class UploadManager2 {
    /** One upload: its URL, whether it ended, and the percent sent. */
    public static class Task {
        public final String id;
        public final String url;
        public volatile boolean isFinished;
        public volatile int progress;

        Task(String id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    public static Task getTaskById(String id) {
        return id == null ? null : TASKS.get(id);
    }

    public static Task getTaskByUrl(String url) {
        for (Task task : TASKS.values()) {
            if (task.url.equals(url)) {
                return task;
            }
        }
        return null;
    }

    public static boolean isUploading(String id) {
        Task task = getTaskById(id);
        return task != null && !task.isFinished;
    }

    /** Uploads file for the record id; the listener gets the stored file (UploadFileEntity). */
    public static void upload(String id, String url, File file, EmptyListener<?> listener) {
        Task task = new Task(id, url);
        TASKS.put(id, task);
        RequestBody body = new ProgressBody(file, task);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        RecordAudioApi.send(ApiClient.getService().uploadFile(url, part)
                .doFinally(() -> task.isFinished = true), listener, null);
    }

    /** Sends the record's state after its upload (updateConvertVoice). */
    public static void submit(RecordAudioRequest request, EmptyListener<?> listener) {
        RecordAudioApi.send(ApiClient.getService().updateConvertVoice(RecordAudioApi.json(request)), listener, null);
    }

    /** Creates the record of an uploaded file (saveVoice); the listener gets its id. */
    public static void addVoice(RecordAudioRequest request, EmptyListener<?> listener) {
        RecordAudioApi.send(ApiClient.getService().saveVoiceNew(RecordAudioApi.json(request)), listener, null);
    }

    /** The file's bytes, counting the percent sent into the task. */
    private static final class ProgressBody extends RequestBody {
        private final File file;
        private final Task task;

        ProgressBody(File file, Task task) {
            this.file = file;
            this.task = task;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = Math.max(1, file.length());
            long sent = 0;
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    sent += read;
                    task.progress = (int) (sent * 100 / total);
                }
            }
        }
    }
}
