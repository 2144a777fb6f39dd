/*
 * Streams microphone audio to a speech recognition service over a WebSocket and passes results to
 * an AstListener, with all state held in static fields. start3 opens a 16 kHz AudioRecord and runs
 * recordLoop on a new thread, which copies PCM bytes into the shared audioQueue while recordState
 * is RECORDING. In parallel, connectToAst fetches configuration through AstConfig, then builds and
 * connects an AstSocket whose headers are signed in createWebSocket. When that socket opens it
 * starts sendLoop, which drains audioQueue in chunks of up to 2048 bytes, sends each as a JSON
 * IstReq frame and ends with an endFlag frame. pause stops recording and sending, and the session
 * then ends on the server's end flag or on the delayed endRunnable; release tears everything down.
 */
package unnamed;

import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.Aiist;
import com.evledex.asrsdk.bean.IstReq;
import com.evledex.asrsdk.bean.ast.HotWordResult;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;

public final class AstRecognizer {
    public static final AstRecognizer INSTANCE = new AstRecognizer();
    /**
     * Both handlers use the no-argument constructor, so they bind to the looper of the thread that
     * first loads this class. mainHandler runs reconnectRunnable and delayHandler runs
     * endRunnable.
     */
    public static final Handler mainHandler = new Handler();
    public static final Handler delayHandler = new Handler();
    public static AudioRecord audioRecord;
    public static final Runnable recordRunnable = () -> recordLoop();
    public static Runnable astRunnable = () -> sendLoop();
    public static final Runnable endRunnable = () -> onEndDelayed();
    public static WebSocketClient webSocketClient;
    public static Thread sendThread;
    /**
     * Counts connectToAst attempts since the last start3 or release; once it reaches 2, further
     * attempts only report onFailure.
     */
    public static int connectRetries;
    public static boolean started;
    /**
     * Set true by AstSocket.onOpen through startSending and false by pause and release; sendLoop
     * keeps running only while it is true.
     */
    public static boolean sending;
    public static AstListener listener;
    public static HotWordResult hotWordResult;
    public static String language = "cn";
    /**
     * Stamped when a configuration fetch succeeds; reconnect waits until more than 1000 ms have
     * passed since then.
     */
    public static long lastTime;
    public static final Gson gson = new Gson();
    /**
     * Volatile because pause and release write it on the caller's thread while recordLoop polls it
     * on its own thread to decide when to stop.
     */
    public static volatile RecordHelper.RecordState recordState = RecordHelper.RecordState.FINISH;

    /**
     * Filled by AstSocket.onMessage and emptied only by release, so results from several sessions
     * add up until then.
     */
    public static final List<Aiist> results = new ArrayList<>();
    /**
     * Holds at most 512 * 1024 = 524288 bytes, which at 16000 samples/s of 2-byte samples (32000
     * bytes/s) is about 16.4 seconds of audio.
     */
    public static final ArrayBlockingQueue<Byte> audioQueue = new ArrayBlockingQueue<>(512 * 1024);
    /**
     * True from start3 until onEnd has been delivered once, either by onEndDelayed or by AstSocket
     * on the server's end flag; each path checks it so that onEnd fires only once per session.
     */
    public static boolean endPending = true;

