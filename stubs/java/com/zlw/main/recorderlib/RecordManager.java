/**
 * Stand-in for the zlw recorder library's RecordManager: records mono PCM from the microphone with
 * Android's AudioRecord on a thread, hands each chunk to the listener and writes the file as WAV
 * (PCM with a RIFF header; no MP3 encoder is served) at the given path.
 */
package com.zlw.main.recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordManager {
    public interface Listener {
        void onData(byte[] data);

        void onState(RecordState state);

        void onError(String error);
    }

    private final RecordConfig config = new RecordConfig();
    private volatile RecordState state = RecordState.IDLE;
    private Listener listener;
    private Thread thread;

    public RecordConfig getConfig() {
        return config;
    }

    public RecordState getState() {
        return state;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void start(String path) {
        if (state != RecordState.IDLE && state != RecordState.FINISH) {
            return;
        }
        setState(RecordState.RECORDING);
        thread = new Thread(() -> record(path), "RecordManager");
        thread.start();
    }

    public void pause() {
        if (state == RecordState.RECORDING) {
            setState(RecordState.PAUSE);
        }
    }

    public void resume() {
        if (state == RecordState.PAUSE) {
            setState(RecordState.RECORDING);
        }
    }

    /** Ends the recording; the thread finishes the file and reports FINISH, then IDLE. */
    public void stop() {
        if (state != RecordState.IDLE && state != RecordState.FINISH) {
            setState(RecordState.STOP);
        }
    }

    private void setState(RecordState newState) {
        state = newState;
        Listener l = listener;
        if (l != null) {
            l.onState(newState);
        }
    }

    private void record(String path) {
        int rate = config.getSampleRate();
        int encoding = config.getEncodingConfig();
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, encoding), 1280);
        AudioRecord audioRecord = null;
        try {
            // The file goes exactly where the caller's path says. The library's manager makes its
            // own file name inside the config's record directory.
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(new byte[44]);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, encoding, size);
                audioRecord.startRecording();
                byte[] buffer = new byte[size];
                long total = 0;
                while (state == RecordState.RECORDING || state == RecordState.PAUSE) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        Thread.sleep(20);
                        continue;
                    }
                    if (state != RecordState.RECORDING) {
                        continue;
                    }
                    byte[] chunk = java.util.Arrays.copyOf(buffer, read);
                    out.write(chunk);
                    total += read;
                    Listener l = listener;
                    if (l != null) {
                        l.onData(chunk);
                    }
                }
                // The config's format is never read, so a PCM or MP3 setting still gets this WAV
                // header. The library keeps raw PCM for PCM and encodes MP3 for MP3.
                writeWavHeader(out, total, rate, encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            Listener l = listener;
            if (l != null) {
                l.onError(e.getMessage());
            }
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        setState(RecordState.FINISH);
        setState(RecordState.IDLE);
    }

    private static void writeWavHeader(RandomAccessFile out, long dataLength, int rate, int bits) throws IOException {
        int blockAlign = bits / 8;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * blockAlign));
        out.writeShort(Short.reverseBytes((short) blockAlign));
        out.writeShort(Short.reverseBytes((short) bits));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
    }
}
