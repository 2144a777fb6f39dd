/*
 * Handles one recognition connection whose callbacks drive AstRecognizer's shared state. onOpen
 * sends the start frame and starts the send thread, but only while recording. onMessage parses
 * each text frame into an Aiist and delivers it; while paused it waits for the server's end flag
 * before reporting onEnd. onClose asks AstRecognizer to reconnect unless the close code is 1008,
 * which release uses, and onError reports onFailure.
 */
package unnamed;

import android.util.Log;

import com.evledex.asrsdk.bean.Aiist;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public final class AstSocket extends WebSocketClient {
    public String lang;

    @Override
    public void onClose(int code, String reason, boolean flag) {
        Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onClose<------>" + code + "<------> reason<------>" + reason + "<------> time<------>" + System.currentTimeMillis() + "<------>");
        StringBuilder sb = new StringBuilder();
        sb.append("onMessage:------>mAstServiceListener onClose<------>");
        sb.append(code);
        sb.append("<------> reason<------>");
        sb.append(reason);
        sb.append("<------>");
        Log.i("TAG", sb.toString());
        // Only release closes with 1008, so a deliberate teardown does not start a new connection,
        // while any other close during recording may.
        if (1008 != code) {
            AstRecognizer.reconnect();
        }
    }

    public AstSocket(URI uri, Draft draft) {
        super(uri, draft);
        // onMessage() writes this back into the shared setting on every message, which undoes a language
        // switch made while this connection is open.
        this.lang = AstRecognizer.getLanguage();
    }

    @Override
    public void onOpen(ServerHandshake handshakeData) {
        // The first check also returns, as the other two dereference the client; the returns of
        // those two follow below.
        if (AstRecognizer.getWebSocketClient() == null) {
            Log.i("TAG", "onMessage:------>mAstServiceListener onOpen<------> 111 <------> mWebSocketClient == null");
            return;
        }
        if (AstRecognizer.getWebSocketClient().isClosing()) {
            Log.i("TAG", "onMessage:------>mAstServiceListener onOpen<------> 111 <------> mWebSocketClient.isClosing");
        }
        if (AstRecognizer.getWebSocketClient().isClosed()) {
            Log.i("TAG", "onMessage:------>mAstServiceListener onOpen<------> 111 <------> mWebSocketClient.isClosed");
        }
        if (AstRecognizer.getWebSocketClient() == null) {
            return;
        }
        if (AstRecognizer.getWebSocketClient().isClosing()) {
            return;
        }
        if (AstRecognizer.getWebSocketClient().isClosed()) {
            return;
        }
        // While paused or finished, the socket stays open without sending a start frame or audio.
        if (AstRecognizer.getRecordState() != RecordHelper.RecordState.RECORDING) {
            Log.i("TAG", "onMessage:------>mAstServiceListener onOpen<------> 111 <------> " + AstRecognizer.getRecordState());
            return;
        }
        Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onOpen<------> 发起连接 <------> time<------>" + System.currentTimeMillis() + "<------>");
        AstRecognizer.startSending();
        AstRecognizer.markStarted();
        // The start frame, with the session parameters, goes out before the send thread starts, so
        // it comes before the first audio frame.
        AstRecognizer.getWebSocketClient().send(AstRecognizer.start2Json());
        Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onOpen<------> time<------>" + System.currentTimeMillis() + "<------>start2Json() <------> " + AstRecognizer.start2Json() + "<------> ");
        // Only one send thread runs at a time; sendLoop sets the field back to null when it exits.
        if (AstRecognizer.getSendThread() == null) {
            AstRecognizer.setSendThread(new Thread(AstRecognizer.getAstRunnable()));
            AstRecognizer.getSendThread().start();
            Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onOpen<------> astRunable start <------> time<------>" + System.currentTimeMillis() + "<------>");
        }
        if (AstRecognizer.getListener() != null) {
            AstRecognizer.getListener().onReady();
        }
    }

    @Override
    public void onMessage(String str) {
        if (str == null) {
            return;
        }
        if (!str.contains("31019")) {
            // Unwraps JSON nested as a string before parsing. For example "data":"{\"a\":1}" loses
            // its backslashes and the quotes around the braces, giving "data":{"a":1}.
            String replace = str.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
            Aiist aiist = AstRecognizer.getGson().fromJson(replace, Aiist.class);
            AstRecognizer.setLanguage(this.lang);
            Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onMessage mRecordState<------>" + AstRecognizer.getRecordState() + "<------> onMessage<------>" + str + "<------>currentTimeMillis<------>" + System.currentTimeMillis() + "<------");
            Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onMessage<------> time<------>" + System.currentTimeMillis() + "<------>");
            Log.i("TAG", "onMessage:------>mAstServiceListener onMessage mRecordState<------>" + AstRecognizer.getRecordState() + "<------ mLang<------>" + AstRecognizer.getLanguage() + "<------");
            // While recording, every parsed message is stored and passed to the listener.
            if (AstRecognizer.getRecordState() == RecordHelper.RecordState.RECORDING) {
                AstRecognizer.getResults().add(aiist);
                if (AstRecognizer.getListener() != null) {
                    AstRecognizer.getListener().onResult(aiist);
                }
            }
            if (AstRecognizer.getRecordState() == RecordHelper.RecordState.PAUSE) {
                // postDelayed adds another end check each time, so several may be queued; the
                // endPending check in onEndDelayed keeps onEnd from firing more than once.
                AstRecognizer.getDelayHandler().postDelayed(AstRecognizer.getEndRunnable(), 500L);
                // While paused, only the frame with the end flag is stored and delivered; other
                // frames only push the end check forward.
                if (aiist.isEndFlag()) {
                    AstRecognizer.getResults().add(aiist);
                    if (AstRecognizer.getListener() != null) {
                        AstRecognizer.getListener().onResult(aiist);
                    }
                    if (AstRecognizer.isRunning()) {
                        Log.i("TAG", "onMessage:------>mAstServiceListener mAstServiceListener onMessage<------> end收到讯飞结束标志 <------> time<------>" + System.currentTimeMillis() + "<------>");
                        Log.i("TAG", "onMessage:------>mAstServiceListener<----- onReceiveAstResultEnd<------> isEndFlag");
                        if (AstRecognizer.getListener() != null) {
                            AstRecognizer.getListener().onEnd();
                        }
                        // removeCallbacks drops every queued end check, and clearing endPending
                        // stops any that have already started from reporting onEnd again.
                        AstRecognizer.getDelayHandler().removeCallbacks(AstRecognizer.getEndRunnable());
                        AstRecognizer.clearEndPending();
                        return;
                    }
                    return;
                }
                return;
            }
            // Once recording is finished, messages are parsed and then dropped.
            return;
        }
        // a message carrying 31019 closes the connection
        Log.i("TAG", "onMessage:------>mAstServiceListener onMessage<------>contains 31019<------>" + str + "<------");
        WebSocketClient webSocketClient = AstRecognizer.getWebSocketClient();
        // Code 1000 is not 1008, so onClose() calls reconnect().
        webSocketClient.close(1000);
    }

    @Override
    public void onError(Exception ex) {
        Log.i("TAG", "onMessage:------>mAstServiceListener onError<------>" + (ex == null ? null : ex.getMessage()) + "<------");
        if (ex != null) {
            ex.printStackTrace();
        }
        // Reports onFailure without reconnecting itself; reconnecting happens only through
        // onClose.
        if (AstRecognizer.getListener() != null) {
            AstRecognizer.getListener().onFailure();
        }
    }
}
