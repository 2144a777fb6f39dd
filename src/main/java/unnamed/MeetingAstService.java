/*
 * Streams queued audio bytes to a transcription WebSocket and passes parsed results to a
 * ResultListener. connect() signs the handshake and builds a socket whose callbacks drive the
 * session. onOpen sends a parameter frame, sets running and starts sendLoop, which drains
 * audioQueue in chunks of up to 2048 bytes and ends with an end frame. onMessage parses replies
 * into Aiist and forwards them. onClose reports a stop on code 1006 and otherwise tries a
 * throttled reconnect. Callers, the socket callbacks and the send thread share state through the
 * public fields.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.EventBusHelp;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.Aiist;
import com.evledex.asrsdk.bean.IstReq;
import com.evledex.asrsdk.bean.ast.HotWordResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public final class MeetingAstService {
    /**
     * 目前支持的所有语言种类 cn en
     */
    public static final String[] SUPPORTED_LANGS = {"cn", "en"};
    /**
     * 音频发送线程
     */
    public Thread sendThread;
    /**
     * 结果回调接口
     */
    public ResultListener<Aiist> callback;
    /**
     * 当前WebSocket实例
     */
    public WebSocketClient socket;
    /**
     * lastReconnectTime is the millisecond clock value of the last reconnect attempt, which
     * reconnectIfNeeded uses to keep attempts more than 1000 ms apart.
     */
    public long lastReconnectTime;
    public long lastActivityTime;
    /**
     * 是否全局运行
     */
    public boolean running;
    /**
     * 转写的文本缓冲
     */
    public StringBuffer textBuffer;
    /**
     * 最近一条结果是否为结束帧
     */
    public boolean lastEndFlag;
    /**
     * 待处理音频
     */
    public ArrayBlockingQueue<Byte> audioQueue;
    /**
     * 音频时长
     */
    public long audioDurationMs = 0;
    /**
     * This is a byte count, which onOpen and getAudioDuration divide by AudioConfig's byte rate to
     * get a duration.
     */
    public long audioBytesSent = 0;
    /**
     * 转写语言
     */
    public String language;
    /**
     * 热词
     */
    public HotWordResult hotWord;
    /**
     * lastResult is filled only by initSession's success callback, and sessionId only by onMessage
     * on the current socket.
     */
    public String lastResult;
    public String sessionId;
    public Gson gson;
    public String clientId;
    public String traceId;
    public String requestId;

    public MeetingAstService() {
        this.gson = new Gson();
        this.language = "cn";
        // The queue holds boxed single bytes, so 131072 * 4 = 524288 is its fixed capacity in
        // bytes.
        this.audioQueue = new ArrayBlockingQueue<Byte>(131072 * 4);
        this.textBuffer = new StringBuffer();
        this.lastReconnectTime = 0;
        // initSession below assigns "v1.0" to clientId, so that is the value once the constructor
        // returns.
        this.clientId = "" + AppUtils.getVersionName(AppContext.get());
        this.audioDurationMs = 0;
        this.audioBytesSent = 0;
        this.initSession();
        AstConfig.init();

        // Hot words arrive asynchronously. Until onSuccess runs, hotWord stays null and onOpen
        // sends no hotword parameter.
        ApiService.queryHotWords("1", new CallbackObserver() {
            @Override
            public void onSuccess(Object data) {
                hotWord = (HotWordResult) data;
            }
        });
    }

    /**
     * 重连WebSocket，避免重复调用connect，每次重连间隔需大于1s
     *
     * @param self 当前引擎实例
     */
    public static void reconnectIfNeeded(final MeetingAstService self) {
        // Acts only when there is no socket or when isClosed() or isClosing() is true.
        if (self.socket == null || self.socket.isClosed() || self.socket.isClosing()) {
            // 增加重连时间设置
            if (System.currentTimeMillis() - self.lastReconnectTime > 1000) {
                // With the last attempt at 10000 ms and the clock at 10800 ms, the gap of 800 is
                // not above 1000, so no connect happens.
                self.lastReconnectTime = System.currentTimeMillis();
                Log.i("MeetingAstService", "reconnectWs:==================>");
                self.connect();
            }
        }
    }

    /**
     * Returns the text between the marker and the next space, so "Invalid status code received:
     * 401 Unauthorized" gives "401". Without the marker, or for a null message, the result stays
     * empty, because any exception from indexOf or substring is caught.
     */
    public static String parseStatusCode(String message) {
        String statusCode = "";
        try {
            int pos = message.indexOf("Invalid status code received: ");
            if (pos >= 0) {
                pos += "Invalid status code received: ".length();
            }
            int pos2 = message.indexOf(" ", pos);

            if (pos2 > 0) {
                statusCode = message.substring(pos, pos2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Runs the system ping twice with a 1 s wait and blocks until it exits. For each line
     * containing "avg", it takes the text between the first '/' at or after index 20 and the next
     * '.', which is the whole-number part of that field. The last match is posted as a PingEvent,
     * and with no match the initial value is posted.
     */
    public static void pingLatency() {
        Runtime runtime = Runtime.getRuntime();
        String ip = "www.baidu.com";
        int count = 2;
        int time_out = 1;
        String delaytime = new String();
        Process process = null;
        try {
            process = runtime.exec("/system/bin/ping -c " + count + " -W " + time_out + " " + ip);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = new String();
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("avg")) {
                    int i = line.indexOf("/", 20);
                    int j = line.indexOf(".", i);
                    System.out.println("延迟:" + line.substring(i + 1, j));
                    delaytime = line.substring(i + 1, j);
                }
            }
            bufferedReader.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        EventBusHelp.post(new PingEvent(delaytime));
    }

    /**
     * 连接WebSocket
     */
    public final void connect() {
        // Settings are reread from AstConfig on every call. The cn values are used unless language
        // is exactly "en".
        AstConfig.init();
        String appid = AstConfig.appIdCn; // cn语种appid
        String key = AstConfig.apiKeyCn; // cn语种key
        String url = AstConfig.urlCn; // cn语种url
        String aue = AstConfig.aueCn; // cn语种aue
        try {
            final MeetingAstService self = this;

            // 英文以及条件替换
            if ("en".equals(this.language)) {
                appid = AstConfig.appIdEn; // en语种appid
                key = AstConfig.apiKeyEn; // en语种key
                url = AstConfig.urlEn; // en语种url
                aue = AstConfig.aueEn; // en语种aue
            }

            Log.i("MeetingAstService", "----url---->" + url);
            this.socket = new WebSocketClient(new URI(url), new Draft_6455()) {
                // lang is fixed when this socket is built, so a later setLanguage does not relabel
                // results arriving on it.
                private String lang = self.language;

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.i("MeetingAstService", "----onClose---->code = " + code + ",reason=" + reason + ",remote=" + remote);
                    // 1006 只通知回调，其它关闭码尝试重连
                    if (1006 == code) {
                        // disconnect() closes with this same code 1006.
                        if (self.callback != null) {
                            self.callback.onStop();
                        }
                    } else {
                        // A refused handshake ("Invalid status code received: 30009 ...") ends here with 1002, not in onError.
                        if (1002 == code && self.callback != null) {
                            self.callback.onError(reason);
                        }
                        // Any other code, including the 1000 used below for unparsable replies,
                        // leads to a throttled reconnect.
                        reconnectIfNeeded(self);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.i("MeetingAstService", "----onError----");
                    if (self.callback != null) {
                        self.callback.onError(e.getMessage());
                    }
                    e.printStackTrace();
                }

                @Override
                public void onMessage(String message) {
                    Log.i("MeetingAstService", MeetingAstService.this.callback + ":----onMessage---->" + message);
                    Gson gson = MeetingAstService.this.gson;
                    Aiist ref = null;

                    try {
                        // Backslashes are stripped and the quotes around embedded objects removed,
                        // so "data":"{\"a\":1}" becomes "data":{"a":1} before Gson reads it.
                        ref = gson.fromJson(message.replace("\\", "").replace("\"{", "{").replace("}\"", "}"), Aiist.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ref != null) {  // 已成功解析出数据
                        ref.setLang(lang);
                        // 解析出session
                        if (MeetingAstService.this.socket == this && !TextUtils.isEmpty(ref.getSid())) {
                            MeetingAstService.this.sessionId = ref.getSid();
                        }
                        // 转写结果回调
                        if (MeetingAstService.this.callback != null) {
                            MeetingAstService.this.callback.onSuccess(ref);
                        }
                        // 更新结束帧标记
                        MeetingAstService.this.lastEndFlag = ref.isEndFlag();
                    } else {  // 错误数据
                        // An unparsable reply containing 31019 is closed with code 1000, which
                        // onClose routes to the reconnect branch.
                        if (message != null && message.contains("31019")) {
                            MeetingAstService.this.socket.close(1000);
                        }

                    }

                }

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // Duration is bytes counted minus bytes still queued, over the byte rate, in ms:
                    // (96000 - 32000) * 1000 / 32000 = 2000 ms. running is set before the opening
                    // frame so the send thread loops.
                    Log.i("MeetingAstService", "----onOpen----");
                    if (self.callback != null) {
                        self.callback.onStart();
                    }

                    // 更新音频时长
                    MeetingAstService.this.audioDurationMs = (MeetingAstService.this.audioBytesSent - MeetingAstService.this.audioQueue.size()) * 1000L / (long) AudioConfig.getInstance().getByteRate();

                    // 允许数据发送线程运行
                    MeetingAstService.this.running = true;

                    WebSocketClient ws = MeetingAstService.this.socket;
                    Gson gson = MeetingAstService.this.gson;

                    IstReq req = new IstReq();
                    req.setEndFlag(false);
                    req.setSamples("");

                    // The opening frame carries the full session parameters with empty samples,
                    // while audio frames from sendLoop repeat only aue and rst.
                    Map<String, String> paras = new HashMap<String, String>();
                    paras.put("aue", "raw");
                    paras.put("rst", "json");
                    String bos = "15000";
                    paras.put("bos", bos);
                    paras.put("dwa", "wpgs");

                    if (MeetingAstService.this.hotWord != null && MeetingAstService.this.hotWord.getWords() != null) {
                        // The list is trimmed and its commas become semicolons, so "alpha,beta" is
                        // sent as "alpha;beta".
                        String hotword = MeetingAstService.this.hotWord.getWords().trim().replace(",", ";");
                        paras.put("hotword", hotword);
                    }

                    // 热词可能尚未获取到
                    if (MeetingAstService.this.hotWord != null && MeetingAstService.this.hotWord.getWords() != null) {
                        new StringBuilder("热词:").append(MeetingAstService.this.hotWord.getWords().trim().replace(",", ";"));
                    }

                    req.setSessionParam(paras);

                    ws.send(gson.toJson(req));
                    // The flag is reset here so that an end flag from the previous session does
                    // not carry over.
                    MeetingAstService.this.lastEndFlag = false;
                    // A new thread starts only when sendThread is null, which sendLoop sets on
                    // exit. An existing thread serves the new socket because it rereads socket on
                    // every pass.
                    if (MeetingAstService.this.sendThread == null) {
                        MeetingAstService.this.sendThread = new Thread(MeetingAstService.this.sendLoop);
                        MeetingAstService.this.sendThread.start();
                    }

                }
            };

            // 补齐到24位
            while (aue.length() < 24) {
                aue = aue + "0";
            }

            // hash_id joins appid, the padded aue and the 32 hex digits of a random UUID without
            // dashes.
            String hash_id = appid + aue + UUID.randomUUID().toString().replace("-", "");
            // The timestamp is in whole seconds. X-CheckSum covers the key, this timestamp and the
            // Base64 parameter, so all three headers must be built from the same values.
            String timestamp = "" + new Date().getTime() / 1000L;
            String secretId = "{\"appid\":\"" + appid + "\",\"csid\":\"" + hash_id + "\"}";
            String xParamB64 = AppUtils.stringToBase64(secretId);
            String token = AppUtils.checkSum(key + timestamp + xParamB64);

            this.socket.addHeader("X-Server-Param", xParamB64);
            this.socket.addHeader("X-CheckSum", token);
            this.socket.addHeader("X-CurTime", timestamp);

            // sessionId is cleared before connecting so that it holds only the id reported on this
            // socket.
            this.sessionId = null;
            this.socket.connect();
        } catch (Exception e) {
            // Failures here are only printed. The caller gets no signal and no reconnect is
            // scheduled.
            e.printStackTrace();
        }

    }

    /**
     * The language is always stored. A reconnect happens only when a socket exists and isClosed() and isClosing()
     * are both false; otherwise the language applies at the next connect.
     */
    public final void setLanguage(final String language) {
        this.language = language;
        if (this.socket != null && !this.socket.isClosed()) {
            if (!this.socket.isClosing()) {
                // pauseSending clears running and closes the old socket before connect replaces it
                // with one for the new language.
                this.pauseSending();
                this.connect();
                return;
            }
        }

    }

    public final void resumeSending() {
        // On a live socket only running is set. Otherwise connect opens a new socket, and its
        // onOpen sets running and starts a send thread if none exists.
        if (this.socket != null && !this.socket.isClosed()) {
            if (!this.socket.isClosing()) {
                this.running = true;
                return;
            }
        }

        this.connect();
    }

    public final void pauseSending() {
        // running goes false before the close so that sendLoop stops at its next check.
        this.running = false;
        this.disconnect();
    }

    public final void reset() {
        // Drops everything tied to one recording: the socket, queued audio, text buffer, callback
        // and counters. It then requests a new session.
        this.disconnect();
        this.running = false;
        this.textBuffer = new StringBuffer();
        this.audioQueue.clear();
        this.callback = null;
        this.audioDurationMs = 0;
        this.audioBytesSent = 0;
        this.initSession();
    }

    public final long getAudioDuration() {
        // The result is in whole seconds, rounded down, so 100000 bytes at 32000 bytes per second
        // give 3.
        return this.audioBytesSent / (long) AudioConfig.getInstance().getByteRate();
    }

    public final void disconnect() {
        if (this.socket != null && !this.socket.isClosed()) {
            // Only a socket that is neither closed nor closing is closed, so repeated calls send a
            // single close.
            if (!this.socket.isClosing()) this.socket.close(1006);
        }
    }

    public final void initSession() {
        // traceId and requestId are assigned, together with lastResult, only when the session
        // request succeeds. Until then they keep their earlier values.
        final String traceValue = UuidProvider.getUuid();
        final String requestValue = "" + UUID.randomUUID();
        final CallbackObserver callback = new CallbackObserver() {
            @Override
            public void onSuccess(Object data) {
                MeetingAstService.this.lastResult = (String) data;
                MeetingAstService.this.traceId = traceValue;
                MeetingAstService.this.requestId = requestValue;
            }
        };
        this.clientId = "v1.0";
        ApiService.requestSession("v1.0", traceValue, requestValue, callback);
    }

    /**
     * Runs on sendThread, started by onOpen. It rereads socket on every pass, so it follows a
     * socket that connect has replaced.
     */
    public Runnable sendLoop = new Runnable() {
        @Override
        public void run() {
            while (MeetingAstService.this.running) {
                int len = 1024 * 2; // 每次最多发送2048字节
                Byte last = null;
                // 将每次需要发送的数据放入数组中
                byte[] lastList = new byte[len];
                int n = 0;

                // poll is the last test, so no byte leaves the queue once 2048 are taken or once
                // the socket is no longer open.
                for (int rawData = 0; rawData < len && MeetingAstService.this.socket != null && MeetingAstService.this.socket.isOpen() && (last = MeetingAstService.this.audioQueue.poll()) != null; ++rawData) {
                    lastList[rawData] = last;
                    ++n;
                }

                // chunk trims the buffer to the n bytes actually read, and a pass with n == 0
                // sends nothing.
                byte[] chunk = new byte[n];

                for (int input = 0; input < n; ++input) {
                    chunk[input] = lastList[input];
                }

                if (n > 0 && MeetingAstService.this.socket != null && !MeetingAstService.this.socket.isClosed() && !MeetingAstService.this.socket.isClosing()) {
                    try {
                        WebSocketClient ws = MeetingAstService.this.socket;
                        Gson gson = MeetingAstService.this.gson;

                        IstReq req = new IstReq();
                        req.setEndFlag(false);
                        String base64Data = AppUtils.bytesToBase64(Arrays.copyOf(chunk, n));
                        req.setSamples(base64Data);

                        Map<String, String> paras = new HashMap<String, String>();
                        paras.put("aue", "raw");
                        paras.put("rst", "json");
                        req.setSessionParam(paras);

                        ws.send(gson.toJson(req));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The 40 ms pause caps throughput at 2048 bytes per pass, at most about 51200
                    // bytes per second.
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Ends when the socket is gone or isClosed() or isClosing() is true, or when the queue is empty
                // and running is false.
                if (MeetingAstService.this.socket == null || MeetingAstService.this.socket.isClosing() || MeetingAstService.this.socket.isClosed() || MeetingAstService.this.audioQueue.isEmpty() && !MeetingAstService.this.running) {
                    break;
                }
            }

            // 发送结束帧
            if (MeetingAstService.this.socket != null && !MeetingAstService.this.socket.isClosed() && !MeetingAstService.this.socket.isClosing()) {
                try {
                    WebSocketClient ws = MeetingAstService.this.socket;
                    Gson gson = MeetingAstService.this.gson;
                    IstReq req = new IstReq();
                    req.setEndFlag(true);
                    req.setSamples("");

                    ws.send(gson.toJson(req));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clearing sendThread lets the next onOpen start a fresh thread.
            MeetingAstService.this.sendThread = null;
        }
    };


}