    /**
     * Reposts itself every 1000 ms on mainHandler from the time start3 posts it until the next
     * start3 or release removes it.
     */
    public static final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (getWebSocketClient() != null && !getWebSocketClient().isClosed()) {
                // only queries the closing state, the result is not used
                getWebSocketClient().isClosing();
            }
            getMainHandler().postDelayed(this, 1000);
        }
    };

    private AstRecognizer() {
    }

    /**
     * Registers HotWordCallback under key "1" with EventBus3 so hot words reach setHotWordResult,
     * loads AstConfig and stores the listener; call it before start3.
     */
    public static void init(AstListener astListener) {
        EventBus3.register("1", new HotWordCallback());
        AstConfig.load();
        listener = astListener;
    }

    public static void setHotWordResult(HotWordResult result) {
        hotWordResult = result;
    }

    public static void setListener(AstListener astListener) {
        listener = astListener;
    }

    /**
     * Only changes the setting read by the next createWebSocket; an AstSocket that is already open
     * keeps the language it captured.
     */
    public static void useChinese() {
        if ("cn".equals(language)) {
            return;
        }
        language = "cn";
    }

    public static void useEnglish() {
        if ("en".equals(language)) {
            return;
        }
        language = "en";
    }

    /**
     * Starts a session, and may be called again after pause. It resets the retry count and end
     * state, starts a recording thread unless one is already recording, then connects; audio piles
     * up in audioQueue until the socket opens.
     */
    public static void start3() {
        Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener start<------> time <------>" + System.currentTimeMillis() + "<------>");
        Log.i("TAG", "onMessage:------>mAstServiceListener start<------>");
        if (audioRecord == null) {
            // Source 1 is the microphone, 16 is mono input and 2 is 16-bit PCM, at 16000 Hz. The
            // AudioRecord is recreated here because recordLoop and release set it to null when
            // they finish.
            audioRecord = new AudioRecord(1, 16000, 16, 2, getBufferSize());
        }
        connectRetries = 0;
        // Removing a pending endRunnable keeps an end check from the previous session from firing
        // onEnd for this new one.
        endPending = true;
        getMainHandler().removeCallbacks(reconnectRunnable);
        getDelayHandler().removeCallbacks(getEndRunnable());
        // Avoids a second recording thread when one is still filling audioQueue.
        if (getRecordState() != RecordHelper.RecordState.RECORDING) {
            new Thread(recordRunnable).start();
        }
        connectToAst();
        getMainHandler().postDelayed(reconnectRunnable, 1000L);
    }

    /**
     * recordLoop sees PAUSE and exits, releasing the AudioRecord and posting endRunnable 500 ms
     * later; sendLoop stops after its current pass and sends the end frame if the socket is still
     * open.
     */
    public static void pause() {
        sending = false;
        recordState = RecordHelper.RecordState.PAUSE;
        Log.i("TAG", "onMessage:------>mAstServiceListener stop----->");
    }

    /**
     * State is cleared first so both loops stop. close(1008) uses the one code AstSocket.onClose
     * does not reconnect on, and clearing webSocketClient afterwards makes sendLoop break.
     */
    public static void release() {
        Log.i("TAG", "onMessage:------>mAstServiceListener release<------>");
        sending = false;
        started = false;
        connectRetries = 0;
        recordState = RecordHelper.RecordState.FINISH;
        sendThread = null;
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = null;
        getMainHandler().removeCallbacks(reconnectRunnable);
        if (getWebSocketClient() != null) {
            getWebSocketClient().close(1008);
        }
        webSocketClient = null;
        getResults().clear();
        audioQueue.clear();
        Log.i("TAG", "onMessage:------>mAstServiceListener release <------>end");
    }

    /**
     * Called from AstSocket.onClose. It does nothing unless recording is in progress and the
     * current client is missing, closing or closed.
     */
    public static void reconnect() {
        Log.i("TAG", "onMessage:------>mAstServiceListener reconnect<------> mRecordState<------>" + recordState + " <------> connectToAstWebSocket<------> " + connectRetries);
        if (recordState == RecordHelper.RecordState.RECORDING) {
            if (webSocketClient != null && !webSocketClient.isClosed() && !webSocketClient.isClosing()) {
                return;
            }
            // If lastTime is t, a call at t + 800 ms does nothing, while a call at t + 1200 ms
            // reconnects.
            if (System.currentTimeMillis() - lastTime > 1000L) {
                connectToAst();
            }
        }
    }

    public static void connectToAst() {
        Log.i("TAG", "onMessage:------>mAstServiceListener connectToAstWebSocket<------> " + connectRetries);
        // Example: start3 resets the count to 0, the first connect raises it to 1, one reconnect
        // raises it to 2, and a third attempt reports onFailure without connecting.
        if (connectRetries >= 2) {
            if (listener != null) {
                listener.onFailure();
                return;
            }
            return;
        }
        connectRetries++;
        if (listener != null) {
            listener.onConnecting();
        }
        // onError is the error path and onStop success.
        AstConfig.fetch(new EmptyListener<String>() {
            @Override
            public void onError(String str) {
                Log.i("TAG", "onMessage:------>mAstServiceListener connectToAstWebSocket<------>onError<------>");
                if (getListener() != null) {
                    getListener().onConnectError();
                }
            }

            @Override
            public void onStop() {
                Log.i("TAG", "onMessage:------>mAstServiceListener connectToAstWebSocket<------>onComplete<------>");
                // Stamping lastTime here gives reconnect its throttle window.
                setLastTime(System.currentTimeMillis());
                setWebSocketClient(null);
                // createWebSocket also stores the new client in webSocketClient itself, so the
                // field points at it before connect() is called.
                setWebSocketClient(createWebSocket());
                if (getListener() != null) {
                    getListener().onConnected();
                }
                if (getWebSocketClient() != null) {
                    getWebSocketClient().connect();
                }
            }
        });
    }

    /**
     * Chooses the Chinese or English credentials from the current language and builds an AstSocket
     * whose handshake carries the encoded parameters, the current time and a checksum over both.
     */
    public static WebSocketClient createWebSocket() {
        String baseAppId = AstConfig.BASE_APP_ID;
        String baseSecret = AstConfig.BASE_SECRET;
        String baseUrl = AstConfig.BASE_URL;
        String basePadKey = AstConfig.BASE_PAD_KEY;
        if ("en".equals(language)) {
            baseAppId = AstConfig.BASE_APP_ID_EN;
            baseSecret = AstConfig.BASE_SECRET_EN;
            baseUrl = AstConfig.BASE_URL_EN;
            basePadKey = AstConfig.BASE_PAD_KEY_EN;
        }
        WebSocketClient client = new AstSocket(URI.create(baseUrl), new Draft_6455());
        setWebSocketClient(client);
        Log.i("TAG", "onMessage:------>mAstServiceListener mWebSocketClient.run<------><------");
        // Right-pads the key with '0' to at least 24 characters; for example a 20-character key
        // gets four zeros.
        while (basePadKey.length() < 24) {
            basePadKey = basePadKey + "0";
        }
        // Unix time in seconds, which is also part of the checksum input.
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        // csid joins the app id, the padded key and a random UUID's 32 hex digits with the dashes
        // removed.
        String csid = baseAppId + basePadKey + UUID.randomUUID().toString().replace("-", "");
        String encodeParam = AppUtils.encodeParam("{\"appid\":\"" + baseAppId + "\",\"csid\":\"" + csid + "\"}");
        StringBuilder sb = new StringBuilder();
        sb.append(baseSecret);
        sb.append(timestamp);
        sb.append(encodeParam);
        // The checksum covers secret + timestamp + encoded parameters in that order, so
        // X-Server-Param and X-CurTime must carry the same values that were hashed.
        String checkSum = AppUtils.checksum(sb.toString());
        client.addHeader("X-Server-Param", encodeParam);
        client.addHeader("X-CheckSum", checkSum);
        client.addHeader("X-CurTime", timestamp);
        // Returns the static field, which setWebSocketClient above set to this new client.
        return webSocketClient;
    }

    /**
     * Builds the first frame sent on open: endFlag false, empty samples and the session
     * parameters.
     */
    public static String start2Json() {
        IstReq istReq = new IstReq();
        istReq.setEndFlag(false);
        istReq.setSamples("");
        Map<String, String> sessionParam = new HashMap<>();
        sessionParam.put("aue", "raw");
        sessionParam.put("rst", "json");
        sessionParam.put("bos", "15000");
        sessionParam.put("dwa", "wpgs");
        if (hotWordResult != null && hotWordResult.getWords() != null) {
            String words = hotWordResult.getWords();
            // Example: hot words " alpha,beta " become "alpha;beta".
            sessionParam.put("hotword", kotlin.text.StringsKt.trim((CharSequence) words).toString().replace(",", ";"));
        }
        istReq.setSessionParam(sessionParam);
        return gson.toJson(istReq);
    }

    /**
     * Used both to size the AudioRecord and as the chunk size of each read in recordLoop.
     */
    public static int getBufferSize() {
        return AudioRecord.getMinBufferSize(16000, 16, 2);
    }

    public static void startSending() {
        sending = true;
    }

    /**
     * Runs on its own thread from start3 and copies every chunk read from the microphone into
     * audioQueue until recordState leaves RECORDING.
     */
    public static void recordLoop() {
        if (audioRecord == null) {
            return;
        }
        Log.i("TAG", "onMessage:------>mRecordRunnable mRecordState<------>" + recordState + "<------ 111");
        try {
            audioRecord.startRecording();
            int bufferSize = getBufferSize();
            byte[] buffer = new byte[bufferSize];
            // AstSocket.onOpen only starts streaming once this state is set.
            recordState = RecordHelper.RecordState.RECORDING;
            while (recordState == RecordHelper.RecordState.RECORDING) {
                AudioRecord recorder = audioRecord;
                if (recorder == null) {
                    Log.i("TAG", "onMessage:------> release mAudioRecord == null mAudioRecord 这里报空啦!!!<------>");
                } else {
                    // Negative results are AudioRecord error codes and are skipped.
                    int read = recorder.read(buffer, 0, bufferSize);
                    if (read >= 0) {
                        byte[] data = new byte[read];
                        for (int i = 0; i < read; i++) {
                            if (i < bufferSize) {
                                data[i] = buffer[i];
                            }
                        }
                        if (!(data.length == 0)) {
                            // Bytes go in one at a time. When the queue is full, each new byte
                            // evicts the oldest one, so the queue keeps the most recent 524288
                            // bytes.
                            for (int i = 0; i < read; i++) {
                                // when the queue is full the oldest byte is dropped
                                if (!audioQueue.offer(Byte.valueOf(data[i]))) {
                                    audioQueue.poll();
                                    audioQueue.offer(Byte.valueOf(data[i]));
                                }
                            }
                        }
                    }
                }
            }
            Log.i("TAG", "onMessage:------>mRecordRunnable mRecordState<------>" + recordState + "<------ 222");
            if (audioRecord != null) {
                audioRecord.release();
            }
            audioRecord = null;
            // A fallback end: if the server's end flag has not cleared endPending within 500 ms of
            // recording stopping, onEndDelayed reports onEnd.
            getDelayHandler().postDelayed(getEndRunnable(), 500L);
            Log.i("TAG", "onMessage:------>mRecordRunnable mRecordState<------>" + recordState + "<------ 333");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread AstSocket.onOpen starts. Each pass takes up to 2048 queued bytes, sends
     * them as one frame if the socket is open, then sleeps 40 ms.
     */
    public static void sendLoop() {
        while (sending) {
            byte[] buffer = new byte[2048];
            int i = 0;
            while (true) {
                Byte poll = audioQueue.poll();
                if (poll == null) {
                    break;
                }
                int next = i + 1;
                buffer[i] = poll.byteValue();
                i = next;
                // Stops at 2048 bytes, which is 1024 samples or 64 ms of audio; a shorter chunk is
                // sent when the queue runs dry.
                if (i > 2047) {
                    break;
                }
            }
            byte[] bufferf = new byte[i];
            for (int j = 0; j < i; j++) {
                bufferf[j] = buffer[j];
            }

            if (!(bufferf.length == 0)) {
                if (getWebSocketClient() != null) {
                    if (!getWebSocketClient().isClosed()) {
                        if (!getWebSocketClient().isClosing()) {
                            try {
                                if (getWebSocketClient() != null) {
                                    IstReq istReq = new IstReq();
                                    istReq.setEndFlag(false);
                                    // Each audio frame carries only aue and rst; the hot word and
                                    // other parameters go only in the start frame.
                                    istReq.setSamples(AppUtils.encodeAudio(Arrays.copyOf(bufferf, bufferf.length)));
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("aue", "raw");
                                    hashMap.put("rst", "json");
                                    istReq.setSessionParam(hashMap);
                                    getWebSocketClient().send(gson.toJson(istReq));
                                }
                                Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener fireData --->send buffer2json<------> time<------>" + System.currentTimeMillis() + "<------>");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            try {
                // Up to 2048 bytes every 40 ms is about 51200 bytes/s, above the 32000 bytes/s the
                // recorder produces, so the queue drains while the socket stays open.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The loop also ends as soon as the client is gone, closing or closed; the outer
            // condition ends it after the pass in which sending is seen false.
            if (getWebSocketClient() == null) {
                break;
            }
            if (getWebSocketClient().isClosing()) {
                break;
            }
            if (getWebSocketClient().isClosed()) {
                break;
            } else if (audioQueue.isEmpty() && !sending) {
                break;
            }
        }
        // Sends the endFlag frame so the server finishes the utterance, but only if the socket is
        // still open.
        if (getWebSocketClient() != null) {
            if (!getWebSocketClient().isClosed()) {
                if (!getWebSocketClient().isClosing()) {
                    try {
                        if (getWebSocketClient() != null) {
                            Log.i("TAG", "onMessage:------>end2Json<------>");
                            IstReq istReq = new IstReq();
                            istReq.setEndFlag(true);
                            istReq.setSamples("");
                            getWebSocketClient().send(gson.toJson(istReq));
                        }
                        Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener end<------> send(end2Json()) <------> time<------>" + System.currentTimeMillis() + "<------>");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cleared so the next AstSocket.onOpen starts a fresh send thread.
        sendThread = null;
    }

    public static Thread getSendThread() {
        return sendThread;
    }

    public static void setSendThread(Thread thread) {
        sendThread = thread;
    }

    public static Runnable getAstRunnable() {
        return astRunnable;
    }

    public static Handler getDelayHandler() {
        return delayHandler;
    }

    public static Runnable getEndRunnable() {
        return endRunnable;
    }

    /**
     * Runs from delayHandler 500 ms after recording stops or after a message arrives while paused.
     * It reports onEnd only if AstSocket has not already done so.
     */
    public static void onEndDelayed() {
        if (endPending) {
            Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onMessage<------> end被动结束 <------> time<------>" + System.currentTimeMillis() + "<------>");
            Log.i("TAG", "onMessage:------>mAstServiceListener<----- onReceiveAstResultEnd<------> getMainLooper");
            if (listener != null) {
                listener.onEnd();
            }
            endPending = false;
        }
    }

    public static WebSocketClient getWebSocketClient() {
        return webSocketClient;
    }

    public static void setWebSocketClient(WebSocketClient client) {
        webSocketClient = client;
    }

    public static void markStarted() {
        started = true;
    }

    public static AstListener getListener() {
        return listener;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String str) {
        language = str;
    }

    /**
     * Returns endPending, which is true until onEnd has been delivered for the current session.
     */
    public static boolean isRunning() {
        return endPending;
    }

    public static void clearEndPending() {
        endPending = false;
    }

    public static RecordHelper.RecordState getRecordState() {
        return recordState;
    }

    public static void setLastTime(long time) {
        lastTime = time;
    }

    public static Gson getGson() {
        return gson;
    }

    public static List<Aiist> getResults() {
        return results;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
