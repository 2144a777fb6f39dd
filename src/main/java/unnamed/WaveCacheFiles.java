package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wave cache of an audio file: one byte (peak amplitude, 0..127) per 10 ms, kept in the wave
 * folder under the file's appFileId. While decoding, the bytes go to a partial file in the temp
 * folder, which becomes the wave file when decoding ends, and is deleted when decoding fails.
 */
public final class WaveCacheFiles {
    private WaveCacheFiles() {
    }

    public static File getWaveFile(String audioPath, String appFileId) {
        return new File(FileStorage.getWaveDir(), appFileId + ".wave");
    }

    public static File getPcmFile(String audioPath, String appFileId) {
        return new File(FileStorage.getTempDir(), appFileId + ".wave.part");
    }

    /** Number of wave bytes of the whole file (one per 10 ms). */
    public static long getWaveLength(String audioPath) {
        return FileUtils.getDuration(audioPath) / 10;
    }

    /**
     * Decodes the audio on a new thread. Each block's wave bytes go to callback.onAudioData and
     * the partial file; at the end the wave file's path goes to callback.onResult.
     */
    public static void decode(final String audioPath, final String appFileId, final RecordCallback callback) {
        new Thread(() -> {
            File part = getPcmFile(audioPath, appFileId);
            File wave = getWaveFile(audioPath, appFileId);
            part.getParentFile().mkdirs();
            wave.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(part)) {
                decodeTo(audioPath, out, callback);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                part.delete();
                return;
            }
            if (part.renameTo(wave)) {
                callback.onResult(wave.getAbsolutePath());
            }
        }).start();
    }

    private static void decodeTo(String audioPath, OutputStream out, RecordCallback callback) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(audioPath);
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = f;
                break;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("no audio track: " + audioPath);
        }
        MediaCodec codec = null;
        boolean started = false;
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            started = true;
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Samples (of all channels) in 10 ms.
            int window = Math.max(1, format.getInteger(MediaFormat.KEY_SAMPLE_RATE) / 100 * channels);
            int count = 0;
            int peak = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex < 0) {
                    continue;
                }
                ByteBuffer pcm = codec.getOutputBuffer(outIndex);
                pcm.position(info.offset);
                pcm.limit(info.offset + info.size);
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                java.nio.ShortBuffer samples = pcm.order(ByteOrder.nativeOrder()).asShortBuffer();
                while (samples.hasRemaining()) {
                    peak = Math.max(peak, Math.abs((int) samples.get()));
                    if (++count == window) {
                        block.write(Math.min(127, peak >> 8));
                        count = 0;
                        peak = 0;
                    }
                }
                codec.releaseOutputBuffer(outIndex, false);
                if (block.size() > 0) {
                    out.write(block.toByteArray());
                    callback.onAudioData(block.toByteArray());
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } finally {
            if (started) {
                codec.stop();
            }
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }
}
