/*
 * Uploads a file in chunks, one after another. start sends the chunk at the current offset. Each
 * accepted response moves offset by that chunk's length and sends the next chunk, until offset
 * reaches the file length and the server's file URL goes to the callback. Only one chunk is on its
 * way at a time, because the next is sent only from the previous response. A missing file, a
 * rejected or failed chunk, or a cancel removes the uploader from Chunker's list and reports
 * onUploadFailed; a finished upload removes it too.
 */
package unnamed;

import android.os.SystemClock;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one file to a chunked upload task of the file server, one chunk after the other from the
 * given byte on (multipart part "file" to xhdjzq-mdc/chunkFile/uploadChunk?taskId=&offset=); the
 * server answers each chunk with the task's state, and with the file's URL once it has it all.
 */
public class ChunkUploader {
    public final String tag = "ChunkUploader";
    public final long mTaskId;
    /** URL of the chunk on its way (its call is in {@link HttpManager#calls}). */
    public String mCurrentUploadUrl;

    private final File file;
    private final long chunkSize;
    private final long total;
    private final FileUploadCallback callback;
    /**
     * Next byte to send; it grows only after the server accepts a chunk.
     */
    private long offset;
    private volatile boolean cancelled;

    /**
     * Offset at construction, so the speed estimate counts only bytes this uploader sent, not
     * those a resumed task already had on the server.
     */
    private final long startOffset;
    private final long startTime = SystemClock.elapsedRealtime();

    ChunkUploader(long taskId, File file, long chunkSize, long offset, FileUploadCallback callback) {
        this.mTaskId = taskId;
        this.file = file;
        this.chunkSize = chunkSize;
        this.total = file.length();
        this.offset = offset;
        this.startOffset = offset;
        this.callback = callback;
    }

    void start() {
        sendNext();
    }

    /** Stops after the chunk on its way; nothing more is sent. */
    public void cancel() {
        // The flag is read only when the chunk's response or failure arrives; the request itself
        // is not stopped.
        cancelled = true;
        Chunker.getInstance().uploaders.remove(this);
    }

    long getRemainingSeconds() {
        long sent = offset - startOffset;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        if (sent <= 0 || elapsed <= 0) {
            return 0L;
        }
        // Multiplying before dividing keeps precision. With 4 MB sent in 8000 ms and 6 MB left, 6
        // MB * 8000 / 4 MB / 1000 = 12 seconds.
        return (total - offset) * elapsed / sent / 1000L;
    }

    private void fail(String code, String msg) {
        Chunker.getInstance().uploaders.remove(this);
        callback.onUploadFailed(code, msg, mTaskId);
    }

    private void sendNext() {
        if (!file.exists()) {
            fail(ErrorCodes.AUDIO_EXPIRED, "音频已失效");
            return;
        }
        // The last chunk is shorter: a 25 MB file in 10 MB chunks goes up as 10, 10 and 5 MB.
        final long length = Math.min(chunkSize, total - offset);
        mCurrentUploadUrl = HostConfig.baseUrl + "xhdjzq-mdc/chunkFile/uploadChunk?taskId=" + mTaskId + "&offset=" + offset;
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), new ChunkBody(file, offset, length));
        HttpManager.getInstance().upload(mCurrentUploadUrl, Collections.singletonList(part), new Callback<HttpResultEntity<UploadTaskInfo>>() {
            @Override
            public void onResponse(Call<HttpResultEntity<UploadTaskInfo>> call, Response<HttpResultEntity<UploadTaskInfo>> response) {
                // A cancelled upload is reported as aborted even if the server accepted this
                // chunk, and nothing more is sent.
                if (cancelled) {
                    fail(ErrorCodes.UPLOAD_ABORTED, "cancelled");
                    return;
                }
                HttpResultEntity<UploadTaskInfo> body = response.body();
                if (body == null || !"200".equals(body.getCode())) {
                    fail(ErrorCodes.UPLOAD_REJECTED, body != null ? body.getMessage() : response.message());
                    return;
                }
                // Offset moves only here, so a failed chunk leaves it at that chunk's start.
                offset += length;
                callback.onChunkProgress(mTaskId, offset, total);
                if (offset < total) {
                    sendNext();
                    return;
                }
                // The file URL is read only from the response to the last chunk.
                UploadTaskInfo info = body.getResult();
                if (info == null || info.getFileUrl() == null) {
                    fail(ErrorCodes.UPLOAD_REJECTED, "no file url");
                    return;
                }
                Chunker.getInstance().uploaders.remove(ChunkUploader.this);
                LogUtil.debug(tag, "uploaded taskId:" + mTaskId + " url:" + info.getFileUrl());
                callback.onFileUploaded(mTaskId, info.getFileUrl());
            }

            @Override
            public void onFailure(Call<HttpResultEntity<UploadTaskInfo>> call, Throwable t) {
                fail(cancelled ? ErrorCodes.UPLOAD_ABORTED : ErrorCodes.NETWORK_ERROR, t.getMessage());
            }
        });
    }

    /** The bytes [offset, offset + length) of the file, read as they are sent. */
    private static final class ChunkBody extends RequestBody {
        private final File file;
        private final long offset;
        private final long length;

        ChunkBody(File file, long offset, long length) {
            this.file = file;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each writeTo call opens the file anew and seeks to offset, so every write of this
            // body reads the same bytes.
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offset);
                byte[] buffer = new byte[8192];
                long left = length;
                while (left > 0) {
                    // Reads no more than the bytes still owed, so the body stops at offset +
                    // length; the int cast cannot overflow because the minimum is at most 8192.
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    // A file shorter than expected ends the body with EOFException instead of
                    // sending fewer bytes than contentLength promised.
                    if (n < 0) {
                        throw new EOFException();
                    }
                    sink.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
    }
}
