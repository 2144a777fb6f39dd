package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The speech SDK's sign-in and settings part of the server stand-in (paths of unnamed.ApiService):
 * the SDK authentication issues tickets ("asr.tickets") to a signed request for a user token;
 * system values ("asr.sysValues", "code/key" -> text) include "AST/AstConfig", the recognition
 * socket's address and credentials; popups ("asr.popups", JsonObjects with event,
 * appPopupConfigId, contentType, title, imageUrl, imageJumpUrl, h5Url) are offered until their
 * opening is reported ("asr.popupRecords"); crash logs are kept in "asr.crashes"; session values in
 * "asr.sessions". Records, uploads and results: {@link AsrRecordRoutes}.
 * <p>
 * The recognition websocket ({@link Recognition}) checks the handshake's checksum against the key
 * it issued, takes the Base64 16 kHz PCM frames and hands them to Debian's pocketsphinx_continuous
 * with its en-us model (the one model this machine has; Chinese sessions are recognised with it
 * too), answering each utterance it finds with its words and times. Without pocketsphinx on the
 * PATH the handshake is refused (the app sees a failed connection). While "asr.istRefuse" holds a
 * status (30009: no free real-time resource) every handshake is answered with it; "asr.istFault"
 * (a code, taken by the next session's first audio frame) ends that session as the service does:
 * a close code closes it (1006: the connection drops without a close frame), any other code is
 * sent as the service's error answer.
 */
public class AsrRoutes {
    static final AtomicLong IDS = new AtomicLong(1000);

    static void install(final LocalServer server) {
        final Map<String, String> sysValues = new ConcurrentHashMap<>();
        server.store.put("asr.sysValues", sysValues);
        Recognition recognition = Recognition.start(server);
        JsonObject astConfig = new JsonObject();
        for (String lang : new String[]{"Cn", "En"}) {
            astConfig.addProperty("appId" + lang, "ist-" + lang.toLowerCase());
            astConfig.addProperty("apiKey" + lang, recognition.keys.get("ist-" + lang.toLowerCase()));
            astConfig.addProperty("url" + lang, "ws://127.0.0.1:" + recognition.getPort() + "/ist?lang=" + lang.toLowerCase());
            astConfig.addProperty("aue" + lang, lang.toLowerCase());
        }
        sysValues.put("AST/AstConfig", astConfig.toString());
        server.route("/xhdjzq-sdk/sdk/authentication", call -> {
            JsonObject params = JsonParser.parseString(call.text()).getAsJsonObject();
            String token = params.has("smapUid") && !params.get("smapUid").isJsonNull() ? params.get("smapUid").getAsString() : "";
            if (call.headers.getOrDefault("signature", "").isEmpty()) {
                return reply("10011001", "签名无效", null);
            }
            if (token.isEmpty()) {
                return reply("10011002", "用户未登录", null);
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket", "asr-ticket-" + IDS.incrementAndGet());
            ticket.addProperty("userId", "user-" + token);
            server.list("asr.tickets").add(ticket.get("ticket").getAsString());
            return reply("200", "", ticket);
        });
        server.route("/xhdjzq-auth/sys/getValue", call -> {
            String value = sysValues.get(call.query.get("code") + "/" + call.query.get("key"));
            return value == null ? reply("10010004", "配置不存在", null) : reply("200", "", value);
        });
        server.route("/xhdjzq-voice/voice-convert/getSignature", call -> {
            String session = UUID.randomUUID().toString().replace("-", "");
            server.list("asr.sessions").add(session);
            return reply("200", "", session);
        });
        server.route("/xhdjzq-appmanage/appPopup/getPopup", call -> {
            String event = JsonParser.parseString(call.text()).getAsJsonObject().get("event").getAsString();
            for (JsonObject popup : server.<JsonObject>list("asr.popups")) {
                if (event.equals(popup.get("event").getAsString()) && !opened(server, popup.get("appPopupConfigId").getAsInt())) {
                    return reply("200", "", popup);
                }
            }
            return reply("200", "", null);
        });
        server.route("/xhdjzq-appmanage/appPopup/reportPopupRecord", call -> {
            server.list("asr.popupRecords").add(JsonParser.parseString(call.text()).getAsJsonObject());
            return reply("200", "", server.list("asr.popupRecords").size());
        });
        server.route("/cmmo-appmanage/appmanage/storageExceLogInfo", call -> {
            server.list("asr.crashes").add(JsonParser.parseString(call.text()).getAsJsonObject());
            return reply("200", "", true);
        });
    }

    static boolean opened(LocalServer server, int configId) {
        for (JsonObject record : server.<JsonObject>list("asr.popupRecords")) {
            if (record.get("appPopupConfigId").getAsInt() == configId) {
                return true;
            }
        }
        return false;
    }

    static LocalServer.Reply reply(String code, String message, Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("result", ScannerRoutes.GSON.toJsonTree(result));
        return LocalServer.Reply.json(answer.toString());
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The recognition websocket: one pocketsphinx process per connection. */
    static class Recognition extends WebSocketServer {
        /** appid -> key the handshake's X-CheckSum is made with. */
        final Map<String, String> keys = new ConcurrentHashMap<>();
        final LocalServer server;

        Recognition(LocalServer server, int port) {
            super(new InetSocketAddress("127.0.0.1", port), Collections.singletonList(new StatusDraft()));
            this.server = server;
            keys.put("ist-cn", UUID.randomUUID().toString());
            keys.put("ist-en", UUID.randomUUID().toString());
        }

        static Recognition start(LocalServer server) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Recognition recognition = new Recognition(server, port);
            recognition.setReuseAddr(true);
            recognition.setDaemon(true);
            recognition.start();
            return recognition;
        }

        /** X-CheckSum must be the MD5 of key + X-CurTime + X-Server-Param, the key of the appid in the param. */
        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
                throws InvalidDataException {
            ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            if (!Session.onPath("pocketsphinx_continuous")) {
                throw new InvalidDataException(1011, "no recogniser (pocketsphinx_continuous) on this machine");
            }
            try {
                String param = request.getFieldValue("X-Server-Param");
                JsonObject json = JsonParser.parseString(new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8)).getAsJsonObject();
                String key = keys.get(json.get("appid").getAsString());
                if (key != null && md5(key + request.getFieldValue("X-CurTime") + param).equals(request.getFieldValue("X-CheckSum"))) {
                    Object refuse = server.store.get("asr.istRefuse");
                    if (refuse != null) {
                        conn.setAttachment(Boolean.FALSE);
                        builder.setHttpStatus(Short.parseShort(String.valueOf(refuse)));
                    }
                    return builder;
                }
            } catch (Exception e) {
                // falls through to the refusal
            }
            throw new InvalidDataException(1008, "checksum invalid");
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (conn.getAttachment() != null) {
                return;
            }
            Session session = new Session(conn, server);
            conn.setAttachment(session);
            server.list("asr.istSessions").add(session.sid);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Session session = conn.getAttachment();
            JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
            try {
                if (frame.has("samples") && !frame.get("samples").getAsString().isEmpty()) {
                    Object fault = server.store.remove("asr.istFault");
                    if (fault != null) {
                        session.fault(Integer.parseInt(String.valueOf(fault)));
                        return;
                    }
                    session.audio(Base64.getDecoder().decode(frame.get("samples").getAsString()));
                }
                if (frame.has("endFlag") && frame.get("endFlag").getAsBoolean()) {
                    session.end();
                }
            } catch (IOException e) {
                conn.close(1011, String.valueOf(e));
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Object session = conn.getAttachment();
            if (session instanceof Session) {
                ((Session) session).stop();
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
        }
    }

    /** Writes a refused handshake's status (set by the server) in place of 101. */
    static class StatusDraft extends Draft_6455 {
        @Override
        public List<ByteBuffer> createHandshake(Handshakedata data, boolean withContent) {
            if (data instanceof ServerHandshake && ((ServerHandshake) data).getHttpStatus() > 101) {
                String status = "HTTP/1.1 " + ((ServerHandshake) data).getHttpStatus() + " refused\r\n\r\n";
                return Collections.singletonList(ByteBuffer.wrap(status.getBytes(StandardCharsets.US_ASCII)));
            }
            return super.createHandshake(data, withContent);
        }

        @Override
        public Draft copyInstance() {
            return new StatusDraft();
        }
    }

    /** One connection's recogniser: audio in, one final result per utterance out. */
    static class Session {
        final String sid = "ist" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        final WebSocket conn;
        final LocalServer server;
        Process process;
        OutputStream in;
        long bytes;

        Session(WebSocket conn, LocalServer server) {
            this.conn = conn;
            this.server = server;
        }

        synchronized void audio(byte[] pcm) throws IOException {
            if (process == null) {
                begin();
            }
            if (in != null) {
                in.write(pcm);
                in.flush();
                bytes += pcm.length;
            }
        }

        private void begin() throws IOException {
            List<String> command = new ArrayList<>();
            if (onPath("stdbuf")) {
                command.add("stdbuf");
                command.add("-oL");
            }
            command.add("pocketsphinx_continuous");
            command.add("-infile");
            command.add("/dev/stdin");
            command.add("-time");
            command.add("yes");
            command.add("-logfn");
            command.add("/dev/null");
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            in = process.getOutputStream();
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> read(out), "ist-" + sid);
            reader.setDaemon(true);
            reader.start();
        }

        /** Word lines are "word start end confidence" (seconds); "</s>" ends an utterance. */
        private void read(BufferedReader out) {
            JsonArray words = new JsonArray();
            double begin = -1;
            try {
                String line;
                while ((line = out.readLine()) != null) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length != 4 || !f[1].matches("[0-9.]+") || !f[2].matches("[0-9.]+")) {
                        continue;
                    }
                    double start = Double.parseDouble(f[1]);
                    double end = Double.parseDouble(f[2]);
                    if (f[0].equals("<s>")) {
                        begin = start;
                        words = new JsonArray();
                    } else if (f[0].equals("</s>")) {
                        if (words.size() > 0) {
                            send(result(begin, start, words, false));
                        }
                        words = new JsonArray();
                    } else if (!f[0].startsWith("<") && !f[0].startsWith("[")) {
                        JsonObject ws = new JsonObject();
                        ws.addProperty("wb", Math.round((start - begin) * 100));
                        ws.addProperty("we", Math.round((end - begin) * 100));
                        JsonObject cw = new JsonObject();
                        cw.addProperty("w", f[0].replaceAll("\\(\\d+\\)$", ""));
                        cw.addProperty("wp", "n");
                        JsonArray cws = new JsonArray();
                        cws.add(cw);
                        ws.add("cw", cws);
                        words.add(ws);
                    }
                }
            } catch (IOException e) {
                // the connection went away
            }
            send(result(0, 0, new JsonArray(), true));
        }

        private JsonObject result(double bg, double ed, JsonArray words, boolean endFlag) {
            JsonObject message = new JsonObject();
            message.addProperty("sid", sid);
            message.addProperty("endFlag", endFlag);
            if (!endFlag) {
                JsonObject st = new JsonObject();
                st.addProperty("bg", String.valueOf(Math.round(bg * 1000)));
                st.addProperty("ed", String.valueOf(Math.round(ed * 1000)));
                st.addProperty("type", "0");
                JsonObject rt = new JsonObject();
                rt.add("ws", words);
                JsonArray rts = new JsonArray();
                rts.add(rt);
                st.add("rt", rts);
                JsonObject cn = new JsonObject();
                cn.add("st", st);
                JsonObject data = new JsonObject();
                data.add("cn", cn);
                message.add("data", data);
            }
            return message;
        }

        private void send(JsonObject message) {
            server.list("asr.istResults").add(message);
            if (conn.isOpen()) {
                conn.send(message.toString());
            }
        }

        /** Ends the session with a close code (1006: dropped, no close frame) or the service's error answer. */
        void fault(int code) {
            if (code == 1006) {
                conn.closeConnection(code, "dropped");
            } else if (code < 5000) {
                conn.close(code);
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("action", "error");
                error.addProperty("code", String.valueOf(code));
                error.addProperty("data", "");
                error.addProperty("desc", "session error " + code);
                error.addProperty("sid", sid);
                send(error);
            }
        }

        /** The audio is complete: the recogniser finishes and the last results follow. */
        synchronized void end() throws IOException {
            if (in != null) {
                in.close();
                in = null;
            } else if (process == null) {
                send(result(0, 0, new JsonArray(), true));
            }
        }

        synchronized void stop() {
            if (process != null) {
                process.destroy();
            }
        }

        static boolean onPath(String program) {
            for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
                if (new File(dir, program).canExecute()) {
                    return true;
                }
            }
            return false;
        }
    }
}
